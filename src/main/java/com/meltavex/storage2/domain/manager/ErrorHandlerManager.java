/*
 * Empty interface declaring no methods; implementing it requires no behavior.
 */
package com.meltavex.storage2.domain.manager;

public interface ErrorHandlerManager {
}
