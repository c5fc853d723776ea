/*
 * Robolectric tests of Podcast6397_Episode as opened from a row of the list. They cover the
 * episode's texts, play and pause, the download-first play mode, and which options and context
 * items each download and playback state offers. They also cover seek positions saved per URL, and
 * download progress, cancel and error messages. setUp waits for the list's three episodes and the
 * loaded cache. open(row) clicks the row, starts the episode screen with the intent the list sent,
 * and waits for both services to bind. The helpers read a view's text or visibility, the current
 * track's URL and the ids of the visible menu items.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import podcasthost.PodcastHost;

/** The episode screen, opened from a row of the list screen. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Podcast6397 list;
    private Podcast6397_Episode ep;

    @Before
    public void setUp() throws Exception {
        HostServices.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        list = Robolectric.buildActivity(Podcast6397.class).setup().get();
        assertTrue(HostServices.runUntil(() -> list.playlist != null && list.playlist.size() == 3
                && list.cacheService != null && "Podcast6397_cache.dat".equals(list.cacheService.loadedFilename), 20000));
    }

    @After
    public void tearDown() {
        release.countDown();
        if (server != null)
            server.stop(0);
    }

    /** Clicks a row of the list and starts the episode screen with the intent the list sent. */
    private ActivityController<Podcast6397_Episode> open(int row) throws Exception {
        // Both the position and the id passed to the click are the row number.
        list.getListView().performItemClick(null, row, row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Podcast6397_Episode.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before the services are
        // awaited.
        ActivityController<Podcast6397_Episode> controller = Robolectric.buildActivity(Podcast6397_Episode.class, intent).setup();
        ep = controller.get();
        // Waits up to 20000 ms for both the audio and the cache service to be bound.
        assertTrue(HostServices.runUntil(() -> ep.audioService != null && ep.cacheService != null, 20000));
        return controller;
    }

    private String text(int id) {
        return ((TextView) ep.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return ep.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String url() {
        // Follows trackIndex, which onNewIntent can change, so it names the track shown even after
        // a new intent.
        return ep.playlist.getItem(ep.trackIndex).getUrl();
    }

    private void click(int id) {
        ep.findViewById(id).performClick();
        // Runs the work the click posted before the test checks the result.
        HostServices.run();
    }

    private String options() {
        RoboMenu menu = new RoboMenu(ep);
        ep.onCreateOptionsMenu(menu);
        ep.onPrepareOptionsMenu(menu);
        StringBuilder ids = new StringBuilder();
        // Only these four options are reported, by resource entry name, in this order.
        for (int id : new int[] {R.id.download, R.id.cancel_download, R.id.delete, R.id.goto_current_track})
            if (menu.findItem(id).isVisible())
                ids.append(app.getResources().getResourceEntryName(id)).append(' ');
        return ids.toString().trim();
    }

    private String context() {
        ContextMenuBuilder menu = new ContextMenuBuilder(ep);
        // Context items are reported by id in menu order, with the menu built as for a long press
        // on the play button.
        ep.onCreateContextMenu(menu, ep.findViewById(R.id.play), null);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            ids.append(menu.getItem(i).getItemId()).append(' ');
        return ids.toString().trim();
    }

    private void contextItem(int id) {
        ep.onContextItemSelected(new RoboMenu(ep).add(0, id, 0, "x"));
        HostServices.run();
    }

    @Test
    public void rowOpensEpisodeAndPlayPlaysIt() throws Exception {
        open(1);
        assertEquals("Episode 2: The middle", text(R.id.title_text));
        assertEquals("2 of 3", text(R.id.track_text));
        assertTrue(text(R.id.date_text).startsWith("Nov 25"));
        assertEquals("The second sample episode.", text(R.id.description_text));
        // Before playback the total reads 12:34; after play it shows 1:00, the length the player
        // reports.
        assertEquals("12:34", text(R.id.time_total));
        assertFalse(shown(R.id.pause));

        click(R.id.play);
        AudioService service = ep.audioService;
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals(1, service.getTrackIndex());
        // Streaming mode hands the episode URL itself to the media player.
        assertEquals(DataSource.toDataSource(url()), shadowOf(service.player.mediaPlayer).getDataSource());
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));
        assertEquals("Streaming", text(R.id.status_text));
        assertEquals("1:00", text(R.id.time_total));

        click(R.id.pause);
        assertEquals(PlayerState.Paused, service.getState());
        assertTrue(shown(R.id.play));
    }

    @Test
    public void playDownloadsFirstWhenThePreferenceSaysSo() throws Exception {
        // With PLAY_MODE set to DOWNLOAD, play first downloads the file and then plays it from the
        // cache path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PodcastPreferences.PLAY_MODE, "DOWNLOAD").commit();
        open(2);
        click(R.id.play);
        assertTrue(ep.cacheService.isLoaded(url()));
        // Play with download-first keeps the episode's index, 2, as the playing track.
        assertEquals(2, ep.audioService.getTrackIndex());
        assertEquals(PlayerState.Playing, ep.audioService.getState());
        assertEquals(DataSource.toDataSource(ep.cacheService.getPath(url())), shadowOf(ep.audioService.player.mediaPlayer).getDataSource());
        assertEquals("Playing", text(R.id.status_text));
        assertTrue(shown(R.id.pause));
    }

    @Test
    public void menusFollowDownloadAndPlaybackState() throws Exception {
        open(1);
        assertEquals("download", options());
        // The context ids change with state: 11 12 14 before a download, 13 14 while queued, 15 19
        // once downloaded, and 16 17 19 during playback, with 18 added only when the seek bar has
        // moved past 0.
        assertEquals("11 12 14", context());

        shadowOf(ep).clickMenuItem(R.id.download);
        assertEquals(CacheState.QUEUED, ep.cacheService.getState(url()));
        assertEquals("cancel_download", options());
        assertEquals("13 14", context());
        HostServices.run();
        // Running the queued work completes the download, so status and menus move to the
        // downloaded state.
        assertTrue(ep.cacheService.isLoaded(url()));
        assertEquals("Downloaded", text(R.id.status_text));
        assertEquals("delete", options());
        assertEquals("15 19", context());

        // Item 15 starts playback of the downloaded file, and delete stays the only download
        // option.
        contextItem(15);
        assertEquals(PlayerState.Playing, ep.audioService.getState());
        assertTrue(ep.audioService.isPrepared());
        assertEquals("delete", options());
        assertEquals(ep.seekBar.getProgress() > 0 ? "16 17 18 19" : "16 17 19", context());

        // Showing track 0 while track 1 plays adds goto_current_track, which returns the screen to
        // the playing episode.
        ep.onNewIntent(new Intent().putExtra("TRACK_INDEX", 0));
        assertEquals("Episode 3: Wrapping up", text(R.id.title_text));
        assertEquals("download goto_current_track", options());
        shadowOf(ep).clickMenuItem(R.id.goto_current_track);
        assertEquals("Episode 2: The middle", text(R.id.title_text));

        shadowOf(ep).clickMenuItem(R.id.stop);
        HostServices.run();
        assertEquals(PlayerState.Stopped, ep.audioService.getState());
        assertTrue(shown(R.id.play));

        shadowOf(ep).clickMenuItem(R.id.delete);
        assertTrue(HostServices.runUntil(() -> !ep.cacheService.isLoaded(url()), 20000));
        assertEquals("Deleted", text(R.id.status_text));
        assertEquals("download", options());
    }

    @Test
    public void draggedPositionIsSavedForTheUrlAndPlayStartsThere() throws Exception {
        ActivityController<Podcast6397_Episode> first = open(1);
        SeekBar bar = (SeekBar) ep.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // A drag is replayed by hand: set the progress, report it as coming from the user, then
        // end the touch, which saves 30000 ms for this URL.
        bar.setProgress(30000);
        drag.onProgressChanged(bar, 30000, true);
        drag.onStopTrackingTouch(bar);
        assertEquals("0:30", text(R.id.time_current));
        assertEquals(30000, ep.cacheService.getPosition(url()));
        // Destroying and reopening the screen shows that the position comes back from the cache,
        // not from the old view.
        first.pause().stop().destroy();

        open(1);
        assertEquals(30000, ((SeekBar) ep.findViewById(R.id.seekbar)).getProgress());
        assertEquals("0:30", text(R.id.time_current));
        click(R.id.play);
        assertEquals(30000, ep.audioService.getPosition());

        bar = (SeekBar) ep.findViewById(R.id.seekbar);
        // While playing, ending a drag seeks the player and stores the same position, here 45000
        // ms.
        bar.setProgress(45000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        HostServices.run();
        assertEquals(45000, ep.audioService.getPosition());
        assertEquals(45000, ep.cacheService.getPosition(url()));

        // Rewind sets both the player and the saved position back to 0.
        shadowOf(ep).clickMenuItem(R.id.rewind);
        HostServices.run();
        assertEquals(0, ep.audioService.getPosition());
        assertEquals(0, ep.cacheService.getPosition(url()));
        assertEquals("0:00", text(R.id.time_current));
    }

    @Test
    public void downloadShowsProgressAndErrorsShowTheirMessage() throws Exception {
        // Sends two 4 KB chunks 700 ms apart, then waits on release, so progress stops at 8192 of
        // 65536 bytes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, 65536);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 2; i++) {
                    out.write(new byte[4096]);
                    out.flush();
                    Thread.sleep(700);
                }
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[65536 - 8192]);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        // Row 0 points at the slow server and row 2 at a URL that answers 404.
        list.playlist.getItems().set(0, new AudioItemBuilder(list.playlist.getItem(0))
                .setSource("http://127.0.0.1:" + server.getAddress().getPort() + "/slow.mp3").build());
        list.playlist.getItems().set(2, new AudioItemBuilder(list.playlist.getItem(2))
                .setSource(PodcastHost.BASE_URL + "missing.mp3").build());
        open(0);

        shadowOf(ep).clickMenuItem(R.id.download);
        // One FileDownloader instance works on its own thread, as on a device.
        FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class).create().get();
        // The started download intent goes to this one instance as start id 1.
        downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        String progress = "Downloading " + Formatter.formatShortFileSize(ep, 8192) + " of " + Formatter.formatShortFileSize(ep, 65536);
        assertTrue(text(R.id.status_text), HostServices.runUntil(() -> text(R.id.status_text).equals(progress), 20000));
        ProgressBar bar = (ProgressBar) ep.findViewById(R.id.download_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar counts kilobytes: 8192 bytes gives 8, and the 65536 total gives a max of 64.
        assertEquals(8, bar.getProgress());
        assertEquals(64, bar.getMax());
        // While the copy is stalled, the only download option is cancel_download.
        assertEquals("cancel_download", options());

        shadowOf(ep).clickMenuItem(R.id.cancel_download);
        // Cancel reaches the same instance as start id 2 while the first command is still copying.
        downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        release.countDown();
        // Waits until the downloader calls stopSelf with id 2, the cancel command's id, so the
        // download has ended before the status is read.
        assertTrue(HostServices.runUntil(() -> shadowOf(downloader).getStopSelfId() == 2, 20000));
        HostServices.run();
        assertEquals("Download cancelled", text(R.id.status_text));
        assertEquals(View.GONE, bar.getVisibility());

        ep.onNewIntent(new Intent().putExtra("TRACK_INDEX", 2));
        shadowOf(ep).clickMenuItem(R.id.download);
        HostServices.run();
        // Row 2's 404 answer shows as an error message that contains the code.
        assertTrue(text(R.id.status_text), text(R.id.status_text).matches("Error: .*404.*"));
    }
}
