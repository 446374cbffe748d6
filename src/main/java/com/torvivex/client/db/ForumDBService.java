package com.torvivex.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.config.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The local cache of the app: rows of a type ("read": the threads read), newest last inserted. */
public class ForumDBService {

	/** Stores the row; an older row of the same cid and type is replaced. */
	public static synchronized void insertData(Context context, CacheBean bean) {
		SQLiteDatabase db = AppConfig.getInstance().openDB(context);
		db.delete("cache", "cid = ? AND type = ?", new String[] { bean.getCid(), bean.getType() });
		ContentValues values = new ContentValues();
		values.put("cid", bean.getCid());
		values.put("jsonData", bean.getJsonData());
		values.put("cacheTime", bean.getCacheTime());
		values.put("type", bean.getType());
		db.insert("cache", null, values);
	}

	/** Keeps only the newest count rows of each type. */
	public static synchronized void ControlTableCount(Context context, int count, String[] types) {
		SQLiteDatabase db = AppConfig.getInstance().openDB(context);
		for (String type : types) {
			db.execSQL("DELETE FROM cache WHERE type = ? AND id NOT IN (SELECT id FROM cache WHERE type = ? ORDER BY id DESC LIMIT ?)",
					new Object[] { type, type, count });
		}
	}

	/** The rows of a type, newest first. */
	public static synchronized List<CacheBean> getCacheList(Context context, String type) {
		SQLiteDatabase db = AppConfig.getInstance().openDB(context);
		List<CacheBean> list = new ArrayList<CacheBean>();
		Cursor c = db.query("cache", new String[] { "cid", "jsonData", "cacheTime", "type" }, "type = ?",
				new String[] { type }, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				CacheBean bean = new CacheBean();
				bean.setCid(c.getString(0));
				bean.setJsonData(c.getString(1));
				bean.setCacheTime(c.getString(2));
				bean.setType(c.getString(3));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The cids of a type's rows, e.g. the urls of the threads read. */
	public static Set<String> getCids(Context context, String type) {
		Set<String> cids = new HashSet<String>();
		for (CacheBean bean : getCacheList(context, type)) {
			cids.add(bean.getCid());
		}
		return cids;
	}
}
