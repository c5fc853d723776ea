package com.mivorio.dev184849.app291783;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The feed entries that RssService parses, one table keyed by channel id. FeedStore inserts each
 * entry into CONTENT_URI/channelId, and a query of that URI gives the channel's entries in feed
 * order. An entry with the same link, or with no link and the same title, replaces the older one.
 */
public class FeedEntriesProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev184849.app291783.FeedEntries/entries");
	private static final String TABLE = "entries";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "feed_entries.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
						+ " title TEXT, link TEXT, media_link TEXT, thumb TEXT, description TEXT, content TEXT,"
						+ " encoded TEXT, pubdate TEXT, updated TEXT, channel_image TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, "channel_id=?",
				new String[] { String.valueOf(ContentUris.parseId(uri)) }, null, null, "_id");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String channel = String.valueOf(ContentUris.parseId(uri));
		String link = values.getAsString("link");
		SQLiteDatabase db = helper.getWritableDatabase();
		if (link != null && !link.equals(""))
			db.delete(TABLE, "channel_id=? AND link=?", new String[] { channel, link });
		else
			db.delete(TABLE, "channel_id=? AND link='' AND title=?", new String[] { channel, values.getAsString("title") });
		values.put("channel_id", channel);
		return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
