package com.meltavex.storage.dagger.module;

import dagger.Module;

/**
 * Module of the fragment graph; fragments take all their bindings from the enclosing graphs.
 */
@Module
public class FragmentModule {
}
