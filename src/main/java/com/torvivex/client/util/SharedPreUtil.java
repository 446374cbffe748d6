/*
 * Wraps four private SharedPreferences files: login, cookie, update notes, and setup values, which
 * also hold the referer and the text size. Every getter falls back to a default when its key is
 * missing. Saves use commit, so they write synchronously, and the boolean ones report whether the
 * write succeeded.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: login, cookie, setup values, update notes, text size, referer. */
public class SharedPreUtil {
	/**
	 * Each constant names a separate preferences file, so clearing one file, as clearLoginInfo
	 * does, leaves the others untouched.
	 */
	private static final String LOGIN = "login_info";
	private static final String SETUP = "setup_info";
	private static final String COOKIE = "cookie";
	private static final String UPDATE = "update_data";

	private static SharedPreferences sp(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A plain holder: the fields start as empty strings, but the constructor overwrites them with
	 * whatever is passed, null included.
	 */
	public static class LoginInfo {
		private String success = "";
		private String uid = "";
		private String username = "";

		public LoginInfo(String success, String uid, String username) {
			this.success = success;
			this.uid = uid;
			this.username = username;
		}

		public String getSuccess() {
			return success;
		}

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}
	}

	/**
	 * The newest version's notes as saved by the update check; version stays the server's string.
	 */
	public static class UpdateData {
		private String version;
		private String content;
		private String apkUrl;

		public UpdateData(String version, String content, String apkUrl) {
			this.version = version;
			this.content = content;
			this.apkUrl = apkUrl;
		}

		public String getVersion() {
			return version;
		}

		public String getContent() {
			return content;
		}

		public String getApkUrl() {
			return apkUrl;
		}
	}

	/**
	 * Missing keys read back as "", so the result is never null, even before any login.
	 */
	public static LoginInfo getLoginInfo(Context context) {
		SharedPreferences p = sp(context, LOGIN);
		return new LoginInfo(p.getString("success", ""), p.getString("uid", ""), p.getString("username", ""));
	}

	public static boolean saveLoginInfo(Context context, LoginInfo info) {
		return sp(context, LOGIN).edit().putString("success", info.getSuccess())
				.putString("uid", info.getUid()).putString("username", info.getUsername()).commit();
	}

	public static boolean clearLoginInfo(Context context) {
		// clear removes every key in the login file, so getLoginInfo afterwards returns the
		// defaults.
		return sp(context, LOGIN).edit().clear().commit();
	}

	public static String getCookie(Context context) {
		return sp(context, COOKIE).getString("cookie", "");
	}

	public static boolean saveCookie(Context context, String cookie) {
		return sp(context, COOKIE).edit().putString("cookie", cookie).commit();
	}

	public static boolean clearCookie(Context context) {
		return sp(context, COOKIE).edit().clear().commit();
	}

	/**
	 * Setup values share one file with the "referer" and "detail_tx_size" keys, so a caller
	 * passing either key would overwrite those values.
	 */
	public static String getSetUpInfo(Context context, String key) {
		return sp(context, SETUP).getString(key, "");
	}

	public static boolean saveSetUpInfo(Context context, String key, String value) {
		return sp(context, SETUP).edit().putString(key, value).commit();
	}

	/**
	 * Read by the apk download after the update check has saved it. Before that, every field holds
	 * its default.
	 */
	public static UpdateData getUpdateData(Context context) {
		SharedPreferences p = sp(context, UPDATE);
		return new UpdateData(p.getString("version", ""), p.getString("content", ""), p.getString("apkUrl", ""));
	}

	public static boolean saveUpdateData(Context context, UpdateData data) {
		return sp(context, UPDATE).edit().putString("version", data.getVersion())
				.putString("content", data.getContent()).putString("apkUrl", data.getApkUrl()).commit();
	}

	/** The last thread url opened, sent as the Referer of later requests. */
	public static void saveReferer(Context context, String url) {
		sp(context, SETUP).edit().putString("referer", url).commit();
	}

	public static String getReferer(Context context) {
		return sp(context, SETUP).getString("referer", "");
	}

	/** "l", "m" or "h": the thread text size. */
	public static void saveDetailTxContentSize(Context context, String size) {
		sp(context, SETUP).edit().putString("detail_tx_size", size).commit();
	}

	public static String getDetailTxContentSize(Context context) {
		// Falls back to "m" when no size has been saved.
		return sp(context, SETUP).getString("detail_tx_size", "m");
	}
}
