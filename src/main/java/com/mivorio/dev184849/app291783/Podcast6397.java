/*
 * Shows a podcast's episode list and lets the user play, stream, download, delete, rewind and
 * share episodes, working with three services. An audio playback service and an audio cache
 * service are bound in onStart and unbound in onStop; a playlist manager loads, expands and saves
 * the playlist in the background. Requests go to the services as start intents or direct calls,
 * and replies come back as broadcasts to four receivers registered in onStart, which write into
 * this activity's package-visible fields. When the playlist goes through the manager, the list
 * fills only after a PLAYLIST_LOADED or PLAYLIST_EXPANDED broadcast. Track details come from
 * background tasks started when the progress dialog is prepared.
 */
package com.mivorio.dev184849.app291783;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Podcast6397 extends SherlockListActivity implements View.OnClickListener {
    private boolean retainingInstance;

    /**
     * Set when showRefreshProgress runs before the options menu exists, so that
     * onCreateOptionsMenu starts the spinner later; it is kept across recreation.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the options menu keeps its refresh item; set only for an expandable playlist.
     */
    private boolean needRefreshAction;
    /**
     * True when the playlist goes through the manager (load, expand, save) instead of being built
     * directly in onCreate; onRestart and onStop contact the manager only when it is true.
     */
    private boolean playlistExpandable;
    /**
     * Refresh item from the latest options menu, or null when that item was removed; while
     * expanding, its action view is replaced by a progress bar.
     */
    private MenuItem refreshItem;

    private AudioServiceReceiver audioReceiver;
    private AudioCacheServiceReceiver cacheReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;

    private PlayMode playMode = PlayMode.STREAM;

    /**
     * List scroll state captured in onSaveInstanceState; onResume applies it once and then clears
     * it.
     */
    private Parcelable listState;
    /**
     * A single toast reused for repeat-mode messages, so that quick taps replace its text rather
     * than queue more toasts.
     */
    private Toast toast = null;

    /**
     * Content view of the track info dialog, inflated when that dialog is created and filled in
     * again each time it is prepared.
     */
    private View trackInfoView;

    /**
     * The shown playlist. It is null until onCreate builds it or a playlist manager broadcast
     * delivers it, and the receivers replace it directly.
     */
    Playlist playlist;
    /**
     * Added to list positions to turn them into playlist indexes in context menus and item clicks.
     */
    private int playlistOffset;

    /**
     * Bound playback service, or null while unbound and after onDestroy, so each use checks it
     * first.
     */
    AudioService audioService;
    boolean audioBound;
    /**
     * Covers the gap between bindService and the connection, so bindAudioService does not bind
     * twice; onStop clears both flags after unbinding.
     */
    private boolean audioBinding;

    /**
     * Bound cache service, also given to the adapter as its cache store. While it is null,
     * downloads and deletes fall back to start intents.
     */
    AudioCacheService cacheService;
    boolean cacheBound;
    private boolean cacheBinding;
    CacheStore cacheStore;

    /**
     * Last status text, kept so it can be saved and shown again after recreation.
     */
    private String statusText;

    /**
     * Views are looked up once with findViewById and cached; onStop and playTrack set them to null
     * so they are looked up again.
     */
    private TextView trackTitleText;
    SeekBar seekBar;
    TextView currentTimeText;

    private ImageView artImage;

    /**
     * -1 marks the colour as not yet read; onCreate then loads it through UiHelper.
     */
    int themeColor = -1;
    /**
     * Vertical scroll of the track info dialog, saved on recreation and used again when the dialog
     * is prepared.
     */
    int scrollY;
    boolean blinkVisible;

    /**
     * Switches that context menu actions check before running; the three sound actions run only
     * when their switch is true.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareItemEnabled = true;
    private boolean shareActionEnabled = false;
    /**
     * True while the track info dialog is in use; it is saved along with the trackInfo strings so
     * the dialog can be rebuilt after recreation.
     */
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    String uri;

    /**
     * Item whose details are being fetched. Preparing the progress dialog starts a task for it,
     * and it is saved so the fetch starts again after recreation.
     */
    AudioItem pendingItem;
    TrackInfoTask trackInfoTask;
    MetadataCacheTask cacheTask;
    boolean pendingRefresh = false;

    /**
     * Dialog ids for showDialog; onCreateDialog builds each one and onPrepareDialog fills it.
     */
    private static final int DIALOG_LICENSE = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Used to post error runnables, so they run after onPrepareDialog returns rather than inside
     * it.
     */
    private final Handler handler = new Handler();
    /**
     * unbindService must receive the same connection object that was given to bindService, so each
     * connection is created once and kept for the activity's lifetime.
     */
    private ServiceConnection audioConnection = new PlaylistServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);

    private ProgressTicker progressTicker = new ProgressTicker(new BlinkRunnable(this));

    Runnable progressUpdater = new ProgressUpdater(this);

    /**
     * Builds the text used to share an item. With no title, the text is just the uri. With a
     * title, it is the title, then in parentheses whichever of artist, album and formatted date
     * exist, joined by commas, then a space and the uri. For example, title T, artist A, no album
     * and a date give "T (A, date) uri". The result is always passed through listening_to, so a
     * null item still returns that string with an empty argument.
     */
    private String formatNowPlaying(AudioItem item) {
        String nowPlaying = "";

        if (item != null) {
            nowPlaying = item.getTitle();
            if (nowPlaying == null || nowPlaying.length() == 0) {
                // Without a title, the uri stands alone, with no parentheses or date.
                nowPlaying = item.getUri();
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    nowPlaying = "";
                } else {
                    nowPlaying = item.getUri();
                }
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String date = item.getDate();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasDate = date != null && date.length() > 0;
                if (hasArtist || hasAlbum || hasDate) {
                    String by = nowPlaying + " (";
                    if (hasArtist) {
                        by += artist;
                        if (hasAlbum) {
                            by += ", " + album;
                        }
                        // The date is parsed by DateParser and shown as a date only, with
                        // abbreviated names, in the device locale.
                        if (hasDate) {
                            by += ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(),
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (hasAlbum) {
                        by += album;
                        if (hasDate) {
                            by += ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(),
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (hasDate) {
                        by += DateUtils.formatDateTime(this, DateParser.parse(date).getTime(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }

                    nowPlaying = by + ")";
                }

                if (nowPlaying.length() > 0) {
                    nowPlaying += " ";
                }
                nowPlaying += item.getUri();
            }
        }
        return getString(R.string.listening_to, nowPlaying);
    }

    /**
     * Asks SetRingtoneService to install a playlist item as the ringtone, notification sound or
     * alarm sound. Each refusal becomes a long toast: no mounted external storage, no playlist, an
     * invalid position, a live stream, or a ringtone requested on a device without a phone radio.
     * type must be one of the three RingtoneManager types, since getSoundTypeName, used in the
     * toast texts, throws on any other.
     */
    private void setSoundFromItem(int playlistPosition, int type) {
        String state = Environment.getExternalStorageState();
        // Storage is checked before the playlist, so its message is shown when both are
        // unavailable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;

                if (playlist.isValidIndex(playlistPosition)) {
                    item = playlist.getItem(playlistPosition);
                }

                if (item != null) {
                    // Live streams are refused before the device type is checked.
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // Only a device without a phone radio is treated as not being a phone
                        boolean isPhone = !(telephonyManager != null
                                && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);

                        if (!isPhone && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            // Passes the item, the playlist's folder and the sound type; results
                            // come back as the RINGTONE_SET or ERROR broadcasts that
                            // SetRingtoneReceiver is registered for.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev184849.app291783.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev184849.app291783.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.mivorio.dev184849.app291783.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to read the saved playlist file, passing maxAgeMillis as its
     * max-age extra. The reply arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which leads
     * to expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.LOAD", null,
                this, Podcast6397_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.FILENAME", "Podcast6397_playlist.json");
        intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * On the first call, creates the playlist adapter. On later calls, it gives the existing
     * adapter the new playlist and, when bound, the cache service, so the ListView keeps one
     * adapter across reloads. It then scrolls back to the position saved by saveListPosition, or
     * to the top when none is saved. A null list does nothing.
     */
    void bindListAdapter(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, cacheService));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                    if (cacheService != null) {
                        adapter.setCacheStore(cacheService);
                    }
                }
            }
            // getPreferences opens the same activity-private file that saveListPosition writes, so
            // the listIndex and listTop keys match.
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Sets the repeat mode on both the service and the shown playlist so they agree, and stores
     * its name under REPEAT_MODE in a shared preferences file. toastText is shown through the
     * reused toast only when it is non-empty; menu-driven changes pass null and stay silent.
     */
    private void setRepeatMode(RepeatMode mode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev184849.app291783.SoundBoardActivity",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Stored by enum name, so renaming a RepeatMode constant would stop values stored
                // earlier from matching.
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            if (toastText != null && toastText.length() > 0) {
                if (toast == null) {
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (toast != null) {
                    toast.setText(toastText);
                    toast.show();
                }
            }
        }
    }

    /**
     * Stores the text for onSaveInstanceState and shows it in the track title view, which is
     * looked up once and cached.
     */
    void setStatusText(String text) {
        statusText = text;

        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(text);
        }
    }

    /**
     * Uses the same cached lookup as the receiver's time update and shares the currentTimeText
     * field with it.
     */
    final void setCurrentTime(String timeString) {
        if (currentTimeText == null) {
            currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(timeString);
        }
    }

    // New track info opens its dialog at the top.
    static void applyTrackInfo(Podcast6397 podcast) {
        podcast.scrollY = 0;
    }

    // Rows show each item's playback and cache state.
    static void updatePlaybackUi(Podcast6397 podcast) {
        BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // True when the cache service holds a downloaded file for the given uri
    final boolean isFileCached(String uri) {
        // Needs a bound cache service and a non-empty uri, then checks the file at the path the
        // service maps the uri to. It returns false while the service is unbound, even if the file
        // exists.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getPath(uri)).exists();
    }

    /**
     * Maps a RingtoneManager type to its display name for toast texts.
     */
    private String getSoundTypeName(int type) {
        switch (type) {
        case RingtoneManager.TYPE_ALARM:
            return getString(R.string.alarm_sound);
        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);
        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Starts playback of a playlist position. The position becomes the playlist's current index,
     * the service is given this playlist, and a play intent carries the index plus, when the cache
     * service has one, the stored resume position as SEEK_TO. Nothing is sent while audioService
     * is null; only the index change stays in the playlist.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // Requires a list adapter. Its item at the position only gates playback and supplies the
        // uri for the resume lookup.
        AudioItem song = (AudioItem) getListAdapter().getItem(position);
        if (song != null && audioService != null) {
            int seekTo = -1;

            audioService.setPlaylist(playlist);
            audioService.refresh();

            audioService.setActive(true);
            Intent startService = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            startService.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", position);

            if (cacheService != null) {
                seekTo = cacheService.getPosition(song.getUri());
                // Zero is sent too, so a rewound track starts from the beginning; a negative
                // result leaves SEEK_TO out.
                if (seekTo >= 0) {
                    startService.putExtra("com.mivorio.dev184849.app291783.extra.SEEK_TO", seekTo);
                }
            }
            startService(startService);

            // Makes setStatusText look the title view up again.
            trackTitleText = null;

            // Binds with the same intent when no bind has finished, and marks the binding as in
            // progress so bindAudioService does not start a second one.
            if (!audioBound) {
                audioBinding = true;
                bindService(startService, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Builds a new manual playlist from the app's playlist source and sends it, with the track
     * resource arrays, to the playlist manager to be expanded and then saved. The refresh spinner
     * shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives. Shuffle carries over
     * from the current playlist and repeat becomes OFF. If the builder returns null, a toast is
     * shown and the list is bound again to the existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.EXPAND", null,
                this, Podcast6397_PlaylistManager.class);
        Playlist expandablePlaylist = new PlaylistBuilder(this)
                .setSource("Podcast6397/podcast_playlist_291783_184849_6397")
                .setType(PlaylistType.MANUAL).setShuffleMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF)
                .setDetailActivity("com.mivorio.dev184849.app291783.Podcast6397_Episode").build();
        if (expandablePlaylist != null) {
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.PLAYLIST", expandablePlaylist);
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Podcast6397_track_files);
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Podcast6397_track_titles);
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Podcast6397_track_descriptions);
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Podcast6397_track_types);
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.FILENAME",
                    "Podcast6397_playlist.json");
            intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // If the menu item does not exist yet, the spinner is deferred through
            // startProgressWhenReady until onCreateOptionsMenu.
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }

    /**
     * Shuffle mode to keep when the playlist is replaced: the shown playlist's if there is one,
     * otherwise the bound service's, otherwise SEQUENTIAL.
     */
    final ShuffleMode getShuffleMode() {
        ShuffleMode shuffle = null;

        if (shuffle == null) {
            if (playlist != null) {
                shuffle = playlist.getShuffleMode();
            } else {
                if (audioService != null) {
                    shuffle = audioService.getShuffleMode();
                } else {
                    shuffle = ShuffleMode.SEQUENTIAL;
                }
            }
        }
        return shuffle;
    }

    /**
     * Stores the first visible row and its pixel offset so bindListAdapter can scroll back there,
     * plus the player state name and current track index when a playlist exists. A row partly
     * scrolled off the top has a negative top, which setSelectionFromTop accepts: row 5 with top
     * -30 is restored with row 5 starting 30 pixels above the list's edge.
     */
    private void saveListPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no child, and 0 then restores to the very top.
        int listTop = (firstChild == null) ? 0 : firstChild.getTop();

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);

                if (playlist != null) {
                    PlayerState playerState = playlist.getPlayerState();
                    editor.putString("playerState", playerState.name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when both the service and the playlist exist and the service holds the same
     * playlist as the shown one. Receivers and controls use it to choose between commanding the
     * service and only moving the local index.
     */
    final boolean isServicePlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Builds a plain text share intent. While the service is active, its now-playing text is
     * wrapped in listening_to and followed by a space and the current item's uri: text N and uri U
     * give listening_to(N) + " " + U. Otherwise, the playlist's current item is formatted by
     * formatNowPlaying. If neither gives any text, the app title is shared.
     */
    private Intent buildShareIntent() {
        String nowPlaying = "";

        if (this.audioService != null && this.audioService.isActive()) {
            String trackName = this.audioService.getNowPlayingText();
            if (trackName != null && trackName.length() > 0) {
                // The no_track string is left out of the share text; only the uri is then added.
                if (!trackName.equals(this.getString(R.string.no_track))) {
                    nowPlaying = getString(R.string.listening_to, trackName);
                }
            }

            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (nowPlaying.length() > 0) {
                    nowPlaying += " ";
                }
                nowPlaying += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            nowPlaying = formatNowPlaying(playlist.getCurrentItem());
        }

        if (nowPlaying.length() == 0) {
            nowPlaying = getString(R.string.listening_to, UiHelper.getAppTitle(this, themeColor));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
        return shareIntent;
    }

    /**
     * Replaces the refresh item's view with an indeterminate progress bar. While the menu is not
     * built yet, it records the request so onCreateOptionsMenu can apply it.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Puts back the refresh icon and drops any deferred request; called when an expansion ends and
     * in onStop.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Sends the shown playlist to the manager to be written to the same file that loadPlaylist
     * reads.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.SAVE", null,
                this, Podcast6397_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.FILENAME", "Podcast6397_playlist.json");
        intent.putExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.PLAYLIST", playlist);
        startService(intent);
    }

    /**
     * Binds without starting playback, using the START action; the two flags stop overlapping
     * binds. BIND_AUTO_CREATE creates the service if it is not running.
     */
    final void bindAudioService() {
        if (!audioBound && !audioBinding) {
            audioBinding = true;
            Intent startService = new Intent("com.mivorio.dev184849.app291783.audio.action.START", null, this,
                    AudioService.class);
            startService.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
            bindService(startService, audioConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Handles the transport buttons. Play gives the service the shown playlist and starts its
     * current index. Pause and stop go to the service whatever it is playing. Previous and next
     * command the service only when it holds this playlist; otherwise they just move the
     * playlist's current index and redraw the rows, so nothing starts playing. The repeat box
     * cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, and shows a toast for each.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent startService = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    startService.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    startService.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
                    startService(startService);
                    Analytics.trackEvent("Podcast", "Play", "Podcast6397");
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent startService = new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass());
                    startService(startService);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent startService = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(startService);
                }
            } else if (id == R.id.prev) {
                if (isServicePlayingPlaylist()) {
                    Intent startService = new Intent(audioService.getPreviousAction(), null, this,
                            audioService.getClass());
                    startService(startService);
                } else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    Intent startService = new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass());
                    startService(startService);
                } else if (playlist != null) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getShuffleMode() == ShuffleMode.SEQUENTIAL) {
                    ShuffleMode mode = ShuffleMode.SHUFFLE;

                } else {
                    ShuffleMode mode = ShuffleMode.SEQUENTIAL;

                }
            } else if (id == R.id.indicator_repeat_box) {
                // Without a playlist, the cycle starts from OFF, so the first tap selects
                // ONE_TRACK.
                RepeatMode mode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;

                switch (mode) {
                case OFF:
                    mode = RepeatMode.ONE_TRACK;
                    setRepeatMode(mode, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    mode = RepeatMode.ALL_TRACKS;
                    setRepeatMode(mode, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    mode = RepeatMode.OFF;
                    setRepeatMode(mode, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Decodes context menu picks: the item id carries the list position and the group id carries
     * the action, as set up in onCreateContextMenu, and playlistOffset turns the position into a
     * playlist index. Every known action returns true even when its guard skips the work.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int position = item.getItemId();
        if (position != -1) {
            position += playlistOffset;

            switch (item.getGroupId()) {
            // Play and stream both call playTrack; they differ only in which cache states offer
            // them in the menu.
            case CONTEXT_MENU_PLAY:
                playTrack(position);
                Analytics.trackEvent("Podcast", "Play", "Podcast6397");
                handled = true;
                break;

            case CONTEXT_MENU_STREAM:
                playTrack(position);
                Analytics.trackEvent("Podcast", "Play", "Podcast6397");
                handled = true;
                break;

            case CONTEXT_MENU_DELETE:
                if (playlist != null) {
                    AudioItem song = playlist.getItem(position);
                    if (song != null) {
                        // A bound cache service is called directly. Otherwise, a DELETE start
                        // intent reaches the same service, whose DELETED broadcast produces the
                        // toast in AudioCacheServiceReceiver.
                        if (cacheService != null) {
                            cacheService.deleteItem(song.getUri());
                        } else {
                            Intent deleteIntent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.DELETE",
                                    null, this, AudioCacheService.class);
                            deleteIntent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", song.getUri());
                            startService(deleteIntent);
                        }
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_CANCEL_DOWNLOAD:
                if (playlist != null && cacheService != null) {
                    AudioItem song = playlist.getItem(position);
                    if (song != null) {
                        cacheService.cancelDownload(song.getUri());
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_PAUSE:
                if (audioService != null) {
                    // Pause and stop apply only when the service plays this playlist and this row
                    // is its current track. isServicePlayingPlaylist has already shown that
                    // playlist is non-null before isCurrentIndex is reached.
                    boolean canPause = isServicePlayingPlaylist() && playlist.isCurrentIndex(position);
                    if (canPause) {
                        audioService.refresh();
                        audioService.setActive(true);

                        Intent startService = new Intent(audioService.getPauseAction(), null, this,
                                audioService.getClass());
                        startService(startService);
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_STOP:
                if (audioService != null) {
                    boolean canStop = isServicePlayingPlaylist() && playlist.isCurrentIndex(position);
                    if (canStop) {
                        audioService.refresh();
                        audioService.setActive(true);

                        Intent startService = new Intent(audioService.getStopAction(), null, this,
                                audioService.getClass());
                        startService(startService);
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_REWIND:
                if (audioService != null && playlist != null) {
                    boolean rewound = false;
                    // For the current track, the player seeks to 0 and the stored resume position
                    // is reset as well. For any other track, only the stored position is reset, so
                    // its next playTrack sends SEEK_TO 0 and starts from the beginning.
                    boolean canRewind = isServicePlayingPlaylist() && playlist.isCurrentIndex(position);
                    if (canRewind) {
                        audioService.refresh();
                        audioService.setActive(true);

                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService.putInt(playlist.getUri(position), 0);
                        }
                        rewound = true;
                    } else if (cacheService != null) {
                        cacheService.putInt(playlist.getUri(position), 0);
                        rewound = true;
                    }

                    // Redraws the rows after a reset so they show the new position.
                    if (rewound) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_DOWNLOAD_AND_PLAY:
                if (playlist != null) {
                    AudioItem song = playlist.getItem(position);
                    // Only remote items that are not live streams can be downloaded.
                    if (song != null && song.isRemote() && !song.getTrackType().isLiveStream()) {
                        if (cacheService != null) {
                            // The third argument asks for playback once the download is done,
                            // matching the AUTOPLAY extra of the intent fallback;
                            // AudioCacheServiceReceiver then starts the track.
                            cacheService.downloadItem(song.getUri(), false, true);
                        } else {
                            Intent downloadIntent = new Intent(
                                    "com.mivorio.dev184849.app291783.AudioCache.action.DOWNLOAD", null, this,
                                    AudioCacheService.class);
                            downloadIntent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", song.getUri());
                            downloadIntent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", true);
                            startService(downloadIntent);
                        }

                        Analytics.trackEvent("Podcast", "Play", "Podcast6397");
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_DOWNLOAD:
                if (playlist != null) {
                    AudioItem song = playlist.getItem(position);
                    if (song != null && song.isRemote() && !song.getTrackType().isLiveStream()) {
                        if (cacheService != null) {
                            cacheService.downloadItem(song.getUri(), false, false);
                        } else {
                            Intent downloadIntent = new Intent(
                                    "com.mivorio.dev184849.app291783.AudioCache.action.DOWNLOAD", null, this,
                                    AudioCacheService.class);
                            downloadIntent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", song.getUri());
                            downloadIntent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
                            startService(downloadIntent);
                        }
                    }
                }
                handled = true;
                break;

            case CONTEXT_MENU_RINGTONE:
                if (ringtoneEnabled) {
                    setSoundFromItem(position, RingtoneManager.TYPE_RINGTONE);
                }
                handled = true;
                break;

            case CONTEXT_MENU_NOTIFICATION:
                if (notificationEnabled) {
                    setSoundFromItem(position, RingtoneManager.TYPE_NOTIFICATION);
                }
                handled = true;
                break;

            case CONTEXT_MENU_ALARM:
                if (alarmEnabled) {
                    setSoundFromItem(position, RingtoneManager.TYPE_ALARM);
                }
                handled = true;
                break;

            case CONTEXT_MENU_SHARE:
                Intent shareIntent = null;

                if (shareItemEnabled) {
                    if (playlist != null) {
                        AudioItem song = playlist.getItem(position);
                        if (song != null) {
                            String nowPlaying = formatNowPlaying(song);
                            if (nowPlaying.length() == 0) {
                                nowPlaying = getString(R.string.listening_to,
                                        UiHelper.getAppTitle(this, this.themeColor));
                            }

                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }

                handled = true;
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;

            case CONTEXT_MENU_GET_TRACK_INFO:
                if (playlist != null) {
                    AudioItem info = playlist.getItem(position);
                    if (info != null) {
                        info.getTrackType().isLiveStream();

                        // The item waits in pendingItem; preparing the progress dialog starts the
                        // fetch for it.
                        pendingItem = info;
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
                handled = true;
                break;

            default:
                // Unknown groups return here straight away, so the fallback below is reached only
                // for an item id of -1.
                return super.onContextItemSelected(item);
            }
        }

        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Sets up the list screen and restores track info, status and refresh state from a saved
     * bundle. It then gets the playlist in one of three ways. If the manager is idle and the
     * playlist is expandable, it asks the manager to load the saved copy. If the manager is idle
     * and the playlist is not expandable, it builds the playlist here and binds the list at once.
     * If the manager is busy, it waits for the manager's broadcast. Services and receivers are
     * connected later, in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the list view that a list activity needs, plus the track_title
        // and time_current views that are looked up later.
        setContentView(R.layout.audio_list);

        Analytics.startSession(this);

        if (themeColor == -1) {
            themeColor = UiHelper.getThemeColor(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            UiHelper.setupActionBar(actionBar, false);
            UiHelper.setActionBarColor(actionBar, themeColor);
        }

        ListView list = getListView();
        // Registering the list makes a long press call onCreateContextMenu.
        registerForContextMenu(list);

        // Semi-transparent frosting over the list background
        View backgroundView = findViewById(R.id.background_frosting);
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(2134061875);
        }

        boolean showingPendingTrack = false;

        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // A dialog that was showing, or a fetch that was pending, counts as track info in use.
            showingPendingTrack = showingTrackInfo;

            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            showingPendingTrack = showingPendingTrack || pendingItem != null;

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // The restored text is shown at once, since the layout now exists.
                setStatusText(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // While the manager is already busy, for instance across a recreation, no second load is
        // started; its broadcast reaches the new receiver registered in onStart.
        if (!Podcast6397_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Passes DAY_IN_MILLIS (86,400,000 ms) normally, and 0 when track info is in use.
                loadPlaylist(showingTrackInfo || showingPendingTrack ? 0 : DateUtils.DAY_IN_MILLIS);
            } else {
                playlist = new PlaylistBuilder(this).setSource("Podcast6397/podcast_playlist_291783_184849_6397")
                        .setContext(this).setType(PlaylistType.MANUAL).setShuffleMode(getShuffleMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setDetailActivity("com.mivorio.dev184849.app291783.Podcast6397_Episode").build();
                bindListAdapter(list);
            }
        } else {
            // On a fresh start, the flags are computed here; after recreation, the saved values
            // are kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this);
                needRefreshAction = playlistExpandable;
            }
            // Only an expansion shows the spinner; a plain load does not.
            if (Podcast6397_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // The volume keys adjust media volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ThemeHelper.apply(this);
    }

    /**
     * Builds the menu for one row from its cache and playback state. Each item's group id is the
     * action and its item id is the row position. Without a bound cache service, only track info
     * and, when enabled, share are offered. Rows that need no download get play, pause, stop,
     * rewind and delete as the player state and stored position allow. Remote rows not yet cached
     * get download, stream, cancel and playback items according to their cache state.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu comes from the registered ListView, so menuInfo is an AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        int playlistPosition = position + playlistOffset;

        // Rows outside the playlist get no items.
        if (playlist != null && playlist.isValidIndex(playlistPosition)) {
            AudioItem item = playlist.getItem(playlistPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (cacheService != null) {
                boolean canDownload = item != null && item.isRemote() && !item.isLocal()
                        && !cacheService.isLoaded(item.getUri());
                if (!canDownload) {
                    // True when this row is the service's current track within this playlist.
                    boolean canPlay = isServicePlayingPlaylist() && playlist.isCurrentIndex(playlistPosition);

                    PlayerState state = playlist.getPlayerState();
                    // Play is offered unless this exact row is already playing, so a paused
                    // current track still shows Play.
                    if (!canPlay || state != PlayerState.Playing) {
                        menu.add(CONTEXT_MENU_PLAY, info.position, 0, R.string.audio_context_menu_play);
                    }

                    if (canPlay) {
                        if (state == PlayerState.Playing || state == PlayerState.Preparing) {
                            menu.add(CONTEXT_MENU_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
                        }

                        if (state != PlayerState.Stopped) {
                            menu.add(CONTEXT_MENU_STOP, info.position, 0, R.string.audio_context_menu_stop);
                        }

                        // For the current track, the player's live position decides whether rewind
                        // is offered; other rows use the resume position stored in the cache
                        // service.
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else {
                        int pos = cacheService.getPosition(item.getUri());
                        if (pos > 0) {
                            menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
                        }
                    }

                    if (item != null && cacheService.isLoaded(item.getUri())) {
                        menu.add(CONTEXT_MENU_DELETE, info.position, 0, R.string.audio_context_menu_delete);
                    }
                } else {
                    boolean addedDownloadOption = false;

                    String uri = item.getUri();
                    if (cacheService != null) {
                        CacheState downloadState = cacheService.getState(uri);
                        // Download is offered unless the file is queued, downloading, downloaded
                        // or playing; download-and-play is also hidden while streaming.
                        addedDownloadOption = downloadState != CacheState.QUEUED
                                && downloadState != CacheState.DOWNLOADING
                                && downloadState != CacheState.DOWNLOADED && downloadState != CacheState.PLAYING;
                    }

                    if (addedDownloadOption) {
                        if (cacheService.getState(item.getUri()) != CacheState.STREAMING) {
                            menu.add(CONTEXT_MENU_DOWNLOAD_AND_PLAY, info.position, 0,
                                    R.string.audio_context_menu_download_and_play);
                        }
                        menu.add(CONTEXT_MENU_DOWNLOAD, info.position, 0, R.string.audio_context_menu_download);
                    }

                    boolean showCancel = false;
                    if (cacheService != null) {
                        // Cancel appears only during an active download, not while the download is
                        // queued.
                        showCancel = cacheService.getState(uri) == CacheState.DOWNLOADING;
                    }

                    if (showCancel) {
                        menu.add(CONTEXT_MENU_CANCEL_DOWNLOAD, info.position, 0,
                                R.string.audio_context_menu_cancel_download);
                    }

                    boolean shouldAddStreamOption = false;
                    if (cacheService != null) {
                        CacheState streamState = cacheService.getState(uri);
                        // Stream is offered unless the item is streaming, downloading, downloaded
                        // or playing; a QUEUED item still offers it.
                        shouldAddStreamOption = streamState != CacheState.STREAMING
                                && streamState != CacheState.DOWNLOADING && streamState != CacheState.DOWNLOADED
                                && streamState != CacheState.PLAYING;
                    }

                    if (shouldAddStreamOption) {
                        menu.add(CONTEXT_MENU_STREAM, info.position, 0, R.string.audio_context_menu_stream);
                    }

                    boolean canPause = isServicePlayingPlaylist() && playlist.isCurrentIndex(playlistPosition);
                    // In this branch, the service's isPlaying and isPaused decide pause and stop,
                    // while the other branch uses the playlist's player state.
                    if (canPause && audioService.isPlaying()) {
                        menu.add(CONTEXT_MENU_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
                    }

                    if (canPause && (audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(CONTEXT_MENU_STOP, info.position, 0, R.string.audio_context_menu_stop);

                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else {
                        int pos = cacheService.getPosition(item.getUri());
                        if (pos > 0) {
                            menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
                        }
                    }
                }
            }
            menu.add(CONTEXT_MENU_GET_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            if (shareItemEnabled) {
                menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates each dialog once per id; onPrepareDialog fills in its contents each time it is
     * shown, using trackInfoView for the track info dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case DIALOG_LICENSE:
            dialog = DialogFactory.createDialog(this);
            break;

        case DIALOG_TRACK_INFO:
            LayoutInflater factory = LayoutInflater.from(this);
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DismissClickListener(this))
                    .setOnCancelListener(new CancelListener(this)).create();
            break;

        case DIALOG_GETTING_TRACK_INFO:
            ProgressDialog progress = new ProgressDialog(this);
            dialog = progress;
            progress.setMessage(getString(R.string.getting_track_info));
            progress.setIndeterminate(true);
            progress.setOnCancelListener(new CancelMetadataListener(this));
            break;

        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.podcast_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
                // The provider's share intent is built once, here, so it reflects the track at
                // menu creation until invalidateOptionsMenu rebuilds the menu.
                provider.setShareHistoryFileName("share_history.xml");
                provider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }

        UiHelper.addCommonMenuItems(menuInflater, menu);

        // refreshItem becomes known only now, so a spinner requested earlier is applied here.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);

            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any running track info task, interrupting it, and releases the service, the pending
     * item and the artwork drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);

        super.onDestroy();

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingItem = null;

        audioService = null;

        if (artImage != null) {
            artImage.setImageDrawable(null);
            artImage.setBackgroundDrawable(null);
            artImage = null;
        }
    }

    /**
     * Opens the episode screen for the tapped row, passing the playlist and the playlist index.
     * CLEAR_TOP brings back an episode screen already in the task, closing the activities above
     * it, instead of adding a new one.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int playlistPosition = position + playlistOffset;
        // Adding playlistOffset can give a negative index, and such rows open nothing.
        if (playlistPosition >= 0) {
            Intent intent = new Intent(this, Podcast6397_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", playlistPosition);
            intent.putExtra("PLAYLIST", playlist);
            startActivity(intent);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Handles options menu actions; anything not handled here goes to UiHelper's shared items and
     * then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;

        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                Intent startService = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(startService);
            }
            value = true;
            break;

        case R.id.preferences:
            startActivity(new Intent(this, PodcastPreferences.class));
            value = true;
            break;

        case R.id.refresh:
            // The scroll position is saved before expanding so that bindListAdapter returns to it
            // when the new list arrives.
            saveListPosition();
            expandPlaylist();
            Analytics.trackEvent("Podcast", "Refresh", "Podcast6397");
            Analytics.logEvent("Podcast", "Refresh", null);
            value = true;
            break;

        case R.id.share:
            value = true;
            startActivity(buildShareIntent());
            break;

        case R.id.shuffle_mode_on:
            ShuffleMode mode1 = ShuffleMode.SHUFFLE;

            break;

        case R.id.shuffle_mode_off:
            ShuffleMode mode2 = ShuffleMode.SEQUENTIAL;

            break;

        case R.id.repeat_mode_off:
            // Repeat items from the menu act only with a playlist and show no toast, unlike the
            // repeat button.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                value = true;
            }
            break;

        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                value = true;
            }
            break;

        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                value = true;
            }
            break;

        case R.id.goto_current_track:
            boolean hasCurrentTrack = false;

            if (playlist != null && audioService != null) {
                // The same check that hides this item in onPrepareOptionsMenu, with a toast for
                // the case where it fails.
                hasCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentTrackIndex = playlist.getCurrentIndex();
                if (hasCurrentTrack && currentTrackIndex != -1) {
                    Intent intent = new Intent(this, Podcast6397_Episode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TRACK_INDEX", currentTrackIndex);
                    intent.putExtra("PLAYLIST", playlist);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
            value = true;
            break;
        }

        if (!value) {
            if (!UiHelper.handleMenuItem(this, item)) {
                value = super.onOptionsItemSelected(item);
            } else {
                value = true;
            }
        }
        return value;
    }

    /**
     * Saves the list position on every pause, so a later bindListAdapter, in this or a recreated
     * instance, scrolls back to it.
     */
    @Override
    protected void onPause() {
        ActivityTracker.pauseAll();
        ActivityTracker.onPause(this);

        super.onPause();
        saveListPosition();

        retainingInstance = false;
    }

    /**
     * For the track info dialog, fills each section from the trackInfo fields, hiding the heading,
     * divider line and text of any empty field. For the progress dialog, starts the fetch for
     * pendingItem: StreamInfoTask on the uri for live streams, MetadataExtractTask on an asset
     * file descriptor for assets, and LocalInfoTask on the uri otherwise. The running task is kept
     * in trackInfoTask so onDestroy can cancel it.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        // An empty title still shows a placeholder, while the other empty fields
                        // are hidden.
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }

                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }

                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }

                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }

                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }

                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }

                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);

                        // The scroll is posted so it runs after the new text has been laid out,
                        // putting back the saved scrollY.
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollToPositionRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            AudioItem info = pendingItem;
            if (info != null) {
                if (info.getTrackType().isLiveStream()) {
                    pendingItem = info;
                    TrackInfoListener listener = new TrackInfoListener(this, info);
                    StreamInfoTask task = new StreamInfoTask(listener);
                    trackInfoTask = task;
                    task.execute(info.getUri());
                } else {
                    pendingItem = info;
                    MediaMetadataListener listener = new MediaMetadataListener(this, info);
                    if (info.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(listener);
                        trackInfoTask = task;
                        try {
                            String uri = info.getUri();
                            String audioFolder = playlist.getFolder();
                            // Asset paths are taken relative to the playlist folder when one is
                            // set: folder F and uri a.mp3 open F/a.mp3.
                            if (audioFolder != null && !"".equals(audioFolder)) {
                                uri = audioFolder + "/" + uri;
                            }
                            // openFd throws IOException for a missing asset or one stored
                            // compressed, and the catch below handles both.
                            AssetFileDescriptor afd = getAssets().openFd(uri);
                            task.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();

                            // On failure, the task and the pending item are cleared and the error
                            // runnable is posted instead of being run here.
                            trackInfoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new ErrorTrackInfoTask(this, info));
                            }
                        }
                    } else {
                        LocalInfoTask task = new LocalInfoTask(listener);
                        trackInfoTask = task;
                        task.execute(info.getUri());
                    }
                }
            } else {
                if (handler != null) {
                    handler.post(new TrackInfoErrorToast(this));
                }
                Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == DIALOG_LICENSE) {
            DialogFactory.prepareDialog(dialog);
        }
    }

    /**
     * Shows go-to-current-track only when the service holds this playlist and the playlist has a
     * current index.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.goto_current_track);
        if (item != null) {
            boolean hasCurrentTrack = false;

            if (playlist != null && audioService != null) {
                hasCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentTrackIndex = playlist.getCurrentIndex();

                item.setVisible(hasCurrentTrack && currentTrackIndex != -1);
            } else {
                item.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable lists, reads the playlist again when returning from the background: a last
     * status of EXPANDED expands again, SAVED loads the saved copy with a one-day age limit, and
     * any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            ActivityTracker.onRestart();

            PlaylistStatus status = Podcast6397_PlaylistManager.loadStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume applies it to the list.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once and then cleared, so later resumes keep the user's own scrolling.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves what onCreate and onRestoreInstanceState read back: list scroll, pending or shown
     * track info with its fields and dialog scroll, status text and the refresh flags. The keys
     * must match those reads exactly.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                // Reads the dialog's live scroll so recreation keeps the reader's place in a long
                // description.
                scrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollY);
            }
        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    /**
     * Binds both services and registers the four receivers, each only when it is not already bound
     * or registered, so repeated starts do not duplicate them; onStop undoes each step. Receivers
     * exist only while the activity is started, so broadcasts sent while it is stopped are not
     * seen.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);

        UiHelper.updateActionBar(getSupportActionBar(), themeColor);

        playMode = PodcastPreferences.getPlayMode(this);

        bindAudioService();

        // Until the cache service connects, downloads and deletes use start intents instead of
        // direct calls.
        if (!cacheBound && !cacheBinding) {
            cacheBinding = true;
            Intent startService = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.START", null, this,
                    AudioCacheService.class);
            bindService(startService, cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (cacheReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheReceiver = new AudioCacheServiceReceiver(this);
            if (cacheReceiver != null) {
                registerReceiver(cacheReceiver, filter);
            }
        }

        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev184849.app291783.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev184849.app291783.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev184849.app291783.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev184849.app291783.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev184849.app291783.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev184849.app291783.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev184849.app291783.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        Analytics.trackScreen(this, "Podcast");
    }

    /**
     * Saves an expandable playlist unless a save is already running, cancels the metadata task,
     * unbinds both services, unregisters every receiver, clears cached views and stops the
     * spinner. Each step matches a registration or bind made in onStart, and the flags are reset
     * so the next onStart binds again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable) {
            // isSaving avoids sending a second save request while one is in progress.
            if (!Podcast6397_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }

        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        if (audioBound) {
            unbindService(audioConnection);
            audioBound = false;
            audioBinding = false;
        }

        // The adapter stops using the cache service before the binding is released.
        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        if (adapter != null) {
            adapter.setCacheStore(null);
        }

        if (cacheBound) {
            unbindService(cacheConnection);
            cacheBound = false;
            cacheBinding = false;
        }

        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        trackTitleText = null;

        // With seekBar null, AudioServiceReceiver skips position updates until the bar is set
        // again.
        seekBar = null;

        hideRefreshProgress();

        ActivityTracker.onStop();

        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Group ids for context menu items, read back in onContextItemSelected; each must stay
     * distinct so that its switch case picks one action.
     */
    static final int CONTEXT_MENU_PLAY = 15;
    static final int CONTEXT_MENU_PAUSE = 16;
    static final int CONTEXT_MENU_STOP = 17;
    static final int CONTEXT_MENU_REWIND = 18;
    static final int CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
    static final int CONTEXT_MENU_DOWNLOAD = 12;
    static final int CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
    static final int CONTEXT_MENU_STREAM = 14;
    static final int CONTEXT_MENU_DELETE = 19;
    static final int CONTEXT_MENU_SHARE = 4;
    static final int CONTEXT_MENU_ALARM = 3;
    static final int CONTEXT_MENU_NOTIFICATION = 2;
    static final int CONTEXT_MENU_RINGTONE = 1;
    static final int CONTEXT_MENU_GET_TRACK_INFO = 6;
}
