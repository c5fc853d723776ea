/*
 * Drives playback end to end. setUp installs HostServices, builds Podcast6397 and waits until its
 * three-item playlist is bound to AudioService. click and menu perform a UI action and then run
 * HostServices, so started intents and looper work finish before the assertions. Results are read
 * from the service, from ShadowMediaPlayer's data source and state, from the latest broadcast of
 * an action and from the NotificationManager shadow. Every media source lasts
 * HostServices.MEDIA_DURATION_MS, so finishTrack idles past that length to reach completion.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playback from the list screen through AudioService, and SoundboardService's actions. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Prefix of the app's action, broadcast and extra names.
     */
    private static final String P = "com.mivorio.dev184849.app291783.";
    private Application app;
    private Podcast6397 activity;
    private AudioService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before buildActivity, since install prepares the binders that bindService
        // hands the activity.
        HostServices.install();
        activity = Robolectric.buildActivity(Podcast6397.class).setup().get();
        // Requires the service to hold the activity's own playlist instance (==), not just an
        // equal one.
        assertTrue(HostServices.runUntil(() -> activity.playlist != null && activity.playlist.size() == 3
                && activity.audioService != null && activity.audioService.getPlaylist() == activity.playlist, 20000));
        service = activity.audioService;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        HostServices.run();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        HostServices.run();
    }

    /** Plays the current track to its end. */
    private void finishTrack() {
        // Advances 61000 ms of looper time, 1000 past the track length, so completion fires; run
        // then delivers the intents it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HostServices.MEDIA_DURATION_MS + 1000));
        HostServices.run();
    }

    private DataSource source(AudioService s) {
        // Reads the player.mediaPlayer field of the service passed in.
        return shadowOf(s.player.mediaPlayer).getDataSource();
    }

    private DataSource url(int index) {
        // The expected source is the playlist item's URL turned into a DataSource.
        return DataSource.toDataSource(activity.playlist.getItem(index).getUrl());
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the end, so the most recent broadcast of the action wins; null if none was
        // sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private Object notification(int id) {
        // Notification id 1 is checked for AudioService and id 2 for the soundboard.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void playPauseAndNextFromTheListScreen() {
        click(R.id.play);
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals(0, activity.playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, activity.playlist.getPlayerState());
        assertEquals(url(0), source(service));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.player.mediaPlayer).getState());
        Intent state = lastBroadcast(P + "broadcast.STATE_CHANGED");
        assertEquals("Playing", state.getStringExtra(P + "extra.STATE"));
        // PLAYER_TYPE is 2 here, while the soundboard's broadcast carries 1.
        assertEquals(2, state.getIntExtra(P + "extra.PLAYER_TYPE", 0));
        assertTrue(activity.playlist.getItem(0).isSameAs(state.getParcelableExtra(P + "extra.CURRENT_ITEM")));
        assertNotNull(notification(1));

        // Another app takes the focus: a may-duck loss keeps playing, a full loss pauses.
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(PlayerState.Playing, service.getState());
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlayerState.Paused, service.getState());
        click(R.id.play);
        assertEquals(PlayerState.Playing, service.getState());

        click(R.id.pause);
        assertEquals(PlayerState.Paused, service.getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(service.player.mediaPlayer).getState());
        // Pausing removes the playback notification.
        assertNull(notification(1));

        click(R.id.next);
        assertEquals(1, activity.playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals(url(1), source(service));
        // TRACK_CHANGED carries the new index, 1.
        assertEquals(1, lastBroadcast(P + "broadcast.TRACK_CHANGED").getIntExtra(P + "extra.TRACK_INDEX", -1));
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsFileAndKeepsItsPosition() throws Exception {
        // Waits for the cache service to finish loading Podcast6397_cache.dat before asking for a
        // download.
        assertTrue(HostServices.runUntil(() -> activity.cacheService != null
                && "Podcast6397_cache.dat".equals(activity.cacheService.loadedFilename), 20000));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AudioCacheService cache = activity.cacheService;
        String uri = activity.playlist.getItem(0).getUri();
        // A RoboMenu item carries the download-and-play id; its title "x" plays no part.
        activity.onContextItemSelected(new RoboMenu(activity).add(Podcast6397.CONTEXT_MENU_DOWNLOAD_AND_PLAY, 0, 0, "x"));
        assertTrue(HostServices.runUntil(() -> service.isPlaying(), 20000));
        // Playback must use the cached file's path rather than the item's URL, so it is not
        // streaming.
        assertEquals(DataSource.toDataSource(cache.getPath(uri)), source(service));
        assertFalse(service.isStreaming());
        assertEquals(CacheState.PLAYING, cache.getState(uri));

        // Three seconds of playback before the pause, so the stored position is at least 3000 ms
        // and equals the service's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        click(R.id.pause);
        assertEquals(CacheState.PAUSED, cache.getState(uri));
        assertEquals(service.getPosition(), cache.getPosition(uri));
        assertTrue(cache.getPosition(uri) >= 3000);
    }

    @Test
    public void completionAdvancesByTheRepeatMode() {
        click(R.id.play);
        finishTrack();
        // From track 0 with repeat off, the end of the track moves to index 1.
        assertEquals("off: the next track plays", 1, activity.playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, service.getState());

        // With one-track repeat, completion replays index 1 from its URL.
        menu(R.id.repeat_mode_single);
        finishTrack();
        assertEquals("one track: it plays again", 1, activity.playlist.getCurrentIndex());
        assertEquals(url(1), source(service));
        assertEquals(PlayerState.Playing, service.getState());

        menu(R.id.repeat_mode_all);
        // next from 1 goes to the last track, 2, whose end wraps to 0 under all-tracks repeat.
        click(R.id.next);
        finishTrack();
        assertEquals("all tracks: the end wraps to the first", 0, activity.playlist.getCurrentIndex());
        assertEquals(url(0), source(service));

        menu(R.id.repeat_mode_off);
        // Two nexts from 0 reach the last track; its end with repeat off stops and clears the
        // notification.
        click(R.id.next);
        click(R.id.next);
        finishTrack();
        assertEquals("off: the last track ends playback", 2, activity.playlist.getCurrentIndex());
        assertEquals(PlayerState.Stopped, service.getState());
        assertNull(notification(1));

        // The repeat indicator steps on from the mode in force: off, one track, all tracks, off.
        View indicator = new View(activity);
        indicator.setId(R.id.indicator_repeat_box);
        for (RepeatMode next : new RepeatMode[] {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF}) {
            activity.onClick(indicator);
            assertEquals(next, activity.playlist.getRepeatMode());
        }
    }

    @Test
    public void aTrackThatCannotPlayStopsWithAnError() {
        // Makes setting url(1) as a data source throw, so moving to track 1 fails.
        ShadowMediaPlayer.addException(url(1), new IOException("unreachable"));
        click(R.id.play);
        click(R.id.next);
        assertEquals(PlayerState.Stopped, service.getState());
        String message = lastBroadcast(P + "broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE");
        assertTrue(message, message.contains(activity.playlist.getItem(1).getTitle()));
        // The error message is shown in the track title view as well as broadcast.
        assertEquals(message, ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
        assertNull(notification(1));

        // An error while playing ends the same way.
        DataSource bad = url(0);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(HostServices.MEDIA_DURATION_MS, 0);
            if (ds.equals(bad)) {
                // Schedules an error 1000 ms into track 0 with what 1 and extra -1004.
                info.scheduleErrorAtOffset(1000, 1, -1004);
            }
            return info;
        });
        // prev from the failed track 1 goes to track 0, which starts; finishTrack then passes the
        // 1000 ms error offset.
        click(R.id.prev);
        assertEquals(PlayerState.Playing, service.getState());
        finishTrack();
        assertEquals(PlayerState.Stopped, service.getState());
        assertTrue(lastBroadcast(P + "broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE")
                .contains(activity.playlist.getItem(0).getTitle()));
    }

    @Test
    public void soundboardAnswersItsOwnActions() {
        // HostServices created this service at install, because it is bound and not an
        // IntentService; its playlist is set directly.
        SoundboardService board = HostServices.service(SoundboardService.class);
        board.setPlaylist(activity.playlist);
        // run delivers this PLAY intent with TRACK_INDEX 0 through onStartCommand.
        app.startService(new Intent(P + "soundboard.action.PLAY").setClass(app, SoundboardService.class)
                .putExtra(P + "extra.TRACK_INDEX", 0));
        HostServices.run();
        assertEquals(PlayerState.Playing, board.getState());
        assertEquals(1, lastBroadcast(P + "broadcast.STATE_CHANGED").getIntExtra(P + "extra.PLAYER_TYPE", 0));
        assertNotNull(notification(2));

        // After 5000 ms the position is at least 5000, so a position under 1000 after a second
        // PLAY shows it restarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(board.getPosition() >= 5000);
        sendBoard("PLAY");
        assertTrue("a second play starts over", board.getPosition() < 1000);
        assertEquals(PlayerState.Playing, board.getState());

        sendBoard("PAUSE");
        assertEquals(PlayerState.Paused, board.getState());
        // SKIP moves to index 1 and plays; REWIND right after, near the start, goes back to 0.
        sendBoard("SKIP");
        assertEquals(1, activity.playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, board.getState());
        sendBoard("REWIND");
        assertEquals("rewind near the start goes back a track", 0, activity.playlist.getCurrentIndex());
        sendBoard("STOP");
        assertEquals(PlayerState.Stopped, board.getState());
        assertNull(notification(2));
    }

    private void sendBoard(String action) {
        // Targets SoundboardService explicitly, so HostServices finds its controller by class
        // name.
        app.startService(new Intent(P + "soundboard.action." + action).setClass(app, SoundboardService.class));
        HostServices.run();
    }
}
