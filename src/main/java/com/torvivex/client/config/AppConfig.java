/*
 * Keeps one writable SQLite database for the app behind a synchronized singleton. openDB creates
 * the database with its cache table on first open and reopens it after closeDB, which closes it
 * and forgets it.
 */
package com.torvivex.client.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Holds the app's database: opened on first use or by the update service, closed with it. */
public class AppConfig {
	private static final String DB_NAME = "torvivex.db";
	private static AppConfig instance;
	private SQLiteDatabase db;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDB(Context context) {
		if (db == null || !db.isOpen()) {
			// The application context keeps the singleton from holding an activity. The schema is
			// version 1, and onCreate runs only when the database file is new.
			db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE cache (id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, jsonData TEXT, cacheTime TEXT, type TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		return db;
	}

	public synchronized void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
