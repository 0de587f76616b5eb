package com.meltavex.token.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltavex.token.TokenVO;
import com.meltavex.token.storage.TokenStorage;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * TokenStorage in a small SQLite database of its own; expired tokens are dropped when read.
 */
public class DatabaseTokenStorage implements TokenStorage {

    private static final String DATABASE_NAME = "tokens.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "tokens";

    private static final String[] COLUMNS = {"_id", "token", "timestamp", "ttl", "expiration_timestamp",
            "object_id", "client_name", "client_jid", "object_type", "object_name", "shareuser_id", "client_id"};

    private final TokenDatabaseHelper mHelper;

    public DatabaseTokenStorage(Context context) {
        mHelper = new TokenDatabaseHelper(context.getApplicationContext());
    }

    @Override
    public synchronized void add(TokenVO token) {
        if (token == null || token.token == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        for (TokenVO stored : readAll(db)) {
            if (stored.clientName != null && token.clientName != null && stored.isDuplicateToken(token)) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(stored.id)});
            }
        }
        long id = db.insert(TABLE, null, toValues(token));
        if (id >= 0) {
            token.id = (int) id;
        } else {
            Timber.e("Token was not stored");
        }
    }

    @Override
    public synchronized void remove(String token) {
        if (token == null) {
            return;
        }
        mHelper.getWritableDatabase().delete(TABLE, "token = ?", new String[]{token});
    }

    @Override
    public synchronized List<TokenVO> getTokens(long currentTimeMillis) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        List<TokenVO> valid = new ArrayList<>();
        for (TokenVO token : readAll(db)) {
            if (token.isValid(currentTimeMillis)) {
                valid.add(token);
            } else {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(token.id)});
            }
        }
        return valid;
    }

    @Override
    public synchronized void clear() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static List<TokenVO> readAll(SQLiteDatabase db) {
        List<TokenVO> tokens = new ArrayList<>();
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "timestamp DESC");
        try {
            while (cursor.moveToNext()) {
                TokenVO token = new TokenVO();
                token.id = cursor.getInt(0);
                token.token = cursor.getString(1);
                token.timestamp = cursor.getLong(2);
                token.ttl = cursor.getInt(3);
                token.expiration_timestamp = cursor.getLong(4);
                token.objectId = cursor.getString(5);
                token.clientName = cursor.getString(6);
                token.clientJid = cursor.getString(7);
                token.objectType = cursor.getString(8);
                token.objectName = cursor.getString(9);
                token.shareuser_id = cursor.getString(10);
                token.client_id = cursor.getString(11);
                tokens.add(token);
            }
        } finally {
            cursor.close();
        }
        return tokens;
    }

    private static ContentValues toValues(TokenVO token) {
        ContentValues values = new ContentValues();
        values.put("token", token.token);
        values.put("timestamp", token.timestamp);
        values.put("ttl", token.ttl);
        values.put("expiration_timestamp", token.expiration_timestamp);
        values.put("object_id", token.objectId);
        values.put("client_name", token.clientName);
        values.put("client_jid", token.clientJid);
        values.put("object_type", token.objectType);
        values.put("object_name", token.objectName);
        values.put("shareuser_id", token.shareuser_id);
        values.put("client_id", token.client_id);
        return values;
    }

    /**
     * Creates the tokens table.
     */
    private static class TokenDatabaseHelper extends SQLiteOpenHelper {

        TokenDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "token TEXT, timestamp INTEGER, ttl INTEGER, expiration_timestamp INTEGER, "
                    + "object_id TEXT, client_name TEXT, client_jid TEXT, object_type TEXT, "
                    + "object_name TEXT, shareuser_id TEXT, client_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
