package com.meltavex.storage.view;

/**
 * Receives whether the shared object was confirmed as shared.
 */
public interface IShareConfirmStatus {
    void execute(boolean isShared);
}
