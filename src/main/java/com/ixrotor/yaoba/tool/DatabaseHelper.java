/*
 * Opens the search-history SQLite database through ORMLite as a single shared helper. The table
 * for the history entity is created on first open and dropped and rebuilt when the version
 * changes. getHistoryDao creates the DAO once and caches it until close.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrotor.yaoba.bean.Hostoryormlite;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 搜索历史数据库
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "yaoba_search.db";
	private static final int DB_VERSION = 1;

	/**
	 * One instance for the process, built from the application Context so it does not hold on to
	 * an Activity.
	 */
	private static DatabaseHelper instance;
	private Dao<Hostoryormlite, Integer> historyDao;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A failure here is only printed, so the database can open without the table.
			TableUtils.createTable(connectionSource, Hostoryormlite.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any change to DB_VERSION drops the table and rebuilds it empty, so existing history
			// rows are lost.
			TableUtils.dropTable(connectionSource, Hostoryormlite.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized Dao<Hostoryormlite, Integer> getHistoryDao() throws SQLException {
		if (historyDao == null) {
			// ORMLite builds the DAO once and it is reused after that; synchronized stops two
			// threads from racing to create it.
			historyDao = getDao(Hostoryormlite.class);
		}
		return historyDao;
	}

	@Override
	public void close() {
		super.close();
		// Cleared so that a later getHistoryDao call creates a new DAO rather than reusing one
		// from the closed helper.
		historyDao = null;
	}
}
