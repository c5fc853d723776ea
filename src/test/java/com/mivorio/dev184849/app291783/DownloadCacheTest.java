/*
 * Robolectric tests of AudioCacheService and FileDownloader, driven both from the list screen and
 * directly. They cover download, download-and-play and delete from the context menu, cancelling a
 * transfer in progress, and failing on a 404 or an HTML answer. They also cover saving and
 * reloading the cache map, and MetadataCacheTask reconciling entries with files. setUp registers a
 * receiver that records every cache and downloader broadcast, and seen(action) filters that record
 * by action. startServer serves a slow MP3 whose body stalls on the release latch, so a download
 * can be caught half done; tearDown opens the latch and stops the server.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import podcasthost.PodcastHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {
    /**
     * Actions and extras are named with this prefix, e.g. P + "extra.TO_PATH".
     */
    private static final String P = "com.mivorio.dev184849.app291783.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> seen = new ArrayList<>();
    /**
     * Holds the slow response after its first 4 KB until the test or tearDown counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        HostServices.install();
        // Mounted storage lets the cache place files under the external storage directory, which
        // the first test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentFilter filter = new IntentFilter();
        for (String a : new String[] {"AudioCache.broadcast.DOWNLOADED", "AudioCache.broadcast.DELETED",
                "AudioCache.broadcast.ERROR", "AudioCache.broadcast.LOADED", "FileDownloader.broadcast.PROGRESS",
                "FileDownloader.broadcast.CANCELLED", "FileDownloader.broadcast.ERROR"})
            filter.addAction(P + a);
        // An intent matches a filter only if each of its categories is in the filter, so adding
        // the default category keeps broadcasts that carry it from being dropped.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // Opening the latch lets a handler still blocked in await finish at once instead of after
        // its 10 second timeout.
        release.countDown();
        if (server != null)
            server.stop(0);
    }

    private List<Intent> seen(String action) {
        List<Intent> list = new ArrayList<>();
        for (Intent i : seen)
            if ((P + action).equals(i.getAction()))
                list.add(i);
        return list;
    }

    private Podcast6397 startList() throws Exception {
        Podcast6397 activity = Robolectric.buildActivity(Podcast6397.class).setup().get();
        // Waits up to 20000 ms until the list holds its three episodes and the cache service has
        // loaded Podcast6397_cache.dat.
        assertTrue(HostServices.runUntil(() -> activity.playlist != null && activity.playlist.size() == 3
                && activity.cacheService != null && "Podcast6397_cache.dat".equals(activity.cacheService.loadedFilename), 20000));
        return activity;
    }

    /** Local server: /page.html answers HTML; /slow.mp3 sends 4 KB of 64 KB, then waits for release. */
    private String startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean html = exchange.getRequestURI().getPath().endsWith(".html");
            exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=UTF-8" : "audio/mpeg");
            // The declared length is 6 for the "<html>" body and 65536 for audio, so a stalled
            // audio body reports a total larger than what has arrived.
            exchange.sendResponseHeaders(200, html ? 6 : 65536);
            try (OutputStream out = exchange.getResponseBody()) {
                if (html) {
                    out.write("<html>".getBytes());
                    return;
                }
                out.write(new byte[4096]);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[65536 - 4096]);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void downloadDownloadAndPlayAndDeleteFromListContextMenu() throws Exception {
        Podcast6397 activity = startList();
        AudioCacheService cache = activity.cacheService;
        String uri = activity.playlist.getItem(0).getUri();
        RoboMenu menu = new RoboMenu(activity);

        // The group id picks the action and the item id picks the playlist row, here row 0.
        activity.onContextItemSelected(menu.add(Podcast6397.CONTEXT_MENU_DOWNLOAD, 0, 0, "Download"));
        HostServices.run();

        File file = new File(cache.getPath(uri));
        assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/podcasthost/files/episode3.mp3").toPath()),
                Files.readAllBytes(file.toPath()));
        assertEquals(CacheState.DOWNLOADED, cache.getState(uri));
        assertTrue(cache.isLoaded(uri));
        Intent done = seen("AudioCache.broadcast.DOWNLOADED").get(0);
        assertEquals(file.getAbsolutePath(), done.getStringExtra(P + "extra.TO_PATH"));
        Intent progress = seen("FileDownloader.broadcast.PROGRESS").get(seen("FileDownloader.broadcast.PROGRESS").size() - 1);
        // The last PROGRESS broadcast reports bytes equal to the total, 2048 of 2048, so the final
        // update marks a full copy.
        assertEquals(2048L, progress.getLongExtra(P + "extra.PROGRESS_BYTES", 0));
        assertEquals(2048L, progress.getLongExtra(P + "extra.TOTAL_BYTES", 0));

        // Download and play: DOWNLOADED starts the player on the downloaded file.
        String second = activity.playlist.getItem(1).getUri();
        activity.onContextItemSelected(menu.add(Podcast6397.CONTEXT_MENU_DOWNLOAD_AND_PLAY, 1, 0, "Download and play"));
        AudioService player = HostServices.service(AudioService.class);
        assertTrue(HostServices.runUntil(() -> player.isPlaying(), 20000));
        assertEquals(second, player.getCurrentItem().getUri());
        assertFalse(player.isStreaming());
        assertTrue(new File(cache.getPath(second)).exists());

        activity.onContextItemSelected(menu.add(Podcast6397.CONTEXT_MENU_DELETE, 0, 0, "Delete"));
        // Deleting row 0 removes its file and returns the entry to READY; the test polls for this
        // for up to 20000 ms.
        assertTrue(HostServices.runUntil(() -> !file.exists() && cache.getState(uri) == CacheState.READY, 20000));
        assertFalse(cache.isLoaded(uri));
        assertEquals(1, seen("AudioCache.broadcast.DELETED").size());
        assertEquals(app.getString(R.string.downloaded_file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStopsRunningDownloadAndLeavesNoFile() throws Exception {
        String uri = startServer() + "/slow.mp3";
        AudioCacheService cache = HostServices.service(AudioCacheService.class);
        // downloadItem only queues the work: Robolectric records the started service intent
        // without running it, so the test runs it itself.
        assertTrue(cache.downloadItem(uri, false, false));
        assertEquals(CacheState.QUEUED, cache.getState(uri));
        // One FileDownloader instance downloads on a worker thread while CANCEL arrives, as on a device.
        Intent download = shadowOf(app).getNextStartedService();
        FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, download).create().get();
        // onHandleIntent blocks in the download loop, so it must run off the main thread for
        // cancelDownload to be sent meanwhile.
        Thread worker = new Thread(() -> downloader.onHandleIntent(download));
        worker.start();
        File file = new File(cache.getPath(uri));
        assertTrue(HostServices.runUntil(() -> !seen("FileDownloader.broadcast.PROGRESS").isEmpty(), 20000));
        assertEquals(CacheState.DOWNLOADING, cache.getState(uri));
        // The partial file exists once the first 4 KB has been written.
        assertTrue(file.exists());

        cache.cancelDownload(uri);
        // The cancel intent goes to the same downloader instance as start id 2, so the running
        // download can see it.
        downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Releasing the server unblocks the read. The copy loop then stops on the cancelled flag,
        // and the partial file is deleted because the copy never completed.
        release.countDown();
        worker.join(5000);
        // Runs the broadcasts the worker posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(CacheState.CANCELLED, cache.getState(uri));
        assertTrue(seen("AudioCache.broadcast.DOWNLOADED").isEmpty());
        assertTrue(seen("FileDownloader.broadcast.ERROR").isEmpty());
        assertFalse(cache.isLoaded(uri));
    }

    @Test
    public void failedFetchAndHtmlAnswerEndInErrorWithMessage() throws Exception {
        AudioCacheService cache = HostServices.service(AudioCacheService.class);
        // One URL answers 404 and the other answers text/html; each must end in ERROR with no file
        // left.
        String missing = PodcastHost.BASE_URL + "missing.mp3";
        String page = startServer() + "/page.html";
        for (String uri : new String[] {missing, page}) {
            cache.downloadItem(uri, false, false);
            HostServices.run();
            assertEquals(CacheState.ERROR, cache.getState(uri));
            assertFalse(new File(cache.getPath(uri)).exists());
        }
        List<Intent> errors = seen("AudioCache.broadcast.ERROR");
        assertEquals(2, errors.size());
        // The first error message carries the HTTP code; the HTML answer fails the content-type
        // check instead.
        assertTrue(errors.get(0).getStringExtra(P + "extra.ERROR_MESSAGE").contains("404"));
        assertEquals(missing, errors.get(0).getStringExtra(P + "extra.FILE"));
        assertEquals("Unacceptable content-type.", errors.get(1).getStringExtra(P + "extra.ERROR_MESSAGE"));
        assertTrue(seen("AudioCache.broadcast.DOWNLOADED").isEmpty());
    }

    @Test
    public void cacheMapIsSavedOnDestroyAndLoadedAgain() throws Exception {
        String uri = PodcastHost.BASE_URL + "episode1.mp3";
        AudioCacheService cache = HostServices.service(AudioCacheService.class);
        cache.requestAudio("Podcast6397_cache.dat");
        HostServices.run();
        assertEquals("Podcast6397_cache.dat", cache.loadedFilename);
        assertFalse(cache.hasItem(uri));
        // Sets a position of 1234, the loaded flag and the stored file name, which onDestroy then
        // writes to the file.
        cache.putItem(uri, 1234, CacheState.DOWNLOADED);
        cache.putBoolean(uri, true);
        cache.putString(uri, "one.mp3");
        cache.onDestroy();
        HostServices.run();
        assertTrue(app.getFileStreamPath("Podcast6397_cache.dat").exists());

        AudioCacheService again = Robolectric.buildService(AudioCacheService.class).create().get();
        again.requestAudio("Podcast6397_cache.dat");
        HostServices.run();
        assertEquals(1234, again.getPosition(uri));
        assertTrue(again.isLoaded(uri));
        assertEquals(CacheState.DOWNLOADED, again.getState(uri));
        // The path is the cache directory plus the stored name "one.mp3".
        assertEquals(again.getDirectory() + File.separator + "one.mp3", again.getPath(uri));
        // There are two LOADED broadcasts, one for each service that read the file.
        assertEquals(2, seen("AudioCache.broadcast.LOADED").size());

        Parcel parcel = Parcel.obtain();
        ((AudioCacheMap) again.cacheMap).writeToParcel(parcel, 0);
        // The read must start at offset 0, where the write began.
        parcel.setDataPosition(0);
        AudioCacheMap copy = (AudioCacheMap) AudioCacheMap.CREATOR.createFromParcel(parcel);
        assertEquals(1234, copy.getPosition(uri));
        assertEquals("one.mp3", copy.getName(uri));

        try (FileOutputStream out = app.openFileOutput("Podcast6397_cache.dat", Context.MODE_PRIVATE)) {
            // Overwrites the saved map with a short byte sequence; loading it leaves
            // loadedFilename empty and sends one ERROR broadcast.
            out.write(new byte[] {0, 0, 0, 5, 1});
        }
        AudioCacheService third = Robolectric.buildService(AudioCacheService.class).create().get();
        third.requestAudio("Podcast6397_cache.dat");
        HostServices.run();
        assertEquals("", third.loadedFilename);
        assertEquals(1, seen("AudioCache.broadcast.ERROR").size());
    }

    @Test
    public void metadataCacheTaskReconcilesEntriesWithFilesAndPlayer() throws Exception {
        Podcast6397 activity = startList();
        AudioCacheService cache = activity.cacheService;
        String gone = activity.playlist.getItem(0).getUri();
        String kept = activity.playlist.getItem(1).getUri();
        String playing = activity.playlist.getItem(2).getUri();
        // gone is marked downloaded with no file, kept is marked downloaded with an empty file
        // present, and playing is put in the PLAYING state.
        for (String uri : new String[] {gone, kept}) {
            cache.putBoolean(uri, true);
            cache.setState(uri, CacheState.DOWNLOADED);
        }
        new File(cache.getDirectory()).mkdirs();
        new File(cache.getPath(kept)).createNewFile();
        cache.setState(playing, CacheState.PLAYING);

        runTask(activity);
        assertFalse(cache.isLoaded(gone));
        assertTrue(cache.isLoaded(kept));
        assertNotNull(activity.audioService);
        // The entry left in PLAYING is moved to STOPPED.
        assertEquals(CacheState.STOPPED, cache.getState(playing));

        // Without mounted storage no completed entry counts as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        runTask(activity);
        assertFalse(cache.isLoaded(kept));
    }

    private static void runTask(Podcast6397 activity) throws Exception {
        // Runs one MetadataCacheTask and polls for up to 20000 ms until it reports FINISHED.
        MetadataCacheTask task = new MetadataCacheTask(activity);
        task.execute();
        assertTrue(HostServices.runUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED, 20000));
    }
}
