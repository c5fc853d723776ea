/*
 * Static helpers give each screen its action bar setup and its sections menu. The bar methods only
 * pass values on to the ActionBar: home-as-up, background color, title and navigation mode.
 * addCommonMenuItems builds one menu item per title in R.array.activity_titles. Each item gets an
 * icon view that loads through one shared IconLoader, and a click on that view is routed into
 * handleMenuItem. handleMenuItem turns an item id back into an index into
 * R.array.activity_classes, then either starts that class as an activity or calls its
 * runIntent(Context).
 */
package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up and the sections menu shared by every screen. Sections come from
 * R.array.activity_classes, activity_titles and activity_icons; menu item ids are SECTION_ID + index.
 */
final class UiHelper {
	static final int SECTION_ID = 0x5EC7000;
	/**
	 * Kept across calls; it is rebuilt whenever the application context it holds is not the
	 * current one.
	 */
	private static IconLoader iconLoader;

	static int getThemeColor(Context context) {
		return context.getResources().getColor(R.color.theme_color);
	}

	static String getAppTitle(Context context, int themeColor) {
		return context.getString(R.string.app_name);
	}

	static String getActivityTitle(Context context, int index) {
		return context.getResources().getStringArray(R.array.activity_titles)[index];
	}

	static void setHomeAsUp(ActionBar actionBar, boolean homeAsUp) {
		actionBar.setHomeButtonEnabled(homeAsUp);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	static void setupActionBar(ActionBar actionBar, boolean homeAsUp) {
		setHomeAsUp(actionBar, homeAsUp);
	}

	static void configureActionBar(ActionBar actionBar, boolean homeAsUp) {
		setHomeAsUp(actionBar, homeAsUp);
	}

	static void setActionBarColor(ActionBar actionBar, int color) {
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	static void updateActionBar(ActionBar actionBar, int color) {
		setActionBarColor(actionBar, color);
	}

	static void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	/** The sections are in the options menu, so the bar keeps the standard navigation. */
	static int getNavigationMode(Context context) {
		return ActionBar.NAVIGATION_MODE_STANDARD;
	}

	static void setNavigationMode(ActionBar actionBar, int mode) {
		actionBar.setNavigationMode(mode);
	}

	static void updateNavigation(ActionBar actionBar, int mode) {
		setNavigationMode(actionBar, mode);
	}

	/** Adds one item per section to the menu of the tracked screen, its icon shown as the item's action view. */
	static void addCommonMenuItems(MenuInflater inflater, Menu menu) {
		// The screen comes from ActivityTracker, not from a parameter; when no screen is tracked,
		// the menu gets no section items.
		final Activity activity = ActivityTracker.current();
		if (activity == null) {
			return;
		}
		Context app = activity.getApplicationContext();
		if (iconLoader == null || iconLoader.contextRef.get() != app) {
			iconLoader = new IconLoader(new LruDrawableCache(app), app);
		}
		String[] titles = activity.getResources().getStringArray(R.array.activity_titles);
		for (int i = 0; i < titles.length; i++) {
			final MenuItem item = menu.add(Menu.NONE, SECTION_ID + i, Menu.NONE, titles[i]);
			ImageView icon = new ImageView(activity);
			// The tag is the section index, the same index handed to the image target below.
			icon.setTag(i);
			icon.setContentDescription(titles[i]);
			// The icon view receives the click in place of the item, so it forwards the click to
			// handleMenuItem with the same item.
			icon.setOnClickListener(v -> handleMenuItem(activity, item));
			item.setActionView(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			iconLoader.loadIcon(i, new TagMatchingImageTarget(icon, i));
		}
	}

	static void inflateDefaultMenu(MenuInflater inflater, Menu menu) {
		addCommonMenuItems(inflater, menu);
	}

	/** Home (up) finishes the screen; a section item starts its activity or runs its intent. */
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		String[] classes = activity.getResources().getStringArray(R.array.activity_classes);
		// Example: an id of SECTION_ID + 2 gives index 2; an id outside the section range returns
		// false so the caller can handle it.
		int index = item.getItemId() - SECTION_ID;
		if (index < 0 || index >= classes.length) {
			return false;
		}
		try {
			Class<?> section = Class.forName(activity.getPackageName() + "." + classes[index]);
			if (Activity.class.isAssignableFrom(section)) {
				activity.startActivity(new Intent(activity, section));
			} else {
				// A section that is not an activity needs a no-argument constructor and a
				// runIntent(Context) method; a reflective failure is printed and the item still
				// counts as handled.
				section.getMethod("runIntent", Context.class).invoke(section.newInstance(), activity);
			}
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		return true;
	}

	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		return handleMenuItem(activity, item);
	}
}
