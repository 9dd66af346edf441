/*
 * Keeps the list of downloaded transitions in memory and mirrors every save into a SQLite table
 * whose autoincrement _id records the save order. init opens the database and reloads the list
 * from it in _id order. A save always goes to memory, but to the table only while a helper is
 * open. release closes the database but keeps the in-memory list. Lookups and the id string read
 * only the memory list, so they work with or without the database.
 */
package com.rd.xpkuisdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rd.xpkuisdk.model.DownloadTask;

import java.util.ArrayList;

/**
 * The transitions downloaded from the content server, in the order they were downloaded. The
 * list is kept in memory; after init(Context) it is also kept in SQLite, so it survives the
 * editor (the editor screen opens it in onCreate and releases it in onDestroy).
 */
public class DownloadManager {

    private static final String DB_NAME = "xpk_transitions.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "transitions";

    private static DownloadManager instance;

    /**
     * Non-null between init and release; it also decides whether saves are written to the table.
     */
    private Helper helper;
    /**
     * Kept in download order, oldest first; names are unique because saveTask drops earlier
     * entries with the same name.
     */
    private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Only the first init after a release reloads; the table's rows replace the list, so tasks
        // saved while no database was open are not kept.
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
            tasks.clear();
            tasks.addAll(query());
        }
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * The server ids of the downloaded transitions, comma separated (the list page marks them as
     * downloaded).
     */
    public synchronized String getTransitIdStr() {
        StringBuilder sb = new StringBuilder();
        for (DownloadTask task : tasks) {
            // Tasks without a server id are left out, so ids "3", "" and "7" give "3,7" with no
            // empty slot.
            if (TextUtils.isEmpty(task.getTransitionId())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(task.getTransitionId());
        }
        return sb.toString();
    }

    /**
     * Keeps a downloaded transition; one with the same name replaces the earlier one.
     */
    public synchronized void saveTask(DownloadTask task) {
        // Walks backwards so that removing an element does not shift the ones still to be checked.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(tasks.get(i).getName(), task.getName())) {
                tasks.remove(i);
            }
        }
        // The new task goes last, so a re-downloaded transition moves to the newest position.
        tasks.add(task);
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Deleting and then inserting gives the row a fresh _id, so after a reload the table's
            // order matches the list's.
            db.delete(TABLE, "name = ?", new String[]{task.getName()});
            ContentValues values = new ContentValues();
            values.put("task_id", task.getId());
            values.put("transition_id", task.getTransitionId());
            values.put("name", task.getName());
            values.put("url", task.getUrl());
            values.put("local_path", task.getLocalPath());
            values.put("icon_path", task.getIconPath());
            values.put("config_path", task.getConfigPath());
            db.insert(TABLE, null, values);
        }
    }

    /**
     * The downloaded transition of that name, or null.
     */
    public synchronized DownloadTask getTask(String name) {
        for (DownloadTask task : tasks) {
            if (TextUtils.equals(task.getName(), name)) {
                return task;
            }
        }
        return null;
    }

    public synchronized ArrayList<DownloadTask> getTasks() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<DownloadTask>(tasks);
    }

    private ArrayList<DownloadTask> query() {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        // Ordered by _id, which is the save order; the column indexes below follow the order of
        // the projection.
        Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[]{"task_id", "transition_id", "name", "url", "local_path", "icon_path",
                        "config_path"}, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setId(c.getLong(0));
                task.setTransitionId(c.getString(1));
                task.setName(c.getString(2));
                task.setUrl(c.getString(3));
                task.setLocalPath(c.getString(4));
                task.setIconPath(c.getString(5));
                task.setConfigPath(c.getString(6));
                list.add(task);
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
                    + " task_id INTEGER, transition_id TEXT, name TEXT NOT NULL, url TEXT,"
                    + " local_path TEXT, icon_path TEXT, config_path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, and the download records with it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
