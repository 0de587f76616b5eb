/*
 * Builds the file data-access objects: a local proxy over the files content provider with FILE_URI
 * and FILE_WITH_SYNC_URI, a server proxy, a local-copy proxy, and a FileSync that combines the
 * file proxies with FolderProxyFactory's folder local proxy.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;
import android.content.Context;

import com.meltavex.storage.model.FileLocalCopyProxy;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.sync.FileSync;

public class FileProxyFactory
{
    public static FileLocalProxy buildLocalProxy(ContentResolver contentResolver)
    {
        return new FileLocalProxy(contentResolver, "com.meltavex.storage.model.db.filescontentprovider",
                FileDBMetaData.FILE_URI, FileDBMetaData.FILE_WITH_SYNC_URI);
    }

    public static FileProxy buildServerProxy(ContentResolver contentResolver)
    {
        // The resolver is not used; each call returns a new FileProxy.
        return new FileProxy();
    }

    public static FileSync buildSync(Context app)
    {
        // Each argument is a new proxy built here, so the sync shares no proxy instance with other
        // callers.
        return new FileSync(buildLocalProxy(app.getContentResolver()),
                buildServerProxy(app.getContentResolver()),
                FolderProxyFactory.buildLocalProxy(app.getContentResolver()), app);
    }

    public static FileLocalCopyProxy buildCopyPathProxy(ContentResolver contentResolver)
    {
        return new FileLocalCopyProxy(contentResolver);
    }
}
