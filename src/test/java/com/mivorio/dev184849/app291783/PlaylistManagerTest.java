/*
 * Tests the podcast list: Podcast6397 has the Podcast6397_PlaylistManager IntentService load the
 * saved playlist file or expand the feed from the podcast host, and the result reaches the
 * ListView rows. savePlaylist writes a one-episode file with PlaylistSerializer and then rewrites
 * its timestamp, so the file's age can be chosen. load and runManager run the manager directly and
 * return its first broadcast after checking the action. Feed parsing, durations, dates, the
 * serializer and the Parcel round trip are also checked on their own.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The podcast list: Podcast6397 through Podcast6397_PlaylistManager to the rows. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * The file name the manager is told to read and write.
	 */
	private static final String FILE = "Podcast6397_playlist.json";
	/**
	 * Playlist id; assertSame expects its folder to read back as "Podcast6397".
	 */
	private static final String ID = "Podcast6397/podcast_playlist_291783_184849_6397";
	private static final String PKG = "com.mivorio.dev184849.app291783.";
	/**
	 * MANAGER prefixes actions and broadcasts; EXTRA prefixes intent extras.
	 */
	private static final String MANAGER = PKG + "Podcast6397.PlaylistManager.";
	private static final String EXTRA = PKG + "PlaylistManager.extra.";

	private Application app;

	@Before
	public void setUp() throws Exception {
		HostServices.install();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartExpandsTheFeedListsTheEpisodesAndSavesThem() throws Exception {
		// With no saved file, the feed is expanded into three episodes from the podcast host.
		ListView list = startList(3);
		View row = list.getAdapter().getView(0, null, list);
		String detail = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
		// Row 0 is Episode 3 while item 2 is episode1.mp3, so the newest episode is listed first.
		assertEquals("Episode 3: Wrapping up", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(detail, detail.startsWith("Dec 2, 2026"));
		AudioItem last = (AudioItem) list.getAdapter().getItem(2);
		assertEquals("http://127.0.0.1:8639/episode1.mp3", last.getUrl());
		assertEquals(95, last.getDuration());
		assertTrue(last.isDownloadable());
		// Expansion leaves the file written and the status at SAVED.
		assertTrue(new File(app.getFilesDir(), FILE).isFile());
		assertEquals(PlaylistStatus.SAVED, Podcast6397_PlaylistManager.loadStatus(app));
	}

	@Test
	public void aFreshFileLoadsWithoutFetchingWhileRefreshOrAStaleFileExpandsAgain() throws Exception {
		// An hour-old file counts as fresh: the list shows its one saved episode without a fetch.
		savePlaylist(System.currentTimeMillis() - 60 * 60 * 1000);
		ListView list = startList(1);
		assertEquals("Saved episode", ((AudioItem) list.getAdapter().getItem(0)).getTitle());

		Podcast6397 activity = (Podcast6397) list.getContext();
		// Refresh expands again, so the adapter grows to three rows.
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertTrue(HostServices.runUntil(() -> list.getAdapter().getCount() == 3, 20000));

		// A file 60 s past DEFAULT_MAX_AGE_MILLISECS is stale, so a new activity expands the feed.
		savePlaylist(System.currentTimeMillis() - Podcast6397_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS - 60000);
		assertEquals("Episode 3: Wrapping up", ((AudioItem) startList(3).getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void loadReportsNotFoundStaleAndUnreadableFilesAndExpandReportsAFeedThatFails() throws Exception {
		// No file yet: NOT_LOADED with status NOT_FOUND.
		assertEquals("NOT_FOUND", runManager(load(), MANAGER + "broadcast.PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));

		// Twice the maximum age: status STALE.
		savePlaylist(System.currentTimeMillis() - 2 * Podcast6397_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS);
		assertEquals("STALE", runManager(load(), MANAGER + "broadcast.PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));

		// A file stamped now loads and is broadcast as a parcelable playlist, with status FRESH.
		savePlaylist(System.currentTimeMillis());
		Playlist loaded = runManager(load(), MANAGER + "broadcast.PLAYLIST_LOADED").getParcelableExtra(EXTRA + "PLAYLIST");
		assertEquals("Saved episode", loaded.getItem(0).getTitle());
		assertEquals(PlaylistStatus.FRESH, Podcast6397_PlaylistManager.loadStatus(app));

		// Truncated JSON makes the load fail with ERROR_LOADING.
		Files.write(new File(app.getFilesDir(), FILE).toPath(), "{\"id\":".getBytes(StandardCharsets.UTF_8));
		assertEquals("ERROR_LOADING", runManager(load(), MANAGER + "broadcast.PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));

		// The playlist is built in the test; the extras name the resource arrays, the file and
		// saving after expansion.
		Intent expand = new Intent(MANAGER + "action.EXPAND", null, app, Podcast6397_PlaylistManager.class)
				.putExtra(EXTRA + "PLAYLIST", new PlaylistBuilder(ID, PKG + "Podcast6397_Episode").build())
				.putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast6397_track_files)
				.putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast6397_track_titles)
				.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast6397_track_descriptions)
				.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast6397_track_types)
				.putExtra(EXTRA + "FILENAME", FILE).putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		// FeedlessManager swaps the track files for an unserved feed, so expansion fails with
		// ERROR_EXPANDING and the playlist id.
		Intent error = runManager(FeedlessManager.class, expand, MANAGER + "broadcast.ERROR");
		assertEquals("ERROR_EXPANDING", error.getStringExtra(EXTRA + "STATUS"));
		assertEquals(ID, error.getStringExtra(EXTRA + "PLAYLIST_ID"));
		// The file still holds the truncated JSON, so a failed expansion leaves the saved file
		// untouched.
		assertEquals("{\"id\":", new String(Files.readAllBytes(new File(app.getFilesDir(), FILE).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void feedItemsBecomeEpisodesByTheFeedRules() throws Exception {
		// A has a guid, an RFC 822 date at +0100, a space-padded enclosure URL and an h:m:s
		// duration. "No audio" has no enclosure. B has no guid and an ISO date. C's duration is
		// not a number.
		String feed = "<rss xmlns:itunes=\"" + PlaylistBuilder.ITUNES_NS + "\"><channel><title>Show</title>"
				+ "<image><title>Logo</title></image>"
				+ "<item><title>A</title><guid>g-1</guid><pubDate>Tue, 1 Dec 2026 08:30:00 +0100</pubDate>"
				+ "<enclosure url=\" http://h/a.mp3 \" type=\"audio/mpeg\"/><itunes:duration>1:02:03</itunes:duration></item>"
				+ "<item><title>No audio</title><link>http://h/page</link></item>"
				+ "<item><title>B</title><description>d</description><pubDate>2026-12-01T07:30:00Z</pubDate>"
				+ "<enclosure url=\"http://h/b.mp3\"/><itunes:duration>12:34</itunes:duration></item>"
				+ "<item><title>C</title><enclosure url=\"http://h/c.mp3\"/><itunes:duration>soon</itunes:duration></item>"
				+ "</channel></rss>";
		org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
		// Namespace processing is on, so itunes:duration is matched by the ITUNES_NS namespace.
		parser.setFeature(org.xmlpull.v1.XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new java.io.StringReader(feed));
		List<AudioItem> items = PlaylistBuilder.parseFeed(parser, "Host");

		// Three items: the one without an enclosure is dropped.
		assertEquals(3, items.size());
		assertEquals("g-1", items.get(0).getId());
		// The URL is trimmed of its surrounding spaces.
		assertEquals("http://h/a.mp3", items.get(0).getUrl());
		// The album comes from the channel title, "Show", not from the image's "Logo".
		assertEquals("Show", items.get(0).getAlbum());
		// 1:02:03 gives 3600 + 120 + 3 = 3723 seconds; B has no guid, so its id is the enclosure
		// URL.
		assertEquals(3723, items.get(0).getDuration());
		assertEquals("http://h/b.mp3", items.get(1).getId());
		// 12:34 gives 12 * 60 + 34 = 754; "soon" gives 0; a bare "95" is 95 seconds.
		assertEquals(754, items.get(1).getDuration());
		assertEquals(0, items.get(2).getDuration());
		assertEquals(95, PlaylistBuilder.parseDuration("95"));
		// 08:30 at +0100 is the same instant as 07:30Z, so both dates parse equal.
		assertEquals(DateParser.parse(items.get(0).getDate()), DateParser.parse(items.get(1).getDate()));
		// format turns an RFC 822 GMT date into ISO 8601 UTC; unparseable text gives null.
		assertEquals("2026-12-01T07:30:00Z", DateParser.format("Tue, 01 Dec 2026 07:30:00 GMT"));
		assertNull(DateParser.parse("next Tuesday"));
	}

	@Test
	public void theSerializerAndTheParcelKeepThePlaylist() throws Exception {
		// One item each of types url, file and stream, with index 1 and all-tracks repeat set, so
		// the round trips can be checked.
		Playlist playlist = new PlaylistBuilder(ID, PKG + "Podcast6397_Episode").setTitle("Show")
				.setItems(new String[] {"http://127.0.0.1:8639/episode1.mp3", "intro.mp3", "http://radio/live"},
						new String[] {"One", "Intro", "Radio"}, new String[] {"first", "bundled", "live"},
						new String[] {"url", "file", "stream"}).build();
		playlist.setCurrentIndex(1);
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		File file = new File(app.getFilesDir(), "round.json");
		try (DataOutputStream out = new DataOutputStream(new java.io.FileOutputStream(file))) {
			new PlaylistSerializer(playlist).write(out);
		}
		PlaylistSerializer serializer = new PlaylistSerializer();
		// load takes a bare name; the file was written in app.getFilesDir.
		serializer.load(app, "round.json");
		// The timestamp is the write time, so it lies within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - serializer.timestamp) < 60000);
		assertEquals(ID, serializer.id);
		assertSame(playlist, new Playlist(serializer, app));

		android.os.Parcel parcel = android.os.Parcel.obtain();
		parcel.writeParcelable(playlist, 0);
		// The read position must go back to 0 before the parcelable is read.
		parcel.setDataPosition(0);
		assertSame(playlist, parcel.readParcelable(Playlist.class.getClassLoader()));

		try {
			new PlaylistSerializer().load(app, "absent.json");
			// Thrown only if load returns normally; it is not caught by the FileNotFoundException
			// catch, so the test fails.
			throw new AssertionError("a missing file loaded");
		} catch (java.io.FileNotFoundException expected) {
		}
	}

	/**
	 * Checks the fields each round trip must keep: identity, folder, title, repeat mode, the
	 * bundled "file" item, the live "stream" item, a description, and that only the url item is
	 * downloadable.
	 */
	private static void assertSame(Playlist expected, Playlist actual) {
		assertTrue(expected.isIdentical(actual));
		assertEquals("Podcast6397", actual.getFolder());
		assertEquals(expected.getActivityClassName(), actual.getActivityClassName());
		assertEquals("Show", actual.getTitle());
		assertEquals(RepeatMode.ALL_TRACKS, actual.getRepeatMode());
		assertTrue(actual.getItem(1).isBundled());
		assertTrue(actual.getItem(2).getTrackType().isLiveStream());
		assertEquals("bundled", actual.getItem(1).getDescription());
		assertTrue(actual.getItem(0).isDownloadable() && !actual.getItem(2).isDownloadable());
	}

	private ListView startList(int rows) throws Exception {
		// Builds a new activity on each call, so a second call starts the load over.
		Podcast6397 activity = Robolectric.buildActivity(Podcast6397.class).setup().get();
		ListView list = activity.getListView();
		// Waits for exactly the given row count, not just a non-empty adapter.
		assertTrue(HostServices.runUntil(() -> {
			ListAdapter adapter = list.getAdapter();
			return adapter != null && adapter.getCount() == rows;
		}, 20000));
		return list;
	}

	private void savePlaylist(long timestamp) throws Exception {
		Playlist playlist = new PlaylistBuilder(ID, PKG + "Podcast6397_Episode")
				.setItems(new String[] {"http://127.0.0.1:8639/episode1.mp3"}, new String[] {"Saved episode"},
						new String[] {""}, new String[] {"url"}).build();
		File file = new File(app.getFilesDir(), FILE);
		try (DataOutputStream out = new DataOutputStream(new java.io.FileOutputStream(file))) {
			new PlaylistSerializer(playlist).write(out);
		}
		// The serializer writes JSON, so its "timestamp" key is replaced to set the file's age.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		Files.write(file.toPath(), json.put("timestamp", timestamp).toString().getBytes(StandardCharsets.UTF_8));
	}

	private Intent load() {
		return new Intent(MANAGER + "action.LOAD", null, app, Podcast6397_PlaylistManager.class)
				.putExtra(EXTRA + "FILENAME", FILE);
	}

	private Intent runManager(Intent intent, String expectedAction) {
		return runManager(Podcast6397_PlaylistManager.class, intent, expectedAction);
	}

	private Intent runManager(Class<? extends Podcast6397_PlaylistManager> manager, Intent intent, String expectedAction) {
		// Clears earlier broadcasts so that get(0) belongs to this run.
		shadowOf(app).clearBroadcastIntents();
		// create, handleIntent and destroy run in order in the calling thread, so the broadcasts
		// exist once this returns.
		Robolectric.buildIntentService(manager, intent).create().handleIntent().destroy();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the first broadcast's action is checked.
		assertEquals(expectedAction, sent.get(0).getAction());
		return sent.get(0);
	}

	/** A manager whose track files name a feed the podcast host does not serve. */
	public static class FeedlessManager extends Podcast6397_PlaylistManager {
		@Override
		public Resources getResources() {
			Resources resources = super.getResources();
			// Wraps the real assets, metrics and configuration so that every array other than the
			// track files stays the same.
			return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					// Port 8639 is the podcast host's, which does not serve gone.xml.
					return id == R.array.Podcast6397_track_files ? new String[] {"http://127.0.0.1:8639/gone.xml"}
							: super.getStringArray(id);
				}
			};
		}
	}
}
