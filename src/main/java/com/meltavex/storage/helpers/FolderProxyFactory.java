/*
 * Builds the folder proxies for local storage, the server and syncing, all from one content
 * resolver. The sync object is composed of a new local folder proxy, a new server folder proxy and
 * a local file proxy from FileProxyFactory, so each buildSync call gets fresh instances.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.StorageFolderLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.sync.FolderSync;

public class FolderProxyFactory
{
    public static FolderLocalProxy buildLocalProxy(ContentResolver contentResolver)
    {
		      // The local proxy is bound to the content provider authority string and to the plain
		      // and with-sync folder URIs from FileDBMetaData.
		      return new StorageFolderLocalProxy(
		    		  contentResolver
			    	, "com.meltavex.storage.model.db.filescontentprovider"
			    	, FileDBMetaData.FOLDER_URI
			    	, FileDBMetaData.FOLDER_WITH_SYNC_URI
			    	);
    }

    public static FolderProxy buildServerProxy(ContentResolver contentResolver)
    {
        // The resolver argument is not used here.
        return new FolderProxy();
    }

    public static FolderSync buildSync(ContentResolver contentResolver)
    {
        return new FolderSync(
            buildLocalProxy(contentResolver)
            , buildServerProxy(contentResolver)
            , FileProxyFactory.buildLocalProxy(contentResolver)
        );
    }
}
