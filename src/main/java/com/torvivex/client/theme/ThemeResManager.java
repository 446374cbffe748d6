package com.torvivex.client.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torvivex.client.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The skins. A skin is a name prefix of colour and drawable resources ("" is the default skin,
 * "skin1_" the second); a view asks for a colour or drawable by its plain name and gets the one of
 * the chosen skin. Views that register with the loader are re-coloured when the skin changes.
 */
public class ThemeResManager {
	/**
	 * "" leaves a name as it is: "titlebar_back" is the default skin, "skin1_titlebar_back" the
	 * second.
	 */
	public static final String[] SKINS = { "", "skin1_" };
	private static final String SKIN_KEY = "skin";
	private static ThemeResManager instance;
	/**
	 * One loader for the app, since the manager is a single instance.
	 */
	private final ThemeLoader themeLoader = new ThemeLoader();

	public interface ThemeSwitchListener {
		void switchTheme();
	}

	public static class ThemeLoader {
		private final List<ThemeSwitchListener> listeners = new ArrayList<ThemeSwitchListener>();

		public void addThemeSwitchListener(ThemeSwitchListener listener) {
			// A second add is ignored, so a view is re-coloured once per change.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void removeThemeSwitchListener(ThemeSwitchListener listener) {
			listeners.remove(listener);
		}

		/** Calls switchTheme() of every registered view. */
		public void switchTheme() {
			// A copy, so a listener may add or remove listeners while being called without a
			// ConcurrentModificationException.
			for (ThemeSwitchListener listener : new ArrayList<ThemeSwitchListener>(listeners)) {
				listener.switchTheme();
			}
		}
	}

	/**
	 * The context is not used, so the instance is tied to none.
	 */
	public static synchronized ThemeResManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeResManager();
		}
		return instance;
	}

	public ThemeLoader getThemeLoader() {
		return themeLoader;
	}

	public String getSkin(Context context) {
		// "" when never stored, which is the default skin.
		return SharedPreUtil.getSetUpInfo(context, SKIN_KEY);
	}

	/** Stores the chosen skin and re-colours every registered view at once. */
	public void setSkin(Context context, String skin) {
		// Stored before the listeners run, so their getSkin calls already see the new skin.
		SharedPreUtil.saveSetUpInfo(context, SKIN_KEY, skin);
		themeLoader.switchTheme();
	}

	private int getId(Context context, String skin, String name, String type) {
		// getIdentifier gives 0 when no resource has that name, and getColor or getDrawable then
		// throws Resources.NotFoundException.
		return context.getResources().getIdentifier(skin + name, type, context.getPackageName());
	}

	public int getColor(Context context, String name) {
		return getColor(context, getSkin(context), name);
	}

	/** A colour of the given skin. */
	public int getColor(Context context, String skin, String name) {
		return context.getResources().getColor(getId(context, skin, name, "color"));
	}

	public Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(getId(context, getSkin(context), name, "drawable"));
	}
}
