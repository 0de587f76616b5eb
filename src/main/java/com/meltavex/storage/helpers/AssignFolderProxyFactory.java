/*
 * Returns a new AssignFolderProxy on each call; no instance is shared.
 */
package com.meltavex.storage.helpers;

import com.meltavex.storage.model.server.AssignFolderProxy;

public class AssignFolderProxyFactory {
    public static AssignFolderProxy buildServerProxy(){
        return new AssignFolderProxy();
    }
}
