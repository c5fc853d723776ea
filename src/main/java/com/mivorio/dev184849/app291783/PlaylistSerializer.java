/*
 * Turns a Playlist into a JSONObject with toJson, writes that object as UTF-8 JSON text stamped
 * with the current time, and reads such text back with load, after which copyTo fills a Playlist
 * from it. During load the state moves from PENDING to RUNNING and ends at DONE or ERROR, unless
 * another caller sets CANCELLED. The keys written by toJson and read by copyTo must match, so
 * renaming one on either side breaks the round trip.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a playlist as JSON, with its id and the time it was written, and reads it back. The
 * manager sets state to CANCELLED to stop a load; a cancelled load leaves the serializer empty.
 */
public final class PlaylistSerializer {
	/**
	 * Volatile, so a CANCELLED set from another thread is seen by the read loop in load.
	 */
	volatile SerializerState state = SerializerState.PENDING;
	String id = "";
	long timestamp;
	private JSONObject data;

	public PlaylistSerializer() {
	}

	public PlaylistSerializer(Playlist playlist) {
		id = playlist.getId();
		try {
			data = toJson(playlist);
		} catch (JSONException e) {
			// A failed conversion leaves data null, so write throws and copyTo does nothing.
			data = null;
		}
	}

	/** Holds no playlist, and no error explains it: never loaded, or the load was cancelled. */
	public boolean isEmpty() {
		// A load that failed sets ERROR, so this returns false even though data is still null.
		return data == null && state != SerializerState.ERROR;
	}

	/** Reads filename from the app's files; FileNotFoundException tells a missing file. */
	public void load(Context context, String filename) throws IOException {
		if (state == SerializerState.CANCELLED) {
			return;
		}
		state = SerializerState.RUNNING;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = context.openFileInput(filename);
			try {
				byte[] buffer = new byte[8192];
				int count;
				// Cancellation is checked after each chunk of up to 8192 bytes.
				while ((count = in.read(buffer)) != -1 && state != SerializerState.CANCELLED) {
					bytes.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			state = SerializerState.ERROR;
			throw e;
		}
		// A load cancelled mid-read returns without touching id, timestamp or data, and the bytes
		// read so far are dropped.
		if (state == SerializerState.CANCELLED) {
			return;
		}
		try {
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			// A file without "id" or "timestamp" fails here as a JSONException and ends in ERROR.
			id = json.getString("id");
			timestamp = json.getLong("timestamp");
			data = json;
			state = SerializerState.DONE;
		} catch (JSONException e) {
			state = SerializerState.ERROR;
			throw new IOException("Bad playlist file " + filename + ": " + e.getMessage());
		}
	}

	/** Writes the playlist stamped with the current time. */
	public void write(DataOutputStream out) throws IOException {
		if (data == null) {
			throw new IOException("No playlist to write");
		}
		try {
			timestamp = System.currentTimeMillis();
			// The stamp is stored in data as well, so a later copyTo or write sees the same time.
			data.put("timestamp", timestamp);
			// No length prefix or terminator is written, and load reads to the end of the file.
			out.write(data.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	void copyTo(Playlist playlist) {
		if (data == null) {
			return;
		}
		// optString gives an empty string for a missing key.
		playlist.id = data.optString("id");
		playlist.title = data.optString("title");
		playlist.artist = data.optString("artist");
		playlist.album = data.optString("album");
		playlist.uri = data.optString("uri");
		playlist.folder = data.optString("folder");
		playlist.activityClassName = data.optString("activity");
		// A missing key falls back to the default enum name.
		playlist.type = PlaylistType.valueOf(data.optString("type", PlaylistType.MANUAL.name()));
		playlist.shuffleMode = ShuffleMode.valueOf(data.optString("shuffle", ShuffleMode.SEQUENTIAL.name()));
		playlist.repeatMode = RepeatMode.valueOf(data.optString("repeat", RepeatMode.OFF.name()));
		// The index is -1 when the key is missing.
		playlist.currentIndex = data.optInt("current", -1);
		// The list is cleared first, so the loaded items replace the playlist's items rather than
		// add to them.
		playlist.items.clear();
		JSONArray items = data.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			AudioItemBuilder builder = new AudioItemBuilder().setId(item.optString("id"))
					.setTitle(item.optString("title")).setArtist(item.optString("artist"))
					.setAlbum(item.optString("album")).setDescription(item.optString("description"))
					.setDate(item.optString("date")).setDuration(item.optInt("duration"))
					.setTrackType(TrackType.valueOf(item.optString("trackType", TrackType.URL.name())))
					.setSource(item.optString("uri"));
			builder.artwork = item.optString("artwork");
			playlist.items.add(builder.build());
		}
	}

	private static JSONObject toJson(Playlist playlist) throws JSONException {
		JSONObject json = new JSONObject();
		// org.json drops a key that is put with a null value, so a null field comes back from
		// copyTo as an empty string.
		json.put("id", playlist.id).put("title", playlist.title).put("artist", playlist.artist)
				.put("album", playlist.album).put("uri", playlist.uri).put("folder", playlist.folder)
				.put("activity", playlist.activityClassName).put("type", playlist.type.name())
				.put("shuffle", playlist.shuffleMode.name()).put("repeat", playlist.repeatMode.name())
				.put("current", playlist.currentIndex);
		JSONArray items = new JSONArray();
		for (AudioItem item : playlist.items) {
			// The "uri" key holds sourceUri, and copyTo passes it to setSource.
			items.put(new JSONObject().put("id", item.id).put("title", item.title).put("artist", item.artist)
					.put("album", item.album).put("artwork", item.artwork).put("uri", item.sourceUri)
					.put("description", item.description).put("date", item.date)
					.put("duration", item.duration).put("trackType", item.trackType.name()));
		}
		return json.put("items", items);
	}
}
