/*
 * Supplies a list view with one two-line row per playlist item: the title on top, and below it a
 * dot-separated line of date, cache label and player state. The playlist and the cache store can
 * be replaced later, and each replacement redraws the list. A null playlist shows no rows, and a
 * null cache store only drops the cache label.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * The list screen's rows: each episode's title, then its date, its cache state and, for the
 * current track, the player state.
 */
public class PlaylistAdapter extends BaseAdapter {
	private final Context context;
	private Playlist playlist;
	private CacheStore cacheStore;

	public PlaylistAdapter(Context context, Playlist playlist, CacheStore cacheStore) {
		this.context = context;
		this.playlist = playlist;
		this.cacheStore = cacheStore;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public AudioItem getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated only when there is no recycled view to reuse.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		AudioItem item = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item != null ? item.getTitle() : "");
		((TextView) row.findViewById(android.R.id.text2)).setText(item != null ? describe(position, item) : "");
		return row;
	}

	String describe(int position, AudioItem item) {
		StringBuilder text = new StringBuilder();
		Date date = DateParser.parse(item.getDate());
		// A date that DateParser returns as null is left out of the line.
		if (date != null) {
			text.append(DateUtils.formatDateTime(context, date.getTime(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
		}
		CacheState cacheState = cacheStore != null ? cacheStore.getState(item.getUri()) : null;
		if (cacheState != null) {
			append(text, cacheState.getLabel(context));
		}
		PlayerState playerState = playlist.getPlayerState();
		// The player state is added only for the current row, and only when the cache label isn't
		// already PLAYING, STREAMING or PAUSED. For example, the current row while Playing with
		// cache state PLAYING shows only the cache label.
		if (playlist.isCurrentIndex(position) && playerState != PlayerState.Stopped
				&& cacheState != CacheState.PLAYING && cacheState != CacheState.STREAMING
				&& cacheState != CacheState.PAUSED) {
			append(text, playerState.name());
		}
		return text.toString();
	}

	private static void append(StringBuilder text, String part) {
		if (part != null && part.length() > 0) {
			// The separator goes only between parts, so a date followed by a cache label gives
			// "date · label"; null or empty parts add nothing.
			text.append(text.length() > 0 ? " · " : "").append(part);
		}
	}
}
