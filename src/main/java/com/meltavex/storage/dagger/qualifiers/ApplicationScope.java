package com.meltavex.storage.dagger.qualifiers;

import java.lang.annotation.Retention;

import javax.inject.Scope;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Scope of the bindings that live as long as the application component.
 */
@Scope
@Retention(RUNTIME)
public @interface ApplicationScope {
}
