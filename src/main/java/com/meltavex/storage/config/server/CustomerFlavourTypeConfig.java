/*
 * Supplies the customer type number that a server setting belongs to.
 */
package com.meltavex.storage.config.server;

public interface CustomerFlavourTypeConfig {
    int getCustomerType();
}
