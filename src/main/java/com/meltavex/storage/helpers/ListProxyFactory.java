/*
 * Assembles the list data layer: a server proxy, a local proxy bound to the files content
 * provider's list URIs, and a ListSync that pairs one of each. Every call builds new instances,
 * and buildServerProxy ignores its ContentResolver argument.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;
import android.net.Uri;

import com.meltavex.storage.model.ListLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.ListProxy;
import com.meltavex.storage.model.sync.ListSync;

public class ListProxyFactory {
	public static ListProxy buildServerProxy(ContentResolver contentResolver) {
		return new ListProxy();
	}

	public static ListLocalProxy buildLocalProxy(ContentResolver contentResolver) {
		String authority = "com.meltavex.storage.model.db.filescontentprovider";
		Uri listDir = FileDBMetaData.LIST_URI;
		Uri listWithSyncDir = FileDBMetaData.LIST_WITH_SYNC_URI;
		return new ListLocalProxy(contentResolver, authority, listDir, listWithSyncDir);
	}

	public static ListSync buildSync(ContentResolver contentResolver) {
		ListLocalProxy listLocalProxy = buildLocalProxy(contentResolver);
		ListProxy listServerProxy = buildServerProxy(contentResolver);
		return new ListSync(listLocalProxy, listServerProxy);
	}
}
