/*
 * Wraps the OrmLite DAO for AlbumRecord in simple add, query, update and delete calls on the
 * shared database helper. Each method catches SQLException, prints it and returns a default
 * instead: -1 from add, 0 from modify and both deletes, null from the list queries and false from
 * idExists. Lookups by storeID and mediaType pass those column names as plain strings.
 */
package com.galledor.crazy.panda.ipc.db;

import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * SQLite 数据库访问
 */

public class MediaRecordDao {
	/**
	 * Both fields are filled at construction, so the helper must be obtainable before this object
	 * is created.
	 */
	private DatabaseHelper helper = DatabaseHelper.getHelper();
	private Dao<AlbumRecord, Integer> dao = null;

	public MediaRecordDao() {
		dao = helper.getDao(AlbumRecord.class);
	}

	public int add(AlbumRecord mediaRecord) {
		// -1 marks a failed insert; otherwise create returns the number of rows inserted.
		int result = -1;
		try {
			result = dao.create(mediaRecord);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public List<AlbumRecord> getAll() {
		List<AlbumRecord> mediaRecordList = null;
		try {
			mediaRecordList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return mediaRecordList;
	}

	public boolean idExists(String id) {
		boolean result = false;
		List<AlbumRecord> mediaRecordList = null;
		try {
			// Exact match on the storeID column; one or more matching rows both count as present.
			mediaRecordList = dao.queryForEq("storeID", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (mediaRecordList != null && mediaRecordList.size() != 0) {
			result = true;
		}

		return result;
	}

	public List<AlbumRecord> getAllImages() {
		List<AlbumRecord> mediaRecordList = null;
		try {
			// Only rows whose mediaType is exactly jpg are returned.
			mediaRecordList = dao.queryForEq("mediaType", "jpg");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mediaRecordList;
	}

	public List<AlbumRecord> getAllVideos() {
		List<AlbumRecord> mediaRecordList = null;
		try {
			// Only rows whose mediaType is exactly mp4 are returned.
			mediaRecordList = dao.queryForEq("mediaType", "mp4");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mediaRecordList;
	}

	public int modify(AlbumRecord mediaRecord) {
		int result = 0;
		try {
			result = dao.update(mediaRecord);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes by the integer primary key; the String overload below matches on storeID instead.
	 */
	public int delete(int id) {
		int result = 0;
		try {
			result = dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int delete(String id) {
		int result = 0;
		try {
			DeleteBuilder deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("storeID", id);
			// Removes every row whose storeID equals id and returns how many were removed, 0 when
			// none match.
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
