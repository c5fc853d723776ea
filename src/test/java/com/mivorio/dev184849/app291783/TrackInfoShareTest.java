/*
 * Tests the Share action and the track info dialog of Podcast6397 under Robolectric. setUp builds
 * the activity and waits until its playlist has loaded. add appends items, and select passes a
 * context menu item to onContextItemSelected as a long press would. Track info shows a progress
 * dialog while a TrackInfoTask runs (StreamInfoTask for streams, LocalInfoTask for files and feed
 * episodes), then an AlertDialog; awaitTrackInfo checks that the task, the pending item and
 * managed dialog 3 are all cleared by then. A latch can hold the status server's replies, and
 * tearDown releases it before stopping the server.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoShareTest {
    /**
     * An item date in HTTP date form; the share text shows it as month, day and year.
     */
    private static final String DATE = "Wed, 02 Dec 2026 10:00:00 GMT";
    /**
     * Counted down in tearDown as well, so a handler that is still waiting does not hold the
     * server for its full 10 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Podcast6397 activity;

    @Before
    public void setUp() throws Exception {
        HostServices.install();
        activity = Robolectric.buildActivity(Podcast6397.class).setup().get();
        // Waits for the playlist to fill, because add appends after the loaded items and one test
        // reads item 0.
        assertTrue(HostServices.runUntil(() -> activity.playlist != null && activity.playlist.size() > 0, 20000));
    }

    @After
    public void tearDown() {
        release.countDown();
        if (server != null)
            server.stop(0);
    }

    private int add(AudioItemBuilder item, String uri) {
        // Both the id and the source are the URI; the returned position is what select and shared
        // take.
        activity.playlist.items.add(item.setId(uri).setSource(uri).build());
        return activity.playlist.size() - 1;
    }

    private void select(int group, int position) {
        // The item's group id chooses the action, and its item id carries the playlist position.
        activity.onContextItemSelected(new RoboMenu(activity).add(group, position, 0, "x"));
    }

    private String shared(int position) {
        select(Podcast6397.CONTEXT_MENU_SHARE, position);
        // getNextStartedActivity consumes the intent, so each call sees only the intent from its
        // own selection.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The shown text of a track info row, or null when the row is hidden. */
    private static String row(int id) {
        View v = ShadowDialog.getLatestDialog().findViewById(id);
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, gives null.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** A stand-in Shoutcast server: /7.html answers with the page, after the latch when asked. */
    private String statusServer(int code, String page, boolean wait) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // With wait set, every request blocks until release is counted down or 10 seconds
                // pass, which keeps a task running long enough to be cancelled.
                if (wait)
                    release.await(10, TimeUnit.SECONDS);
                // Only /7.html gets the page with the chosen code; any other path gets 200 and the
                // body "stream".
                boolean status = exchange.getRequestURI().getPath().equals("/7.html");
                byte[] body = (status ? page : "stream").getBytes("ISO-8859-1");
                exchange.sendResponseHeaders(status ? code : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        // A stream URL on the same host, so the track info task's request for /7.html reaches this
        // server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3";
    }

    private void awaitTrackInfo() throws Exception {
        assertTrue(HostServices.runUntil(() -> activity.showingTrackInfo, 20000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getDialogById(3));
        assertNull(activity.trackInfoTask);
        assertNull(activity.pendingItem);
    }

    @Test
    public void shareTextNamesTitleAndWhatTheItemHasOfArtistAlbumAndDate() {
        String u = "http://127.0.0.1:1/";
        int full = add(new AudioItemBuilder().setTitle("Song").setArtist("Ann").setAlbum("Best").setDate(DATE), u + "a.mp3");
        int albumDate = add(new AudioItemBuilder().setTitle("Song").setAlbum("Best").setDate(DATE), u + "b.mp3");
        int artist = add(new AudioItemBuilder().setTitle("Song").setArtist("Ann"), u + "c.mp3");
        int bare = add(new AudioItemBuilder().setTitle("Song"), u + "d.mp3");
        int untitled = add(new AudioItemBuilder(), u + "e.mp3");

        // Artist, album and date go in parentheses in that order, and each missing one is dropped.
        // With none of them there are no parentheses, and with no title the text is "Listening to
        // " followed by the URI.
        assertEquals("Listening to Song (Ann, Best, Dec 2, 2026) " + u + "a.mp3", shared(full));
        assertEquals("Listening to Song (Best, Dec 2, 2026) " + u + "b.mp3", shared(albumDate));
        assertEquals("Listening to Song (Ann) " + u + "c.mp3", shared(artist));
        assertEquals("Listening to Song " + u + "d.mp3", shared(bare));
        assertEquals("Listening to " + u + "e.mp3", shared(untitled));

        // The Share action sends the current item while the player is not active.
        activity.playlist.setCurrentIndex(full);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Listening to Song (Ann, Best, Dec 2, 2026) " + u + "a.mp3", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void liveStreamTrackInfoShowsTheServerStatisticsOrOnlyTheDescription() throws Exception {
        String stream = statusServer(200,
                "<html><head><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>5,1,9,100,4,128,Ann - Song, live</body></html>", false);
        int live = add(new AudioItemBuilder().setTitle("Radio").setDescription("Our station").setTrackType(TrackType.STREAM), stream);

        select(Podcast6397.CONTEXT_MENU_GET_TRACK_INFO, live);
        // Until the task finishes, a progress dialog is showing and the task is a StreamInfoTask.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(activity.trackInfoTask instanceof StreamInfoTask);
        awaitTrackInfo();
        String nl = System.getProperty("line.separator");
        assertEquals("Online" + nl + "Listeners: 5 (4 unique)" + nl + "Peak listeners: 9" + nl + "Max listeners: 100" + nl
                + "Bitrate: 128 kbps", row(R.id.shoutcast_text));
        // The description comes first, then a blank line, then the song from the status page.
        assertEquals("Our station" + nl + nl + "Ann - Song, live", row(R.id.description_text));
        // The item title "Radio" does not fill the title row; the row shows the no-title text.
        assertEquals("Track has no title", row(R.id.title_text));
        assertNull(row(R.id.artist_text));
        assertNull(row(R.id.album_text));
        assertNull(row(R.id.year_text));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click so that showingTrackInfo has been cleared.
        HostServices.run();
        assertFalse(activity.showingTrackInfo);
        // Robolectric prepares a managed dialog only when it creates it.
        activity.removeDialog(2);

        // A status page that is missing leaves only the description.
        server.stop(0);
        // A 404 status page leaves the statistics row hidden while the description still shows.
        int other = add(new AudioItemBuilder().setDescription("Other").setTrackType(TrackType.STREAM), statusServer(404, "", false));
        select(Podcast6397.CONTEXT_MENU_GET_TRACK_INFO, other);
        awaitTrackInfo();
        assertNull(row(R.id.shoutcast_text));
        assertEquals("Other", row(R.id.description_text));
    }

    @Test
    public void theListsLongPressMenuOpensTrackInfoOfAFeedEpisode() throws Exception {
        AudioItem episode = activity.playlist.getItem(0);
        // Gives the retriever a title for the episode's URI, so LocalInfoTask finds metadata for
        // it.
        ShadowMediaMetadataRetriever.addMetadata(episode.getUri(), MediaMetadataRetriever.METADATA_KEY_TITLE, episode.getTitle());
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Builds the menu as for a long press on list position 0; the loop below keeps the last
        // entry in the track info group.
        activity.onCreateContextMenu(menu, activity.getListView(), new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        MenuItem entry = null;
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == Podcast6397.CONTEXT_MENU_GET_TRACK_INFO)
                entry = menu.getItem(i);
        assertEquals("Track info", entry.getTitle().toString());

        activity.onContextItemSelected(entry);
        assertTrue(activity.trackInfoTask instanceof LocalInfoTask);
        awaitTrackInfo();
        assertEquals("Episode 3: Wrapping up", row(R.id.title_text));
        // The description comes from the feed episode itself.
        assertEquals("The third and last sample episode.", row(R.id.description_text));
    }

    @Test
    public void fileTrackInfoShowsItsMediaMetadata() throws Exception {
        // No file is written: the shadow retriever answers from the metadata registered for this
        // path.
        String path = new File(activity.getFilesDir(), "song.mp3").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Ann");
        int file = add(new AudioItemBuilder().setTitle("Item").setDescription("A file").setTrackType(TrackType.FILE), path);

        select(Podcast6397.CONTEXT_MENU_GET_TRACK_INFO, file);
        assertTrue(activity.trackInfoTask instanceof LocalInfoTask);
        awaitTrackInfo();
        // The title row shows the file's metadata title, not the item title "Item", and the artist
        // row takes the album artist key.
        assertEquals("Song", row(R.id.title_text));
        assertEquals("Ann", row(R.id.artist_text));
        assertNull(row(R.id.album_text));
        assertNull(row(R.id.shoutcast_text));
        assertEquals("A file", row(R.id.description_text));
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheTask() throws Exception {
        int live = add(new AudioItemBuilder().setDescription("Slow").setTrackType(TrackType.STREAM),
                statusServer(200, "<body>1,1,1,1,1,1,x</body>", true));
        select(Podcast6397.CONTEXT_MENU_GET_TRACK_INFO, live);
        TrackInfoTask task = activity.trackInfoTask;
        Dialog progress = ShadowDialog.getLatestDialog();

        // Cancels while the server is still holding its reply on the latch.
        progress.cancel();
        HostServices.run();
        assertTrue(((StreamInfoTask) task).isCancelled());
        assertNull(activity.trackInfoTask);
        assertNull(activity.pendingItem);
        assertFalse(progress.isShowing());
        assertNull(shadowOf(activity).getDialogById(3));
        release.countDown();
        // Once the server replies, showingTrackInfo stays false for 1.5 seconds, so the late reply
        // of a cancelled task opens no dialog.
        assertFalse(HostServices.runUntil(() -> activity.showingTrackInfo, 1500));
    }

    @Test
    public void anAssetThatCannotOpenShowsTheDescriptionAndNoItemToasts() throws Exception {
        // A relative source with no registered metadata, so the file cannot be opened.
        int asset = add(new AudioItemBuilder().setDescription("Bundled").setTrackType(TrackType.FILE), "missing.mp3");
        select(Podcast6397.CONTEXT_MENU_GET_TRACK_INFO, asset);
        awaitTrackInfo();
        assertEquals("Bundled", row(R.id.description_text));
        assertEquals("Track has no title", row(R.id.title_text));

        // Clears the state so that showDialog(3) runs with no pending item, which gives the toast
        // and no dialog.
        activity.showingTrackInfo = false;
        activity.pendingItem = null;
        activity.showDialog(3);
        HostServices.run();
        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getDialogById(3));
        assertFalse(activity.showingTrackInfo);
    }
}
