/*
 * Keeps the downloaded themes in an in-memory list and mirrors saves and deletions into a SQLite
 * table whose _id gives the download order. init opens the table and rebuilds the list from it,
 * building each entry through create, which reads the theme's json file for its display name.
 * Lookups and the id string read only the list, so they work without the database; release closes
 * the database but leaves the list.
 */
package com.rd.xpkuisdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rd.xpkuisdk.theme.ThemeInfo;
import com.rd.xpkuisdk.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The themes downloaded from the content server: id, folder name and folder of each, in the
 * order they were downloaded. Kept in memory; after init(Context) also in SQLite, so they survive
 * the editor (the editor screen opens it in onCreate and releases it in onDestroy).
 */
public class ThemeDownloadStore {

    private static final String DB_NAME = "xpk_themes.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "themes";

    private static ThemeDownloadStore instance;

    /**
     * Non-null between init and release; saves and deletes touch the table only then.
     */
    private Helper helper;
    /**
     * Kept in download order, oldest first, with at most one entry per id because save and
     * deleteTheme clear earlier ones.
     */
    private final ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();

    private ThemeDownloadStore() {
    }

    public static synchronized ThemeDownloadStore getInstance() {
        if (instance == null) {
            instance = new ThemeDownloadStore();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Only the first init after a release loads; the table's rows replace the list, so themes
        // saved while no database was open are dropped.
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
            themes.clear();
            Cursor c = helper.getReadableDatabase().query(TABLE,
                    new String[]{"theme_id", "path", "directory"}, null, null, null, null, "_id");
            try {
                while (c.moveToNext()) {
                    themes.add(create(c.getLong(0), c.getString(1), c.getString(2)));
                }
            } finally {
                c.close();
            }
        }
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * The ids of the downloaded themes, comma separated (the list page marks them as downloaded).
     */
    public synchronized String getMidStr() {
        StringBuilder sb = new StringBuilder();
        for (ThemeInfo theme : themes) {
            // Ids 5 and 9 give "5,9"; an empty list gives an empty string.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(theme.getId());
        }
        return sb.toString();
    }

    /**
     * Keeps a downloaded theme; one with the same id replaces the earlier one.
     */
    public synchronized void save(long id, String path, String directory) {
        // Dropping the old entry and appending the new one moves a re-downloaded theme to the
        // newest position.
        removeFromList(id);
        themes.add(create(id, path, directory));
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Deleting and then inserting gives the row a fresh _id, so a reload keeps the same
            // order as the list.
            db.delete(TABLE, "theme_id = ?", new String[]{String.valueOf(id)});
            ContentValues values = new ContentValues();
            values.put("theme_id", id);
            values.put("path", path);
            values.put("directory", directory);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * The downloaded theme with that id (as the page sends it), or null.
     */
    public synchronized ThemeInfo findTheme(String id) {
        for (ThemeInfo theme : themes) {
            // Compared as text, so "12" matches theme 12 but "012" or " 12" do not.
            if (TextUtils.equals(String.valueOf(theme.getId()), id)) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Forgets a downloaded theme (its files are the caller's to delete).
     */
    public synchronized void deleteTheme(long id) {
        removeFromList(id);
        if (helper != null) {
            helper.getWritableDatabase().delete(TABLE, "theme_id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    public synchronized ArrayList<ThemeInfo> getThemes() {
        // Returns a copy, so callers cannot reorder or edit the stored list.
        return new ArrayList<ThemeInfo>(themes);
    }

    private void removeFromList(long id) {
        // Walks backwards so that removals do not skip the next element.
        for (int i = themes.size() - 1; i >= 0; i--) {
            if (themes.get(i).getId() == id) {
                themes.remove(i);
            }
        }
    }

    /**
     * A theme record; its name is the "theme" of the package's &lt;folder&gt;.json, else the folder
     * name.
     */
    private static ThemeInfo create(long id, String path, String directory) {
        ThemeInfo ti = new ThemeInfo();
        // Narrowed to int, so only ids within int range are kept unchanged.
        ti.setId((int) id);
        ti.setPath(path);
        ti.setDirectory(directory);
        // The folder name is the fallback; it stays when the json is missing, empty or unparsable,
        // or has no "theme" string.
        ti.setName(path);
        // The file is read on every create, so init reads one file per stored theme.
        String json = FileUtils.readText(directory + ti.withNamePrefix(".json"));
        if (!TextUtils.isEmpty(json)) {
            try {
                ti.setName(new JSONObject(json).getString("theme"));
            } catch (JSONException e) {
                // keeps the folder name
            }
        }
        return ti;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " theme_id INTEGER NOT NULL, path TEXT, directory TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table; the theme folders stay on disk but are no longer
            // listed.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
