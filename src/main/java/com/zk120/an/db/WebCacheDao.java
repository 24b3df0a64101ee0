package com.zk120.an.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline web cache: one row per url and version ("88888" marks the offline copies).
 */
public class WebCacheDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "webcache.db";
    private static final String TABLE = "webcache";
    private static WebCacheDao sInstance;
    private final Context mContext;

    private WebCacheDao(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /** One per application (a new Application, as in each test, gets its own). */
    public static synchronized WebCacheDao getWebCacheDao(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new WebCacheDao(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT NOT NULL, version TEXT NOT NULL,"
                + " mimetype TEXT, encoding TEXT, data BLOB, PRIMARY KEY (url, version))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The entry for url under version, null when there is none. */
    public WebCacheInfo query(String url, String version) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"mimetype", "encoding", "data"},
                "url = ? AND version = ?", new String[]{url, version}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            WebCacheInfo info = new WebCacheInfo();
            info.mimetype = c.getString(0);
            info.encoding = c.getString(1);
            info.data = c.getBlob(2);
            return info;
        } finally {
            c.close();
        }
    }

    /** Only the bytes of the entry, null when there is none. */
    public byte[] queryData(String url, String version) {
        WebCacheInfo info = query(url, version);
        return info == null ? null : info.data;
    }

    /** Adds an entry; an existing one for the same url and version is replaced. */
    public void insert(String url, String version, String mimetype, String encoding, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("version", version);
        values.put("mimetype", mimetype);
        values.put("encoding", encoding);
        values.put("data", data);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Replaces the bytes only; mime type and encoding stay as first stored. */
    public void update(String url, String version, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().update(TABLE, values, "url = ? AND version = ?", new String[]{url, version});
    }

    /** Empties the cache (a new app version resets it). */
    public void update() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
