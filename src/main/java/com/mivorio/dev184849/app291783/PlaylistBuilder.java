/*
 * Fills one Playlist through chained setters; build then walks the entries given to setItems in
 * order. Most entries become one item each. A podcast-feed entry is fetched over HTTP and parsed
 * with XmlPullParser, adding one item per RSS item that has an enclosure. The volatile state and
 * connection let cancel run from another thread: it marks the build CANCELLED and disconnects any
 * open fetch. build returns null when cancelled, on a non-200 response or on an I/O or XML error.
 * Items go into the same playlist on each call, so a second build would add them again.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist. Each entry given to setItems becomes one item, except an entry of the podcast
 * feed type: build() fetches that feed and its RSS items with an enclosure become the items. A
 * feed that cannot be fetched or read makes build() return null; cancel() stops a running build.
 */
public final class PlaylistBuilder {
	static final String ITUNES_NS = "http://www.itunes.com/dtds/podcast-1.0.dtd";
	private static final int TIMEOUT_MILLIS = 15000;

	private final Playlist playlist = new Playlist();
	private Context context;
	private String[] files, titles, descriptions, types;
	/**
	 * Starts as PENDING, becomes RUNNING when build starts and ends as DONE, ERROR or CANCELLED.
	 * It is volatile so the build loop sees a cancel made on another thread.
	 */
	private volatile SerializerState state = SerializerState.PENDING;
	/**
	 * Holds the feed connection currently open, or null, so cancel can disconnect it.
	 */
	private volatile HttpURLConnection connection;

	public PlaylistBuilder(Context context) {
		this.context = context;
	}

	public PlaylistBuilder(String id, String activityClassName) {
		setSource(id);
		setDetailActivity(activityClassName);
	}

	/** The source "folder/name" is the playlist's id; its folder holds the bundled items. */
	public PlaylistBuilder setSource(String source) {
		playlist.id = source != null ? source : "";
		// The folder is everything before the last slash, so "news/daily" gives "news". With no
		// slash, or only a leading one, the folder is empty.
		int slash = playlist.id.lastIndexOf('/');
		playlist.folder = slash > 0 ? playlist.id.substring(0, slash) : "";
		return this;
	}

	public PlaylistBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public PlaylistBuilder setType(PlaylistType type) {
		playlist.type = type;
		return this;
	}

	public PlaylistBuilder setShuffleMode(ShuffleMode mode) {
		playlist.shuffleMode = mode;
		return this;
	}

	public PlaylistBuilder setRepeatMode(RepeatMode mode) {
		playlist.repeatMode = mode;
		return this;
	}

	public PlaylistBuilder setDetailActivity(String activityClassName) {
		playlist.activityClassName = activityClassName != null ? activityClassName : "";
		return this;
	}

	public PlaylistBuilder setTitle(String title) {
		playlist.title = title;
		return this;
	}

	public PlaylistBuilder setArtist(String artist) {
		playlist.artist = artist;
		return this;
	}

	public PlaylistBuilder setAlbum(String album) {
		playlist.album = album;
		return this;
	}

	public PlaylistBuilder setUri(String uri) {
		playlist.uri = uri;
		return this;
	}

	public PlaylistBuilder setItems(String[] files, String[] titles, String[] descriptions, String[] types) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	public String getId() {
		return playlist.id;
	}

	public Playlist build() {
		// A builder that was cancelled before build starts returns null without fetching anything.
		if (state == SerializerState.CANCELLED) {
			return null;
		}
		state = SerializerState.RUNNING;
		try {
			for (int i = 0; files != null && i < files.length; i++) {
				// entry turns missing type, title or description values into empty strings.
				TrackType type = TrackType.of(entry(types, i));
				if (type.isPodcastFeed()) {
					playlist.items.addAll(fetchFeed(files[i]));
				} else {
					playlist.items.add(new AudioItemBuilder().setId(files[i]).setSource(files[i])
							.setTitle(entry(titles, i)).setDescription(entry(descriptions, i))
							.setArtist(playlist.artist).setAlbum(playlist.album).setTrackType(type).build());
				}
				// Checked after each entry, so a cancel that doesn't break a fetch still stops the
				// loop before the next entry.
				if (state == SerializerState.CANCELLED) {
					return null;
				}
			}
		} catch (IOException e) {
			// An I/O failure after cancel leaves the state CANCELLED instead of ERROR.
			state = isCancelled() ? state : SerializerState.ERROR;
			return null;
		} catch (XmlPullParserException e) {
			state = SerializerState.ERROR;
			return null;
		}
		state = SerializerState.DONE;
		return playlist;
	}

