/*
 * Keeps a history of search words behind the search URI: insert adds a word, and getItems returns
 * the matching words sorted alphabetically as a cursor that the caller must close.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.storage.model.db.FileDBMetaData;

public class SearchLocalProxy extends LocalDBProxy {

    private Uri uri;

    public SearchLocalProxy(ContentResolver contentResolver) {
        super(contentResolver);
        this.uri = FileDBMetaData.SEARCH_URI;
    }

    public Cursor getItems(String searchWord) {
        Cursor cursor;
        if(!TextUtils.isEmpty(searchWord)) {
            // Single quotes are doubled so the word stays one SQL string literal inside the prefix
            // match; for example, it's becomes it''s, and the selection becomes search_word like
            // 'it''s%'.
            if(searchWord.contains("'")) {
                searchWord = searchWord.replace("'", "''");
            }
            cursor = contentResolver.query(uri,
                    FileDBMetaData.PROJECTION, "search_word like '" + searchWord + "%'",
                    null, "search_word ASC");
        } else {
            // Null or empty input lists every stored word.
            cursor = contentResolver.query(uri,
                    FileDBMetaData.PROJECTION,
                    null, null, "search_word ASC");
        }
        return cursor;
    }

    public void insert(String searchWord) {
        contentResolver.insert(uri, createContentValues(searchWord));
    }

    private ContentValues createContentValues(String word) {
        ContentValues values = new ContentValues();
        values.put("search_word", word);
        return values;
    }
}
