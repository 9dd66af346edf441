/*
 * Opens the app's single SQLite database through OrmLite, creates the AlbumRecord table when the
 * database is first created, and hands out DAOs cached by simple class name. getHelper lazily
 * builds the shared instance from the application context. getDao serves repeat requests from
 * daoCache. close closes the underlying helper and may clear the shared reference, so a later
 * getHelper call builds a fresh helper.
 */
package com.galledor.crazy.panda.ipc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * DataBase Helper
 */

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The file sits on external storage under a hidden .CrazyPanda folder, and the path is
	 * computed once when the class loads.
	 */
	private static final String DATABASE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".CrazyPanda/crazy-panda.db";
	/**
	 * Raising this number makes the open helper call onUpgrade for databases created with a lower
	 * one.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Keyed by getSimpleName, so entity classes need distinct simple names to get distinct DAOs.
	 */
	private Map<String, Dao> daoCache =new HashMap<>();
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public synchronized static DatabaseHelper getHelper() {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(CPApplication.getApp());
			}
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A SQLException is printed and swallowed, so opening the database carries on.
			TableUtils.createTable(connectionSource, AlbumRecord.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag tells TableUtils to ignore errors, for example when the table does not
			// exist.
			TableUtils.dropTable(connectionSource, AlbumRecord.class, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized Dao getDao(Class clazz) {
		Dao dao = null;
		String className = clazz.getSimpleName();

		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		// A cached null counts as a miss, so a lookup that failed earlier is tried again here.
		if (dao == null) {
			try {
				dao = super.getDao(clazz);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// On SQLException dao is still null here, so null is cached and returned to the caller
			// instead of an exception.
			daoCache.put(className, dao);
		}

		return dao;
	}

	@Override
	public void close() {
		super.close();

		// the shared instance is only reset when at least one DAO was cached
		for (String key : daoCache.keySet()) {
			Dao dao = daoCache.get(key);
			instance = null;
		}
	}
}
