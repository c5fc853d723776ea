package com.mivorio.dev184849.app291783;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

/**
 * Background service that plays the current item of its playlist through MediaPlayer: a file the
 * download cache holds, else the item's URL or asset. It takes and yields audio focus, tells the
 * screens of its state, position, track and errors by broadcast, and shows a notification while
 * it plays. SoundboardService answers its own actions through the same members.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusCallback {
	static final String PREFIX = "com.mivorio.dev184849.app291783.";
	static final String ACTION_START = PREFIX + "audio.action.START";
	static final String BROADCAST_STATE_CHANGED = PREFIX + "broadcast.STATE_CHANGED";
	static final String BROADCAST_POSITION_CHANGED = PREFIX + "broadcast.POSITION_CHANGED";
	static final String BROADCAST_TRACK_CHANGED = PREFIX + "broadcast.TRACK_CHANGED";
	static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED";
	static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
	static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
	static final String EXTRA_SEEK_TO = PREFIX + "extra.SEEK_TO";
	static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";
	private static final String CHANNEL_ID = "playback";
	/** Within this many milliseconds of its start, rewinding goes to the previous track. */
	private static final int REWIND_THRESHOLD_MS = 2500;
	private static final float DUCK_VOLUME = 0.1f;

	protected PlayerState playerState = PlayerState.Stopped;
	/** Mirrors playerState for the screens that read the field. */
	PlayerState state = PlayerState.Stopped;
	protected AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
	protected AudioFocusHelper focusHelper;
	protected Playlist playlist;
	protected ManagedMediaPlayer player;

	private AudioItem currentItem;
	private String currentPath;
	private boolean streaming;
	private boolean active;
	private int mode;
	private int pendingSeek = -1;
	private int lastTrackIndex = -1;
	private String notificationText = "";
	private boolean notificationShown;
	private NotificationManager notificationManager;

	AudioCacheService cacheService;
	private boolean cacheBound;
	/** An item to play once the cache, still binding, can say whether it holds its file. */
	private AudioItem waitingItem;
	private final ServiceConnection cacheConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
			if (waitingItem != null) {
				AudioItem item = waitingItem;
				waitingItem = null;
				playItem(item);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cacheService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
		}
		focusHelper = new AudioFocusHelper(getApplicationContext(), this);
	}

	/** The binding screen's intent may carry its player type (START with PLAYER_TYPE). */
	@Override
	public IBinder onBind(Intent intent) {
		setMode(intent.getIntExtra(EXTRA_PLAYER_TYPE, -1));
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_START.equals(action)) {
				setMode(intent.getIntExtra(EXTRA_PLAYER_TYPE, -1));
			} else if (getPlayAction().equals(action)) {
				play(intent);
			} else if (getPauseAction().equals(action)) {
				pausePlayback(true);
			} else if (getStopAction().equals(action)) {
				stopPlayback();
			} else if (getNextAction().equals(action) || getSkipAction().equals(action)) {
				skipTrack();
			} else if (getPreviousAction().equals(action)) {
				previousTrack();
			} else if (getRewindAction().equals(action)) {
				rewindTrack();
			} else if ((PREFIX + "audio.action.URL").equals(action)) {
				handleUrl(intent);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			onRelease();
			player.release();
			player = null;
		}
		setState(PlayerState.Stopped);
		cancelNotification();
		abandonFocus();
		setPrepared(false);
		super.onDestroy();
	}

	public String getPlayAction() {
		return PREFIX + "audio.action.PLAY";
	}

	public String getPauseAction() {
		return PREFIX + "audio.action.PAUSE";
	}

	public String getStopAction() {
		return PREFIX + "audio.action.STOP";
	}

	public String getNextAction() {
		return PREFIX + "audio.action.NEXT";
	}

	public String getPreviousAction() {
		return PREFIX + "audio.action.PREVIOUS";
	}

	public String getSkipAction() {
		return PREFIX + "audio.action.SKIP";
	}

	public String getRewindAction() {
		return PREFIX + "audio.action.REWIND";
	}

	/** The player type that the state broadcasts carry. */
	int getSoundType() {
		return mode;
	}

	/** The id of this service's notification, apart from the other player's. */
	int getAlternateType() {
		return 1;
	}

	/** The player type the screens set (PLAYER_TYPE); type 2, the podcast, plays through the cache. */
	final void setMode(int type) {
		if (type != -1) {
			mode = type;
			if (type == 2) {
				setPrepared(true);
			}
		}
	}

	public final int getMode() {
		return mode;
	}

	/** True prepares the service to play downloaded files (binds the cache), false releases it. */
	public final void setPrepared(boolean useCache) {
		if (useCache && !cacheBound) {
			cacheBound = bindService(new Intent(PREFIX + "AudioCache.action.START", null, this,
					AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		} else if (!useCache && cacheBound) {
			unbindService(cacheConnection);
			cacheBound = false;
			cacheService = null;
			waitingItem = null;
		}
	}

	/** True while the player holds prepared media. */
	public final boolean isPrepared() {
		return player != null && player.supports(PlayerCommand.SEEK_TO);
	}

	public final void setPlaylist(Playlist list) {
		if (playlist != null && list != null && !playlist.isSamePlaylist(list)
				&& playerState != PlayerState.Stopped) {
			stopAudio(currentPath);
		}
		playlist = list;
		if (list != null) {
			list.setPlayerState(playerState);
		}
	}

	public final Playlist getPlaylist() {
		return playlist;
	}

	public final String getPlaylistId() {
		return playlist != null ? playlist.getId() : null;
	}

	/** Brings the playlist in step with the player: its state, and the screens to its track. */
	public final void refresh() {
		if (playlist != null) {
			playlist.setPlayerState(playerState);
			broadcastTrackIfChanged();
		}
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}

	/** Resumes the current item of a playlist that was playing, unless the player is busy already. */
	public final void startPlayback() {
		if (playlist != null && playerState == PlayerState.Stopped && playlist.getPlayerState() == PlayerState.Playing
				&& playlist.getCurrentItem() != null) {
			playItem(playlist.getCurrentItem());
		}
	}

	public final boolean isPlaying() {
		return playerState == PlayerState.Playing;
	}

	public final boolean isPaused() {
		return playerState == PlayerState.Paused;
	}

	public final boolean isBuffering() {
		return playerState == PlayerState.Preparing;
	}

	/** True when the item plays from its URL rather than from a downloaded or local file. */
	public final boolean isStreaming() {
		return streaming && playerState != PlayerState.Stopped;
	}

	public final boolean isReady() {
		return playerState == PlayerState.Playing || playerState == PlayerState.Paused;
	}

	public final PlayerState getState() {
		return playerState;
	}

	public final PlayerState getPlayerState() {
		return playerState;
	}

	public final int getTrackIndex() {
		return playlist != null ? playlist.getCurrentIndex() : -1;
	}

	/** The item loaded in the player; an empty item when there is none. */
	public final AudioItem getCurrentItem() {
		return currentItem != null ? currentItem : AudioItem.empty();
	}

	/** Milliseconds; a seek still waiting for the player counts; -1 without a player. */
	public final int getPosition() {
		if (pendingSeek >= 0) {
			return pendingSeek;
		}
		return player != null && player.supports(PlayerCommand.GET_POSITION) ? player.getCurrentPosition() : -1;
	}

	/** Milliseconds, or -1 while no media is prepared. */
	public final int getDuration() {
		return isReady() && player != null && player.supports(PlayerCommand.GET_DURATION) ? player.getDuration() : -1;
	}

	/** Seeks now when the media is ready, else when it is. */
	public final void seekTo(int millis) {
		if (isReady() && player != null && player.supports(PlayerCommand.SEEK_TO)) {
			player.seekTo(millis);
			broadcastPosition(millis);
		} else {
			pendingSeek = millis;
		}
	}

	public final void setRepeatMode(RepeatMode mode) {
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
	}

	public final ShuffleMode getShuffleMode() {
		return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	final String getTrackName() {
		if (currentItem == null || currentItem.getUri().length() == 0) {
			return getString(R.string.no_track);
		}
		String title = currentItem.getTitle();
		return title != null && title.length() > 0 ? title : currentItem.getUri();
	}

	/** The track name, with its artist when the item has one. */
	public final String getNowPlayingText() {
		String name = getTrackName();
		String artist = currentItem != null ? currentItem.getArtist() : null;
		return artist != null && artist.length() > 0 ? name + " (" + artist + ")" : name;
	}

	/** PLAY: the TRACK_INDEX item (else the current one, else the first) plays, from SEEK_TO; a paused track resumes. */
	void play(Intent intent) {
		int index = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);
		int seek = intent.getIntExtra(EXTRA_SEEK_TO, 0);
		setMode(intent.getIntExtra(EXTRA_PLAYER_TYPE, -1));
		if (playlist == null) {
			fail(getString(R.string.error_no_playlist));
			return;
		}
		if (index != -1) {
			playlist.setCurrentIndex(index);
		} else if (playlist.getCurrentIndex() == -1) {
			playlist.moveToNext(AdvanceReason.MANUAL);
		}
		AudioItem item = playlist.getCurrentItem();
		if (item == null) {
			fail(getString(R.string.no_current_track));
			return;
		}
		if (seek > 0) {
			pendingSeek = seek;
		}
		if (playerState != PlayerState.Stopped && item.isSameAs(currentItem)) {
			broadcastTrackIfChanged();
			requestFocus();
			if (player != null && player.status == ManagedMediaPlayer.Status.PREPARING) {
				setState(PlayerState.Preparing);
			} else if (playerState != PlayerState.Preparing) {
				setState(PlayerState.Playing);
				updateNotification(getTrackName() + " (" + getString(R.string.audio_notification_playing) + ")");
				showPlayingNotification();
			}
		} else {
			playItem(item);
		}
	}

	/** Pauses a playing or preparing track, keeping its position; releaseFocus also yields the focus. */
	final void pausePlayback(boolean releaseFocus) {
		if (playerState == PlayerState.Playing && player != null && player.supports(PlayerCommand.PAUSE)) {
			player.pause();
			onProgressUpdate(getCurrentItem().getUrl(), player.getCurrentPosition());
		} else if (playerState != PlayerState.Preparing) {
			return;
		}
		setState(PlayerState.Paused);
		cancelNotification();
		if (releaseFocus) {
			abandonFocus();
		}
	}

	/** NEXT and SKIP: the next track by the playlist's rules plays. */
	final void skipTrack() {
		if (playlist == null) {
			fail(getString(R.string.error_no_playlist));
		} else if (playlist.moveToNext(AdvanceReason.MANUAL)) {
			playItem(playlist.getCurrentItem());
		}
	}

	/** PREVIOUS: the previous track plays. */
	final void previousTrack() {
		if (playlist == null) {
			fail(getString(R.string.error_no_playlist));
		} else if (playlist.moveToPrevious()) {
			playItem(playlist.getCurrentItem());
		}
	}

	/** REWIND: a track played past its first seconds starts over; otherwise the previous track plays. */
	final void rewindTrack() {
		if (isReady() && getPosition() >= REWIND_THRESHOLD_MS) {
			seekTo(0);
			if (playerState == PlayerState.Paused) {
				requestFocus();
				setState(PlayerState.Playing);
				showPlayingNotification();
			}
		} else {
			previousTrack();
		}
	}

	final void stopPlayback() {
		if (playerState != PlayerState.Stopped) {
			onProgressUpdate(getCurrentItem().getUrl(), 0);
			stopAudio(currentPath);
			broadcastNowPlaying();
			stopSelf();
		}
	}

	/** URL: the intent's data plays as a single item outside the playlist. */
	final void handleUrl(Intent intent) {
		Uri data = intent.getData();
		if (data != null) {
			playItem(new AudioItemBuilder().setSource(data.toString()).build());
		}
	}

	/** Starts loading path into the player; onPrepared starts it. */
	final void startAudio(String path) {
		if (player == null) {
			player = new ManagedMediaPlayer(this);
		} else if (player.supports(PlayerCommand.RESET)) {
			player.reset();
		}
		try {
			if (currentItem != null && currentItem.isBundled()) {
				String folder = playlist != null ? playlist.getFolder() : "";
				player.setDataSource(getAssets().openFd(folder == null || folder.length() == 0 ? path : folder + "/" + path));
			} else {
				player.setDataSource(this, path);
			}
			currentPath = path;
			player.prepareAsync();
		} catch (Exception e) {
			fail(getString(R.string.error_unable_to_play, getTrackName()));
			return;
		}
		setState(PlayerState.Preparing);
		updateNotification(getTrackName() + " (" + getString(R.string.buffering) + ")");
		broadcastNowPlaying();
	}

	/** Stops the player when it holds path; the track shows stopped and the focus is yielded. */
	final void stopAudio(String path) {
		if (path != null && path.equals(currentPath) && player != null) {
			if (player.supports(PlayerCommand.STOP)) {
				player.stop();
			} else {
				player.reset();
			}
			pendingSeek = -1;
			setState(PlayerState.Stopped);
			cancelNotification();
			abandonFocus();
		}
	}

	private void playItem(AudioItem item) {
		if (currentItem != null && !currentItem.isSameAs(item) && playerState != PlayerState.Stopped) {
			onReset();
		}
		currentItem = item;
		broadcastTrackIfChanged();
		if (cacheBound && cacheService == null) {
			waitingItem = item;
			return;
		}
		requestFocus();
		String url = item.getUrl();
		streaming = item.isRemote();
		if (cacheService != null && cacheService.isLoaded(url)) {
			String file = cacheService.getPath(url);
			if (file != null && file.length() > 0 && new File(file).exists()) {
				url = file;
				streaming = false;
			}
		}
		startAudio(url);
	}

	/** Sets the state, keeps the playlist and the cache entry in step, and broadcasts STATE_CHANGED. */
	protected final void setState(PlayerState newState) {
		playerState = newState;
		state = newState;
		if (playlist != null) {
			playlist.setPlayerState(newState);
		}
		String url = currentItem != null ? currentItem.getUrl() : "";
		if (cacheService != null && url.length() > 0) {
			CacheState cacheState = CacheState.STOPPED;
			if (newState == PlayerState.Paused) {
				cacheState = CacheState.PAUSED;
			} else if (newState != PlayerState.Stopped) {
				cacheState = streaming ? CacheState.STREAMING : CacheState.PLAYING;
			}
			cacheService.setState(url, cacheState);
		}
		Intent intent = new Intent(BROADCAST_STATE_CHANGED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(PREFIX + "extra.STATE", newState.name());
		intent.putExtra(EXTRA_PLAYER_TYPE, getSoundType());
		intent.putExtra(PREFIX + "extra.CURRENT_ITEM", currentItem);
		sendBroadcast(intent);
	}

	void requestFocus() {
		if (audioFocus != AudioFocusState.Focused && focusHelper != null
				&& focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
			audioFocus = AudioFocusState.Focused;
		}
	}

	private void abandonFocus() {
		if (audioFocus == AudioFocusState.Focused && focusHelper != null && focusHelper.abandonFocus()) {
			audioFocus = AudioFocusState.NoFocusNoDuck;
		}
	}

	@Override
	public void onFocusGained() {
		audioFocus = AudioFocusState.Focused;
		if (playerState == PlayerState.Playing) {
			showPlayingNotification();
		}
	}

	@Override
	public void onFocusLost(boolean canDuck) {
		audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		if (playerState == PlayerState.Playing) {
			showPlayingNotification();
		}
	}

	/**
	 * Plays the prepared track as the focus allows (full volume, ducked, or paused without focus),
	 * with any waiting seek, and shows the playing notification.
	 */
	final void showPlayingNotification() {
		if (player == null) {
			return;
		}
		if (audioFocus == AudioFocusState.NoFocusNoDuck) {
			pausePlayback(false);
			return;
		}
		if (player.supports(PlayerCommand.SET_VOLUME)) {
			player.setVolume(audioFocus == AudioFocusState.NoFocusCanDuck ? DUCK_VOLUME : 1f);
		}
		if (pendingSeek >= 0 && player.supports(PlayerCommand.SEEK_TO)) {
			int seek = pendingSeek;
			pendingSeek = -1;
			player.seekTo(seek);
			broadcastPosition(seek);
		}
		if (player.supports(PlayerCommand.START) && player.status != ManagedMediaPlayer.Status.STARTED) {
			player.start();
		}
		notificationShown = true;
		postNotification();
	}

	/** Sets the notification text, and shows it at once if the notification is up. */
	final void updateNotification(String text) {
		notificationText = text;
		if (notificationShown) {
			postNotification();
		}
	}

	private void postNotification() {
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		String detail = playlist != null ? playlist.getActivityClassName() : null;
		if (detail != null && detail.endsWith("_Episode")) {
			open = new Intent().setClassName(this, detail);
			open.putExtra("TRACK_INDEX", playlist.getCurrentIndex());
			open.putExtra("PLAYLIST", playlist);
		}
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name))
				.setContentText(notificationText).setOngoing(true);
		if (open != null) {
			open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, open,
					PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));
		}
		notificationManager.notify(getAlternateType(), builder.build());
	}

	private void cancelNotification() {
		notificationShown = false;
		if (notificationManager != null) {
			notificationManager.cancel(getAlternateType());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (playerState == PlayerState.Paused) {
			cancelNotification();
			return;
		}
		setState(PlayerState.Playing);
		updateNotification(getTrackName() + " (" + getString(R.string.audio_notification_playing) + ")");
		showPlayingNotification();
		broadcastNowPlaying();
	}

	/** The next track by the repeat mode plays (the same one under ONE_TRACK); at the end the player stops. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		onPlaybackEnded();
		if (playlist != null && currentItem != null && currentItem.isSameAs(playlist.getCurrentItem())
				&& playlist.moveToNext(AdvanceReason.COMPLETED)) {
			playItem(playlist.getCurrentItem());
		} else {
			stopAudio(currentPath);
			broadcastNowPlaying();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail(getString(R.string.error_unable_to_play, getTrackName()));
		return true;
	}

	/** The error path: the message shows, the player stops and the screens get ERROR. */
	private void fail(String message) {
		onMessage(message);
		if (player != null && player.supports(PlayerCommand.RESET)) {
			player.reset();
		}
		pendingSeek = -1;
		setState(PlayerState.Stopped);
		onAbort();
		cancelNotification();
		abandonFocus();
		Intent intent = new Intent(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(PREFIX + "extra.ERROR_MESSAGE", message);
		sendBroadcast(intent);
	}

	private void broadcastPosition(int millis) {
		Intent intent = new Intent(BROADCAST_POSITION_CHANGED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(PREFIX + "extra.FILE", getCurrentItem().getUrl());
		intent.putExtra(PREFIX + "extra.SEEK_POSITION", millis);
		sendBroadcast(intent);
	}

	private void broadcastTrackIfChanged() {
		int index = getTrackIndex();
		if (index != lastTrackIndex) {
			lastTrackIndex = index;
			Intent intent = new Intent(BROADCAST_TRACK_CHANGED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_TRACK_INDEX, index);
			sendBroadcast(intent);
		}
	}

	private void broadcastNowPlaying() {
		Intent intent = new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", getNowPlayingText());
		sendBroadcast(intent);
	}

	/** The track being left for another keeps its position in the cache and shows stopped. */
	protected void onReset() {
		if (cacheService != null && player != null && player.supports(PlayerCommand.GET_POSITION)) {
			onProgressUpdate(currentItem.getUrl(), player.getCurrentPosition());
			cacheService.setState(currentItem.getUrl(), CacheState.STOPPED);
		}
	}

	/** A finished track starts from the beginning next time. */
	protected void onPlaybackEnded() {
		if (currentItem != null) {
			onProgressUpdate(currentItem.getUrl(), 0);
		}
	}

	/** Before the player is released, the track keeps its position in the cache. */
	protected void onRelease() {
		if (currentItem != null && player.supports(PlayerCommand.GET_POSITION) && playerState != PlayerState.Stopped) {
			onProgressUpdate(currentItem.getUrl(), player.getCurrentPosition());
		}
	}

	/** A track that failed to play shows the error in the cache. */
	protected void onAbort() {
		if (cacheService != null && currentItem != null && currentItem.getUrl().length() > 0) {
			cacheService.setState(currentItem.getUrl(), CacheState.ERROR);
		}
	}

	/** Keeps a track's position in the cache, so it resumes there. */
	protected void onProgressUpdate(String url, long progress) {
		if (cacheService != null && url != null && url.length() > 0) {
			cacheService.putInt(url, (int) progress);
		}
	}

	protected void onMessage(String message) {
		if (message != null && message.length() > 0) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}
}
