/*
 * Keeps the music history in a SQLite table with one row per file path, plus an in-memory list
 * ordered newest first. Each read of the table rebuilds the list from a query ordered by time, so
 * the list mirrors the table after init, addRecord and getAll. deleteById edits the table and the
 * list separately. release closes the database and empties the list.
 */
package com.rd.xpkuisdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rd.xpkuisdk.model.MusicHistory;
import com.rd.xpkuisdk.model.MusicRecord;

import java.util.ArrayList;

/**
 * The music history: tracks the user picked, newest first, kept in SQLite. init(Context) opens
 * it; getRecords() is the in-memory list (kept in step by addRecord/deleteById), getAll() reads
 * the table again. Without init both lists are empty and changes are ignored.
 */
public class MusicDatabase {

    private static final String DB_NAME = "xpk_music_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "music_history";

    private static MusicDatabase instance;

    private Helper helper;
    /**
     * Holds the MusicHistory objects built by query; callers of getRecords see its later changes.
     */
    private final ArrayList<MusicRecord> records = new ArrayList<MusicRecord>();

    private MusicDatabase() {
    }

    public static synchronized MusicDatabase getInstance() {
        if (instance == null) {
            instance = new MusicDatabase();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
            // Only the first init after a release loads the list; later calls keep the current
            // one.
            records.clear();
            records.addAll(query());
        }
    }

    /** The history, newest first (the same list object each time). */
    public synchronized ArrayList<MusicRecord> getRecords() {
        return records;
    }

    /** The history read again from the table, newest first. */
    public synchronized ArrayList<MusicRecord> getAll() {
        // Returns the fresh list itself while records gets a copy of its contents, so the two are
        // separate objects.
        ArrayList<MusicRecord> all = query();
        records.clear();
        records.addAll(all);
        return all;
    }

    /** Puts the track at the top of the history (a track already there is moved, not doubled). */
    public synchronized void addRecord(String path, String name, long duration) {
        if (helper == null || path == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Stored as an int, so the duration must fit in int range.
        values.put("duration", (int) duration);
        // Setting the time to now is what moves the track to the top, since query sorts by time.
        values.put("time", System.currentTimeMillis());
        // path is UNIQUE, so an existing path is updated in place and keeps its _id; only an
        // unknown path is inserted.
        int updated = db.update(TABLE, values, "path = ?", new String[]{path});
        if (updated == 0) {
            values.put("path", path);
            db.insert(TABLE, null, values);
        }
        records.clear();
        // Reloading keeps the list in the table's order without sorting it by hand.
        records.addAll(query());
    }

    public synchronized void deleteById(long id) {
        if (helper == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        // Walks backwards so that removals do not skip the next element.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getId() == id) {
                records.remove(i);
            }
        }
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        // Cleared so that getRecords shows no history while no database is open.
        records.clear();
    }

    private ArrayList<MusicRecord> query() {
        ArrayList<MusicRecord> list = new ArrayList<MusicRecord>();
        if (helper == null) {
            return list;
        }
        Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[]{"_id", "path", "name", "duration"}, null, null, null, null,
                "time DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                MusicHistory h = new MusicHistory();
                h.setId(c.getLong(0));
                h.setPath(c.getString(1));
                h.setName(c.getString(2));
                h.setDuration(c.getInt(3));
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " path TEXT NOT NULL UNIQUE, name TEXT, duration INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
