/*
 * Stores one row per downloaded music track in a SQLite table keyed by the page's track id, so
 * each id has at most one record. Every method first checks that init has opened the helper;
 * otherwise it does nothing or returns an empty result. There is no in-memory copy, so each read
 * queries the table. insert replaces by id, getMidStr and findItem read, and the two remove
 * methods delete by id or by title.
 */
package com.rd.xpkuisdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rd.xpkuisdk.model.DownloadItem;

/**
 * The music tracks downloaded from the music pages, kept in SQLite: the page's track id, the
 * address it was downloaded from, the local file, artist, title and duration (ms). init(Context)
 * opens it, release() closes it; without init nothing is stored and nothing is found.
 */
public class HistoryStore {

    private static final String DB_NAME = "xpk_music_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "music_download";
    /**
     * The projection for findItem; its order fixes the cursor indexes read there.
     */
    private static final String[] COLUMNS = {"mid", "url", "path", "artist", "title", "duration"};

    private static HistoryStore instance;

    private Helper helper;

    private HistoryStore() {
    }

    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Repeated init calls keep the first helper.
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** Stores a finished download (a track downloaded again replaces its record). */
    public synchronized void insert(long id, String url, String path, String artist, String title,
                                    long duration) {
        if (helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mid", id);
        values.put("url", url);
        values.put("path", path);
        values.put("artist", artist);
        values.put("title", title);
        values.put("duration", duration);
        // mid is the primary key, so CONFLICT_REPLACE overwrites an earlier row for the same track
        // instead of failing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The ids of the downloaded tracks, comma separated, for the pages' "midstr". */
    public synchronized String getMidStr() {
        StringBuilder sb = new StringBuilder();
        if (helper == null) {
            // Without a database the id list is empty rather than null.
            return "";
        }
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"mid"}, null, null,
                null, null, "mid");
        try {
            while (c.moveToNext()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return sb.toString();
    }

    /** The downloaded track with the page's id, or null. */
    public synchronized DownloadItem findItem(String musicId) {
        if (helper == null || musicId == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, "mid = ?",
                new String[]{musicId.trim()}, null, null, null);
        try {
            // The id is the primary key, so at most one row can match.
            if (c.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.setId(c.getLong(0));
                // The download address goes into savePath and the local file into path.
                item.setSavePath(c.getString(1));
                item.setPath(c.getString(2));
                item.setArtist(c.getString(3));
                item.setTitle(c.getString(4));
                item.setDuration(c.getLong(5));
                return item;
            }
        } finally {
            c.close();
        }
        return null;
    }

    /** Forgets the download with this id. */
    public synchronized void remove(long id) {
        if (helper != null) {
            // Deleting an id that has no row changes nothing.
            helper.getWritableDatabase().delete(TABLE, "mid = ?", new String[]{String.valueOf(id)});
        }
    }

    /** Forgets the downloads with this title. */
    public synchronized void remove(String title) {
        if (helper != null && title != null) {
            // Deletes every record with exactly this title, which may be several tracks; a null
            // title deletes nothing.
            helper.getWritableDatabase().delete(TABLE, "title = ?", new String[]{title});
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (mid INTEGER PRIMARY KEY, url TEXT, path TEXT,"
                    + " artist TEXT, title TEXT, duration INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table and every download record in it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