	public void cancel() {
		state = SerializerState.CANCELLED;
		HttpURLConnection open = connection;
		if (open != null) {
			open.disconnect();
		}
	}

	public boolean isCancelled() {
		return state == SerializerState.CANCELLED;
	}

	public boolean isRunning() {
		return state == SerializerState.RUNNING;
	}

	public boolean isPending() {
		return state == SerializerState.PENDING;
	}

	private static String entry(String[] array, int i) {
		// Handles null or short arrays and null elements: if titles is shorter than files, the
		// extra files get "".
		return array != null && i < array.length && array[i] != null ? array[i] : "";
	}

	private List<AudioItem> fetchFeed(String feedUrl) throws IOException, XmlPullParserException {
		HttpURLConnection http = (HttpURLConnection) new URL(feedUrl).openConnection();
		// The connection is stored before the request is made, so cancel can reach it while
		// connecting or reading.
		connection = http;
		try {
			http.setConnectTimeout(TIMEOUT_MILLIS);
			http.setReadTimeout(TIMEOUT_MILLIS);
			// Any status other than 200 fails the whole build through the IOException.
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + http.getResponseCode() + " for " + feedUrl);
			}
			InputStream in = http.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With namespaces on, getNamespace separates iTunes tags from plain RSS tags.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				// A null encoding lets the parser detect it from the document.
				parser.setInput(in, null);
				return parseFeed(parser, playlist.artist);
			} finally {
				in.close();
			}
		} finally {
			// The field is cleared before disconnecting, so a later cancel leaves this finished
			// connection alone.
			connection = null;
			http.disconnect();
		}
	}

	/** The feed's RSS items that have an enclosure, in feed order; album is the channel title. */
	static List<AudioItem> parseFeed(XmlPullParser parser, String artist) throws IOException, XmlPullParserException {
		List<AudioItem> items = new ArrayList<AudioItem>();
		String channelTitle = "";
		AudioItemBuilder item = null;
		String guid = "";
		// One pass over the parser events; item is non-null only between an item's start and end
		// tags.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				String ns = parser.getNamespace();
				// Each item starts a builder with the playlist artist and the channel title read
				// so far, so a channel title that appears after the first item is never used.
				if ("item".equals(name) && "".equals(ns)) {
					item = new AudioItemBuilder().setArtist(artist).setAlbum(channelTitle);
					guid = "";
				} else if (item == null) {
					// Outside items, only a title at depth 3 (rss, channel, title) counts as the
					// channel title; deeper titles, such as an image's, are ignored.
					if ("title".equals(name) && "".equals(ns) && parser.getDepth() == 3) {
						channelTitle = XmlUtils.readTextAndEnd(parser).trim();
					}
				} else if (ITUNES_NS.equals(ns) && "duration".equals(name)) {
					item.setDuration(parseDuration(XmlUtils.readTextAndEnd(parser)));
				} else if (!"".equals(ns)) {
					// Inside an item, namespaced tags other than itunes:duration are skipped, so
					// they can't overwrite the plain title or description.
					continue;
				} else if ("title".equals(name)) {
					item.setTitle(XmlUtils.readTextAndEnd(parser).trim());
				} else if ("description".equals(name)) {
					item.setDescription(XmlUtils.readTextAndEnd(parser).trim());
				} else if ("pubDate".equals(name)) {
					item.setDate(XmlUtils.readTextAndEnd(parser).trim());
				} else if ("guid".equals(name)) {
					guid = XmlUtils.readTextAndEnd(parser).trim();
				} else if ("enclosure".equals(name)) {
					// The enclosure's url attribute becomes the item's audio source.
					item.setSource(XmlUtils.getAttribute(parser, "url").trim());
				}
			} else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
				// Items without an enclosure URL are dropped. The id is the guid when present,
				// otherwise the source URL.
				if (item.sourceUri.length() > 0) {
					items.add(item.setId(guid.length() > 0 ? guid : item.sourceUri).build());
				}
				item = null;
			}
		}
		return items;
	}

	/** itunes:duration as seconds: "95", "12:34" or "1:02:03"; 0 when it is none of these. */
	static int parseDuration(String text) {
		// Splits on colons and folds each part in base 60, so "1:02:03" gives (1 * 60 + 2) * 60 +
		// 3 = 3723. A null text gives no parts and therefore 0.
		String[] parts = text == null ? new String[0] : text.trim().split(":");
		// More than three parts is not treated as a time.
		if (parts.length == 0 || parts.length > 3) {
			return 0;
		}
		int seconds = 0;
		try {
			for (String part : parts) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			// Any part that isn't an integer, such as "12:3a" or an empty text, gives 0.
			return 0;
		}
		return seconds;
	}
}
