/*
 * Shows one episode of a podcast playlist (title, relative date, description, artist, seek bar and
 * play/pause buttons) and drives its playback and download through two bound services:
 * AudioService plays audio and AudioCacheService keeps a per-URL cache state and saved position.
 * onStart binds both services and registers three broadcast receivers, and onStop saves the cache,
 * unbinds and unregisters them, so all service-dependent code checks for null. trackIndex picks
 * the playlist item; loadTrack fills the views, and syncPlayback aligns the seek bar with either
 * the live player or the stored position. Broadcasts about player state, position, track changes,
 * download progress and cache events keep the status text, buttons and menus in step. playTrack
 * chooses between direct play, cached play, streaming and download-then-play from the item kind
 * and the play mode.
 */
package com.mivorio.dev184849.app291783;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast6397_Episode extends SherlockActivity {
	/**
	 * Index into the activity_classes string array whose entry, prefixed with the package name,
	 * equals the Podcast6397 class name; stays -1 if none matches, and then the action bar falls
	 * back to the app name.
	 */
	int activityIndex = -1;
	/**
	 * Playlist position of the episode on screen; -1 means nothing is loaded yet. It is saved
	 * under "Track" in onSaveInstanceState and read back in onCreate.
	 */
	int trackIndex = -1;
	/**
	 * While false, onCreateOptionsMenu removes the share item; while true it builds the share text
	 * for the current episode.
	 */
	private boolean showShareAction = false;
    boolean hideButtons;
    TextView currentTimeText;
    boolean blinkVisible;
    private TextView totalTimeText;
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private View buttonsView;
	private ImageView artImage;
	private TextView statusText;
    ProgressBar downloadProgress;
	/**
	 * These four menu items are looked up in onCreateOptionsMenu and stay null until the menu is
	 * inflated, so each update first checks them for null.
	 */
	private MenuItem downloadItem;
    private MenuItem cancelDownloadItem;
    private MenuItem deleteItem;
    private MenuItem gotoCurrentItem;

    /**
     * Bound to the thread that creates the activity, so posted runnables can touch views; used to
     * reset the status a few seconds after a deletion.
     */
    final Handler handler = new Handler();
    /**
     * Drives EpisodeBlinkRunnable on a fixed interval; it runs while playback is paused, so the
     * current time label blinks.
     */
    private ProgressTicker progressTicker = new ProgressTicker(new EpisodeBlinkRunnable());
    
    /**
     * Default only; onStart replaces it with the mode stored in the preferences on every start.
     */
    PlayMode playMode = PlayMode.STREAM;
    /**
     * True between a bindService call and its onServiceConnected callback, so onStart does not
     * bind a second time while a bind is pending.
     */
    private boolean audioBinding, cacheBinding;
    /**
     * audioService and cacheService are non-null only while the matching bound flag is true;
     * onStop and onServiceDisconnected clear both together.
     */
    boolean audioBound, cacheBound;
    AudioService audioService;
    AudioCacheService cacheService;
    private AudioServiceReceiver audioReceiver;
    private AudioCacheServiceReceiver cacheReceiver;
    private FileDownloaderReceiver downloadReceiver;
    /**
     * Read from the "PLAYLIST" extra in onStart or onNewIntent; stays null when the intent has
     * none, which disables most actions.
     */
    Playlist playlist;

    /**
     * Seek bar values are milliseconds. While dragging only the time label changes; on release the
     * position goes to the player if it is on this track, and in both cases it is stored in the
     * cache under the episode URL so a later play or sync resumes there. Example: releasing at
     * 90000 seeks to one and a half minutes.
     */
    private final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by code (syncPlayback, the one-second updater, receivers) also calls
            // this; those callers set the label themselves, so only user drags are handled here.
            if (fromUser == true) {
                setCurrentTime(TimeFormat.formatMillis(progress));
            }
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking the live player only makes sense when it is on this exact track; otherwise
            // the drag just moves the saved resume point.
            if (isCurrentTrackPlaying()) {
                audioService.seekTo(seekBar.getProgress());
                String currentFile = getCurrentFile();
                if (currentFile != null && cacheService != null) {
                    cacheService.putInt(currentFile, seekBar.getProgress());
                }
            } else {
                String currentFile = getCurrentFile();
                if (currentFile != null && cacheService != null) {
                    cacheService.putInt(currentFile, seekBar.getProgress());
                }
            }
            setCurrentTime(TimeFormat.formatMillis(seekBar.getProgress()));
        }
    }

    /**
     * Looks the view up lazily because onStop clears the field; callers use the seekBar field
     * directly after a non-null result.
     */
    final SeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }

        return seekBar;
    }

    /**
     * STOPPED and READY clear the text, since they need no message; every other state shows the
     * label the state supplies for this context.
     */
    void setStatus(CacheState state) {
        if (statusText == null) {
            statusText = (TextView) findViewById(R.id.status_text);
        }
        
        if (statusText != null) {
        	if (state == CacheState.STOPPED || state == CacheState.READY) {
        		statusText.setText("");
        	} else {
            	statusText.setText(state.getLabel(this));
        	}
        }
    }
    
    final void setStatusText(String status) {
        if (statusText == null) {
            statusText = (TextView) findViewById(R.id.status_text);
        }
        
        if (statusText != null) {
        	statusText.setText(status);
        }
    }

	/**
	 * Prefers the cache's view of the file and uses defaultState only when there is no cache
	 * service or it reports NONE. Example: cache reports STREAMING and default is PLAYING, giving
	 * STREAMING; cache reports NONE, giving PLAYING.
	 */
	final CacheState resolveState(String file, CacheState defaultState) {
		CacheState state;
		
		if (cacheService != null) {
			state = cacheService.getState(file);
		} else {
			state = CacheState.NONE;
		}
		
		if (state == CacheState.NONE) {
			state = defaultState;
		}
		
		return state;
	}

    private void setTotalTime(String timeString) {
        if (totalTimeText == null) {
            totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(timeString);
        }
    }

    final void setCurrentTime(String timeString) {
        if (currentTimeText == null) {
            currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(timeString);
        }
    }

    /**
     * Returns 0 when the seek bar cannot be found, so play requests then start from the beginning.
     */
    private int getSeekProgress() {
        return getSeekBar() != null ? seekBar.getProgress() : 0;
    }

	/**
	 * The flag means playback is running: true shows the pause button, hides play and routes taps
	 * on the buttons container to pause; false does the reverse, so the container acts as a single
	 * toggle.
	 */
	private void setPlayButtonsVisible(boolean visible) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}    	
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			buttonsView.setOnClickListener(visible ? pauseClickListener : playClickListener);
		}
		if (playButton != null) {
			playButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

    private final class PlayClickListener implements View.OnClickListener {
        public void onClick(View v) {
			playTrack(playMode);
        }
    }

    /**
     * True when the service holds this playlist and sits on this exact track, whether it is
     * playing, paused or preparing; false whenever the service or playlist is missing.
     */
    private boolean isCurrentTrackPlaying() {
        return audioService != null
    			&& playlist != null
                && playlist.matches(audioService.getPlaylistId())
                && audioService.getTrackIndex() == trackIndex;
    }

    /**
     * Looser check than isCurrentTrackPlaying: the service holds this playlist, whatever track it
     * is on. Used for stop and rewind, which act on the playlist's current item.
     */
    private boolean isPlaylistTrackPlaying() {
        return audioService != null
    			&& playlist != null
                && playlist.matches(audioService.getPlaylistId());
    }
    
    /**
     * Does nothing unless trackIndex is valid for the playlist. Local or bundled items are played
     * straight away; downloadable, non-external items play from the cache when loaded, stream when
     * the mode is STREAM, and otherwise start a download that plays when done. External or
     * non-downloadable remote items fall through with no action.
     */
    void playTrack(PlayMode streamMode) {
        if (playlist != null) {
    		if (playlist.isValidIndex(trackIndex)) {
        		// Sync up the playlist with the audio service
        		if (audioService != null) {
        			audioService.setPlaylist(playlist);
        			audioService.refresh();
        			audioService.setActive(true);
        		}
        		AudioItem item = playlist.getItem(trackIndex);
	            if (item != null && (item.isLocal() || item.isBundled())) {
	            	// These items are played directly, without the cache
	                Intent intent = new Intent("com.mivorio.dev184849.app291783.audio.action.PLAY", null, Podcast6397_Episode.this, AudioService.class);
	    			intent.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", trackIndex);
	    			intent.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
	    			// The current seek bar position is both the start offset for the player and
	    			// the resume point stored in the cache.
	    			int seekTo = getSeekProgress();
	    			intent.putExtra("com.mivorio.dev184849.app291783.extra.SEEK_TO", seekTo);
	    			if (cacheService != null) {
	    				cacheService.putInt(item.getUrl(), seekTo);
	    			}
	            	setStatus(CacheState.PLAYING);
	    			startAudioService(intent);
	            } else if (item != null && !item.isExternal() && item.isDownloadable()) {
	            	if (cacheService != null) {
	            		if (cacheService.isLoaded(item.getUrl())) {
			                Intent intent = new Intent("com.mivorio.dev184849.app291783.audio.action.PLAY", null, Podcast6397_Episode.this, AudioService.class);
			    			intent.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", trackIndex);
			    			intent.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
			    			int seekTo = getSeekProgress();
			    			intent.putExtra("com.mivorio.dev184849.app291783.extra.SEEK_TO", seekTo);
			    			cacheService.putInt(item.getUrl(), seekTo);
		        			// Already stored, but if the player is still buffering this same URL
		        			// the status says STREAMING instead of PLAYING.
		        			if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUrl()) && audioService.isBuffering()) {
		        				setStatus(CacheState.STREAMING);
		                    } else {
		                    	setStatus(CacheState.PLAYING);
		    				}
							startAudioService(intent);
	            		} else if (streamMode == PlayMode.STREAM) {
	            			// Just stream it
			                Intent intent = new Intent("com.mivorio.dev184849.app291783.audio.action.PLAY", null, Podcast6397_Episode.this, AudioService.class);
			    			intent.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", trackIndex);
			    			intent.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
			    			int seekTo = getSeekProgress();
			    			intent.putExtra("com.mivorio.dev184849.app291783.extra.SEEK_TO", seekTo);
			    			cacheService.putInt(item.getUrl(), seekTo);
		        			// The opposite test from the cached case: status starts as STREAMING
		        			// unless the player is already ready on this URL.
		        			if (audioService != null && isCurrentFile(audioService.getCurrentItem().getUrl()) && audioService.isReady()) {
		        				setStatus(CacheState.PLAYING);
		                    } else {
		                    	setStatus(CacheState.STREAMING);
		    				}
							startAudioService(intent);
	            		} else {
	            			// Download path for modes other than STREAM; skipped when the file is
	            			// already queued, downloading, downloaded or playing.
	            			if (canDownload(item.getUrl())) {
	            				String file = item.getUrl();
	            				if (file != null && file.length() > 0) {
	            			    	if (FileUtils.isStorageMounted()) {
	            			    		// Keeps the current seek position as the resume point
	            			    		// before the download begins; the final true argument is
	            			    		// the same one the download-and-play context entry passes.
	            			    		cacheService.putInt(item.getUrl(), getSeekProgress());
		            			    	if (!cacheService.downloadItem(file, false, true)) {
		            			    		Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
		            			    	}
	            			    	} else {
	            			    		Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
	            			    	}
	            				}
	            			}
	            		}
	            	} else {
	            		Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
	            	}
	            }
    		}
        }
    }
    
    /**
     * Acts only when the player is on this track; the pause itself is sent as a PAUSE intent
     * through startService rather than a direct service call.
     */
    final void pausePlayback() {
        if (isCurrentTrackPlaying()) {
            if (cacheService != null) {
            	// Guarantee the state goes to the correct state
            	cacheService.setState(getCurrentFile(), CacheState.PAUSED);
            }
            Intent pauseIntent = new Intent("com.mivorio.dev184849.app291783.audio.action.PAUSE", null, Podcast6397_Episode.this, AudioService.class);
            startService(pauseIntent);
        }
    }

    /**
     * Needs the seek bar and a bound audio service, otherwise changes nothing, not even the
     * listener or buttons. When the player is prepared on this track the bar takes its duration
     * and position; otherwise it shows the position stored in the cache. Both service connections
     * call this, so whichever binds second sees both services.
     */
    final void syncPlayback() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
	        if (audioService != null) {
	        	boolean isCurrent = playlist != null ? playlist.matches(audioService.getPlaylistId()) && audioService.getTrackIndex() == trackIndex : false;
	        	
	            if (audioService.isPrepared() && isCurrent) {
	
	                seekBar.setMax(audioService.getDuration());
		
	                // Positions of zero or less show the start, so the label never shows a
	                // negative time.
	                int pos = audioService.getPosition();
		            if (pos > 0) {
		                seekBar.setProgress(pos);
		                setCurrentTime(TimeFormat.formatMillis(pos));
		            } else {
		                seekBar.setProgress(0);
		                setCurrentTime("0:00");
		            }
		
		            int duration = audioService.getDuration();
		            if (duration > 0) {
		                setTotalTime(TimeFormat.formatMillis(duration));
		            } else {
		                setTotalTime("0:00");
		            }
			
		            // Starts the one-second position updater, which keeps rescheduling itself
		            // while the player is playing.
		            if (audioService.isPlaying()) {
		                seekBar.postDelayed(seekProgressRunnable, 1000);
		            }
		            
	            } else {
	            	AudioItem item = playlist != null ? playlist.getItem(trackIndex) : null;
		            if (cacheService != null && item != null) {
		                int pos = cacheService.getPosition(item.getUrl());
			            if (pos > 0) {
			                seekBar.setProgress(pos);
			                setCurrentTime(TimeFormat.formatMillis(pos));
			            } else {
			                seekBar.setProgress(0);
			                setCurrentTime("0:00");
			            }
		            } else {
			            // Without a cache entry to read, only the bar is reset; the time label
			            // keeps its previous text.
			            seekBar.setProgress(0);
		            }
	            }

	            seekBar.setOnSeekBarChangeListener(new SeekBarListener());
	            setPlayButtonsVisible(audioService.isPlaying() && isCurrent);
	        }
        }
    }

    /**
     * The running flag makes repeated calls harmless; the first blink comes one interval after the
     * call.
     */
    final void startProgressTicker() {
        ProgressTicker ticker = progressTicker;
        if (ticker != null) {
            if (!ticker.running) {
                ticker.handler.postDelayed(ticker.repeatRunnable, ticker.intervalMillis);
                ticker.running = true;
            }
        }
    }

    /**
     * Does nothing until the current time view has been looked up. Making the label visible again
     * is needed because the blink may have stopped it in its hidden phase.
     */
    final void stopProgressTicker() {
        ProgressTicker ticker = progressTicker;
        if (ticker != null && currentTimeText != null) {
            ticker.handler.removeCallbacks(ticker.repeatRunnable);
            ticker.running = false;
            currentTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when playback stops, so the next play starts from zero.
     */
    final void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * The binder is expected to be a ServiceBinder whose getService returns the AudioService
     * instance; clearing audioBinding allows later bind attempts.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            ServiceBinder binder = (ServiceBinder) service;
            audioService = (AudioService) binder.getService();
            audioBound = true;
            audioBinding = false;
            syncPlayback();
        }
        // Called when the service process goes away unexpectedly, not on unbindService; onStop
        // clears the same fields itself.
        public void onServiceDisconnected(ComponentName className) {
            audioBound = false;
            audioBinding = false;
            audioService = null;
        }
    };
    
    /**
     * Same handshake as the audio connection; syncPlayback runs again here because stored
     * positions come from the cache service.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            ServiceBinder binder = (ServiceBinder) service;
            cacheService = (AudioCacheService) binder.getService();
            cacheBound = true;
            cacheBinding = false;
            syncPlayback();
        }
        public void onServiceDisconnected(ComponentName className) {
            cacheBound = false;
            cacheBinding = false;
            cacheService = null;
        }
    };

    /**
     * startService keeps the service running beyond this activity's binding. If not yet bound, the
     * same intent is used to bind and onServiceConnected will sync; if already bound the view is
     * synced at once.
     */
    private void startAudioService(Intent intent) {
        startService(intent);
        if (!audioBound) {
	        audioBinding = true;
	        bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        } else {
        	syncPlayback();
        }
    }

    /**
     * Ignores indexes with no playlist item, leaving the previous episode shown. Otherwise it
     * makes index the current track, fills every text view, restores status and progress from the
     * cache, sets the length, refreshes menus and mirrors the player state.
     */
    void loadTrack(int index) {
    	if (playlist != null) {
	    	AudioItem item = playlist.getItem(index);
	        if (item != null) {
                trackIndex = index;
                String title = item.getTitle();
                String description = item.getDescription();
                String date = "";
                // A parsable date is shown relative to now with minute resolution and abbreviated
                // month and relative words, for example a few days back becomes a short "days ago"
                // form; an unparsable date is shown as given.
                if (item.getDate() != null && item.getDate().length() > 0) {
                	Date trackDate = DateParser.parse(item.getDate());
                	Date now = new Date();
                	if (trackDate != null) {
                		date = DateUtils.getRelativeTimeSpanString(trackDate.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                	} else {
                		date = item.getDate();
                	}
                }
	            TextView titleText = (TextView) findViewById(R.id.title_text);
	            if (titleText != null) {
	                titleText.setText(title);
	            }
                TextView trackText = (TextView) findViewById(R.id.track_text);
                // Shown one-based: index 0 in a 12-item playlist passes 1 and 12 to the x_of_y
                // string.
                if (trackIndex != -1 && playlist != null) {
                    String trackString = getString(R.string.x_of_y, 
                            trackIndex + 1, 
                            playlist.size());
                    if (trackText != null) {
                        trackText.setText(trackString);
                        trackText.setVisibility(View.VISIBLE);
                    }
                } else {
                	if (trackText != null) {
                		trackText.setVisibility(View.GONE);
                	}
                }
                TextView dateText = (TextView) findViewById(R.id.date_text);
                if (date != null && date.length() > 0) {
	                if (dateText != null) {
	                	dateText.setText(date);
	                	dateText.setVisibility(View.VISIBLE);
	                }
                } else {
                	if (dateText != null) {
	                    dateText.setVisibility(View.GONE);
                	}
                }
	            TextView descriptionText = (TextView) findViewById(R.id.description_text);
	            if (descriptionText != null) {
	            	// A null description shows the no_description placeholder instead of leaving
	            	// the previous episode's text.
	            	if (description != null) {
	            		descriptionText.setText(description);
		            } else {
	            		descriptionText.setText(getString(R.string.no_description));
	            	}
	            }
	            String artist = item.getArtist();
	            TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
	            View artistLine = findViewById(R.id.artist_line);
	            TextView artistText = (TextView) findViewById(R.id.artist_text);
	            // Heading, divider line and text are shown or hidden together, so an empty artist
	            // leaves no empty heading.
	            if (artist != null && artist.length() > 0) {
		            if (artistHeading != null) {
		            	artistHeading.setVisibility(View.VISIBLE);
		            }
		            if (artistLine != null) {
		            	artistLine.setVisibility(View.VISIBLE);
		            }
	            	if (artistText != null) {
	            		artistText.setText(artist);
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
	            // Status and saved progress come from the cache first, so a stored position
	            // appears before the player reports anything.
	            String url = item.getUrl();
        		updateStatusFor(url);
                updateProgressFor(url);
	            // Item duration is in seconds while the bar runs in milliseconds: a 125-second
	            // item gives the label from formatSeconds(125) and a bar maximum of 125000. A
	            // duration of zero or less leaves the previous total in place.
	            if (item.getDuration() > 0) {
		            String totalTime = TimeFormat.formatSeconds(item.getDuration());
		            setTotalTime(totalTime);
		            if (getSeekBar() != null) {
			            seekBar.setMax(item.getDuration() * 1000);
		            }
	            }
	            updateMenuVisibility();
	    		updateMenuItems();
                // Applies the same state-to-view rules as the STATE_CHANGED broadcast, so a
                // freshly loaded episode reflects the player without waiting for the next
                // broadcast.
                if (audioService != null) {
                	setPlayButtonsVisible(audioService.isPlaying());
                	PlayerState state = audioService.getState();
                	if (state == PlayerState.Playing) {
            			syncPlayback();
            			stopProgressTicker();
                    	setStatus(resolveState(getCurrentFile(), CacheState.PLAYING));
                	} else if (state == PlayerState.Paused) {
                		startProgressTicker();
                    	setStatus(CacheState.PAUSED);
            		} else if (state == PlayerState.Stopped) {
                        resetProgress();
                        stopProgressTicker();
                    	setStatus(resolveState(getCurrentFile(), CacheState.STOPPED));
                    } else if (state == PlayerState.Preparing) {
                    	// Show buffering while a remote item is not in the cache
                        stopProgressTicker();
                        if (playlist != null) {
                        	AudioItem trackItem = playlist.getItem(trackIndex);
                        	if (trackItem != null && trackItem.isDownloadable()) {
                        		if (cacheService == null || !cacheService.isLoaded(trackItem.getUrl())) {
                        			setStatusText(getString(R.string.buffering));
	                        	}
                        	}
                        }
                    }
                }
                // Analytics event labelled with the podcast activity title and the episode title.
                Analytics.trackEvent("Podcast (" + UiHelper.getActivityTitle(this, activityIndex) + ")", "Show Track", title);
	        }
    	}
    }
    
    /**
     * Polls the player position once a second and stops rescheduling once the player is not
     * playing or the service or seek bar has been cleared.
     */
    Runnable seekProgressRunnable = new Runnable() {
        public void run() {
            if (audioService != null && seekBar != null) {
	        	seekBar.setProgress(audioService.getPosition());
	        	setCurrentTime(TimeFormat.formatMillis(seekBar.getProgress()));
	            if (audioService.isPlaying()) {
	            	seekBar.postDelayed(seekProgressRunnable, 1000);            	
	            }
            }
        }
    };

    /**
     * INVISIBLE rather than GONE keeps the label's space, so the layout does not shift while it
     * blinks.
     */
    private final class EpisodeBlinkRunnable implements Runnable {
    	public void run() {
            if (currentTimeText != null) {
                currentTimeText.setVisibility(currentTimeText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
    
    /**
     * Adds an entry only if its id is not already there, so calling it twice for the same id
     * cannot duplicate it.
     */
    private static void addMenuItem(ContextMenu menu, int id, int resId) {
        if (menu.findItem(id) == null) {
            menu.add(0, id, 0, resId);
        }
    }

    /**
     * URL of the shown episode, or an empty string with no playlist; every receiver compares
     * incoming file URIs against this.
     */
    final String getCurrentFile() {
    	return playlist != null ? playlist.getItem(trackIndex).getUrl() : "";
    }

	/**
	 * Null or empty URLs never match, so events without a file name are ignored.
	 */
	final boolean isCurrentFile(String itemUrl) {
		boolean matches = false;
		
		if (itemUrl != null && itemUrl.length() > 0) {
			matches = itemUrl.equals(getCurrentFile());
		}
		
		return matches;
	}
    
	/**
	 * No cache service means no update, leaving the previous status text.
	 */
	final void updateStatusFor(String itemUrl) {
		if (cacheService != null) {
			setStatus(cacheService.getState(itemUrl));
		}
	}

	/**
	 * Only positive saved positions are applied; a saved zero leaves the bar as it is.
	 */
	final void updateProgressFor(String itemUrl) {
		if (cacheService != null) {
	        int progress = cacheService.getPosition(itemUrl);
	        if (progress > 0 && getSeekBar() != null) {
	            seekBar.setProgress(progress);
	            setCurrentTime(TimeFormat.formatMillis(progress));
	        }
		}
	}

    /**
     * The go-to-current entry shows when the player runs this playlist and the playlist's current
     * index differs from the shown track; the menu is only invalidated when visibility actually
     * changes.
     */
    final void updateMenuVisibility() {
		if (gotoCurrentItem != null) {
	        boolean visible = gotoCurrentItem.isVisible();
	        boolean enabled = (audioService != null)
					&& (trackIndex != -1)
	        		&& isPlaylistTrackPlaying()
					&& !(playlist != null && playlist.getCurrentIndex() == trackIndex);
	        
	        if (visible != enabled) {
				gotoCurrentItem.setVisible(enabled);
				invalidateOptionsMenu();
	        }
		}
    }

    /**
     * Download and cancel depend on the item being downloadable and not yet loaded, delete on it
     * being loaded. All three are hidden when the cache service or playlist is missing, and the
     * menu is invalidated once at most.
     */
    final void updateMenuItems() {
        // Collected across all three items so the menu is invalidated at most once.
        boolean menuChanged = false;
    	
    	if (cacheService != null && playlist != null) {	        
	        String file = getCurrentFile();
	        AudioItem item = playlist.getItem(trackIndex);
	        // A downloadable item that is already loaded counts as not downloadable here, which
	        // hides download and cancel but not delete.
	        boolean downloadEnabled = item != null ? item.isDownloadable() : false;
	        if (downloadEnabled) {
	        	if (cacheService.isLoaded(file)) {
	        		downloadEnabled = false;
	        	}
	        }
			if (downloadItem != null) {
		        boolean visible = downloadItem.isVisible();
		        // Beyond being downloadable, the cache state must also allow a new download.
		        boolean enabled = downloadEnabled ? canDownload(file) : false;
		        
		        if (visible != enabled) {
					downloadItem.setVisible(enabled);
					menuChanged = true;
		        }
		        
			}
	        
			if (cancelDownloadItem != null) {
		        boolean visible = cancelDownloadItem.isVisible();
		        // Only a DOWNLOADING state shows cancel here, while onPrepareOptionsMenu also
		        // shows it for QUEUED.
		        boolean enabled = downloadEnabled ? (cacheService != null && cacheService.getState(file) == CacheState.DOWNLOADING) : false;
		        
		        if (visible != enabled) {
		        	cancelDownloadItem.setVisible(enabled);
		        	menuChanged = true;
		        }
			}
			
			if (deleteItem != null) {
		        boolean visible = deleteItem.isVisible();
		        boolean enabled = cacheService.isLoaded(getCurrentFile());
		        
		        if (visible != enabled) {
					deleteItem.setVisible(enabled);
		        	menuChanged = true;
		        }
			}
        } else {
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
	        	menuChanged = true;
	        }
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
	        	menuChanged = true;
	        }
			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
	        	menuChanged = true;
	        }
        }
        
        if (menuChanged) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Any cache state other than QUEUED, DOWNLOADING, DOWNLOADED or PLAYING allows a download, so
     * STREAMING, PAUSED, CANCELLED and ERROR all do. Without a cache service it is false.
     */
    private boolean canDownload(String fileName) {
    	boolean can = false;
    	
        if (cacheService != null) {
        	CacheState state = cacheService.getState(fileName);
        	can = state != CacheState.QUEUED
        			&& state != CacheState.DOWNLOADING
        			&& state != CacheState.DOWNLOADED
        			&& state != CacheState.PLAYING;
        }
    	
    	return can;
    }

    /**
     * Queued and active downloads both count, which is what decides the cancel entries.
     */
    private boolean isDownloading(String fileName) {
    	boolean downloading = false;
    	
        if (cacheService != null) {
        	CacheState state = cacheService.getState(fileName);
        	downloading = state == CacheState.QUEUED
        			|| state == CacheState.DOWNLOADING;
        }
    	
    	return downloading;
    }

    /**
     * Receives player broadcasts. State changes are applied only for player type 2 and when the
     * playlist's current item is this track; any other state change resets the view to a stopped
     * look. Position updates are applied only for this episode's URL and also stored in the cache.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
            if ("com.mivorio.dev184849.app291783.broadcast.STATE_CHANGED".equals(action)) {
            	String stateString = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.STATE");
            	int playerType = intent.getIntExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 0);
            	// The STATE extra must be a PlayerState constant name, since valueOf rejects
            	// anything else with an exception.
            	AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev184849.app291783.extra.CURRENT_ITEM");
        		if (playerType == 2
        				&& playlist != null
        				&& currentItem != null
        				&& playlist.getCurrentIndex() == trackIndex
        				&& currentItem.isSameAs(playlist.getCurrentItem())) {
        			PlayerState state = PlayerState.valueOf(stateString);
        			setPlayButtonsVisible(state == PlayerState.Playing);
        			// Playing: sync the bar, stop blinking and show the cache state, falling back
        			// to PLAYING, so a STREAMING state still reads as streaming.
        			if (state == PlayerState.Playing) {
                		syncPlayback();
                    	stopProgressTicker();
                    	setStatus(resolveState(getCurrentFile(), CacheState.PLAYING));
                	} else if (state == PlayerState.Paused) {
                		// Paused: the time label starts blinking as the pause indicator.
                		startProgressTicker();
                    	setStatus(CacheState.PAUSED);
            		} else if (state == PlayerState.Stopped) {
                        // Stopped: progress goes back to zero and the status falls back to
                        // STOPPED, which setStatus shows as empty text.
                        resetProgress();
                        stopProgressTicker();
                    	setStatus(resolveState(getCurrentFile(), CacheState.STOPPED));
                    } else if (state == PlayerState.Preparing) {
                    	// Show buffering while a remote item is not in the cache
                        stopProgressTicker();
                        if (playlist != null) {
                        	AudioItem trackItem = playlist.getItem(trackIndex);
                        	if (trackItem != null && trackItem.isDownloadable()) {
                        		if (cacheService == null || !cacheService.isLoaded(trackItem.getUrl())) {
                        			setStatusText(getString(R.string.buffering));
	                        	}
                        	}
                        }
                    }
        			
                    // Playing can change which track the playlist calls current, so the
                    // go-to-current entry is rechecked.
                    if (PlayerState.valueOf(stateString) == PlayerState.Playing) {
                        updateMenuVisibility();
                    }
        		} else {
                    // Another track or playlist is active, so this screen shows the idle look.
                    resetProgress();
        			setPlayButtonsVisible(false);
                    stopProgressTicker();
        		}
            } else if ("com.mivorio.dev184849.app291783.broadcast.POSITION_CHANGED".equals(action)) {
            	// The FILE extra must equal the shown URL; reports for other episodes are dropped.
            	String file = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILE");
            	if (isCurrentFile(file)) {
	            	int position = intent.getIntExtra("com.mivorio.dev184849.app291783.extra.SEEK_POSITION", 0);
	                if (getSeekBar() != null) {
	                	seekBar.setProgress(position);
		                setCurrentTime(TimeFormat.formatMillis(position));
	                }
	                if (cacheService != null) {
	                    cacheService.putInt(file, position);
	                }
            	}
            } else if ("com.mivorio.dev184849.app291783.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev184849.app291783.broadcast.TRACK_CHANGED".equals(action)) {
            	// Follows the player to its new track; a missing extra yields -1, which loadTrack
            	// ignores because no item exists there.
            	int track = intent.getIntExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", -1);
	            if (track != trackIndex) {
                    loadTrack(track);
	            }
            } else if ("com.mivorio.dev184849.app291783.broadcast.ERROR".equals(action)) {
            	// Shown only while bound to the audio service.
            	if (audioService != null) {
            		setStatus(CacheState.ERROR);
            	}
            }
        }
    }

    /**
     * Receives file-download broadcasts and handles progress, cancellation and errors, each only
     * for the shown episode's URL.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
            if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.PROGRESS".equals(action)) {
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
	            	long progressBytes = intent.getLongExtra("com.mivorio.dev184849.app291783.extra.PROGRESS_BYTES", 0);
	            	long totalBytes = intent.getLongExtra("com.mivorio.dev184849.app291783.extra.TOTAL_BYTES", 0);
	            	
	            	// With a known total the status shows transferred of total and the progress
	            	// bar tracks it; the bar hides itself once progress reaches the total.
	            	if (totalBytes > 0) {
		                // if we have the total bytes then show progress against the total
		                String transfer = TimeFormat.formatProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize));
		                setStatusText(transfer);
		            	// Both counts go through the same TimeFormat.toProgressValue conversion so
		            	// max and progress share one scale.
		            	int progress = TimeFormat.toProgressValue(progressBytes);
		            	int total = TimeFormat.toProgressValue(totalBytes);
		            	if (downloadProgress == null) {
		            		downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
		            	}
		            	if (downloadProgress != null) {
			            	downloadProgress.setMax(total);
			            	downloadProgress.setProgress(progress);
			            	downloadProgress.setVisibility(progress < total ? View.VISIBLE : View.GONE);
		            	}
	                } else {
		                // if we don't know the total bytes then show the transferred
		                String transfer = TimeFormat.formatSize(context, progressBytes, context.getString(R.string.downloading_x_bytesize));
		                setStatusText(transfer);
	                }
	            	updateMenuItems();
            	}
            } else if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.CANCELLED".equals(action)) {
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
            		// The progress bar is hidden because no more progress will arrive for this
            		// download.
            		setStatus(CacheState.CANCELLED);
	            	if (downloadProgress == null) {
	            		downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
	            	}
	            	if (downloadProgress != null) {
		            	downloadProgress.setVisibility(View.GONE);
	            	}
	            	updateMenuItems();
            	}
            } else if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.ERROR".equals(action)) {
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
	            	String error = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE");
	            	if (error != null && error.length() > 0) {
	            		// A supplied message is shown inside error_message; without one the
	            		// generic ERROR label is used.
	            		setStatusText(context.getString(R.string.error_message, error));
	            	} else {
	            		setStatus(CacheState.ERROR);
	            	}
	            	if (downloadProgress == null) {
	            		downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
	            	}
	            	if (downloadProgress != null) {
		            	downloadProgress.setVisibility(View.GONE);
	            	}
	            	updateMenuItems();
            	}
            }
        }
    }

    /**
     * Receives cache broadcasts: cache loaded, download started, finished or already present,
     * deleted, cancelled, errors and status changes. File events are handled only for the shown
     * episode's URL, and most end by refreshing the menu items.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        final Podcast6397_Episode episode = Podcast6397_Episode.this;
		@Override
        public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
            if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.LOADED".equals(action)) {
            	String cacheFile = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
            	// Only the load of this activity's own cache file, the one onStop saves, triggers
            	// a menu refresh.
            	if (cacheFile != null && cacheFile.equals("Podcast6397_cache.dat")) {
            		updateMenuItems();
            	}
            } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
	            	updateMenuItems();
            	}
            } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADED".equals(action)
            		|| "com.mivorio.dev184849.app291783.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
	            	if (downloadProgress == null) {
	            		downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
	            	}
	            	if (downloadProgress != null) {
		            	downloadProgress.setVisibility(View.GONE);
	            	}
	            	updateMenuItems();
	            	// With autoplay the item is marked PLAYING and a PLAY intent is sent;
	            	// otherwise it is marked DOWNLOADED. In both cases the player's current
	            	// position is stored with the state, or only the state when the audio service
	            	// is unbound and the position is -1.
	            	boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
	            	if (autoPlay) {
	                    Intent playIntent = new Intent("com.mivorio.dev184849.app291783.audio.action.PLAY", null, Podcast6397_Episode.this, AudioService.class);
	            		setStatus(CacheState.PLAYING);
	                	if (fromUri != null && cacheService != null && playlist != null) {
	                		int position = audioService != null ? audioService.getPosition() : -1;
	                		if (position != -1) {
	                			cacheService.putItem(fromUri, position, CacheState.PLAYING);
	                		} else {
	                			cacheService.setState(fromUri, CacheState.PLAYING);
	                		}
	                	}
	                	// This PLAY intent carries no SEEK_TO extra, unlike the ones built in
	                	// playTrack.
	                	playIntent.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", trackIndex);
	                	playIntent.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
	                	startAudioService(playIntent);
	            	} else {
	            		setStatus(CacheState.DOWNLOADED);
	                	if (fromUri != null && cacheService != null && playlist != null) {
	                		int position = audioService != null ? audioService.getPosition() : -1;
	                		if (position != -1) {
	                			cacheService.putItem(fromUri, position, CacheState.DOWNLOADED);
	                		} else {
	                			cacheService.setState(fromUri, CacheState.DOWNLOADED);
	                		}
	                	}
	            	}
            	}
            } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.DELETED".equals(action)) {
            	// After a deletion the status shows status_deleted for 4.5 seconds, then
            	// EpisodeCacheReceiverRunnable sets READY, which setStatus shows as empty text.
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
            		setStatusText(context.getString(R.string.status_deleted));
            		if (handler != null) {
            			handler.postDelayed(new EpisodeCacheReceiverRunnable(this), 4500);
            		}
	            	Toast.makeText(Podcast6397_Episode.this, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
            	}
            } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.CANCELLED".equals(action)) {
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
            		setStatus(CacheState.CANCELLED);
                	updateMenuItems();
            	}
            } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR".equals(action)) {
            	// The error broadcast names the file in the FILE extra, not FROM_URI as the other
            	// cache events do.
            	String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILE");
            	if (fromUri != null && fromUri.length() > 0 && fromUri.equals(getCurrentFile())) {
	            	String error = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE");
	            	if (error != null && error.length() > 0) {
	            		setStatusText(context.getString(R.string.error_message, error));
	            	} else {
	            		setStatus(CacheState.ERROR);
	            	}
                	updateMenuItems();
            	}
            } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            	String file = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILE");
            	if (file != null && file.length() > 0 && file.equals(getCurrentFile())) {
            		String statusString = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.STATUS");
            		if (statusString != null) {
            			// The STATUS extra must be a CacheState constant name; valueOf throws on
            			// any other text.
            			CacheState status = CacheState.valueOf(statusString);
                		setStatus(status);
	                	updateMenuItems();
            		}
            	}
            }
        }
    }

	/**
	 * Delayed task that ends the temporary deleted message by setting READY on the activity.
	 */
	private class EpisodeCacheReceiverRunnable implements Runnable {
		private final AudioCacheServiceReceiver receiver;

		public EpisodeCacheReceiverRunnable(
				AudioCacheServiceReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void run() {
			setStatus(CacheState.READY);
		}
	}
	
	/**
	 * Sets up the layout and buttons, and registers the play button, pause button and buttons
	 * container for the context menu, so a long press opens the download and playback options. It
	 * also works out activityIndex for the title and restores the saved track.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_episode_podcast6397);
    	Analytics.init(this);

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
    	if (playButton != null) {
    	   playButton.setOnClickListener(playClickListener);
           registerForContextMenu(playButton);
    	}

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
           pauseButton.setOnClickListener(pauseClickListener);
           registerForContextMenu(pauseButton);
        }
        
        if (buttonsView == null) {
        	buttonsView = findViewById(R.id.buttons);
        }
        if (buttonsView != null) {
        	registerForContextMenu(buttonsView);
        }
        
    	// Example: with package name com.mivorio.dev184849.app291783 an array entry "Podcast6397"
    	// forms the full class name tested here, and its position becomes activityIndex.
    	if (activityIndex == -1) {
    		String[] activityClasses = getResources().getStringArray(R.array.activity_classes);
    		String prefix = getPackageName() + ".";
    		for (int i = 0, len = activityClasses.length; i < len; i++) {
    			if ("com.mivorio.dev184849.app291783.Podcast6397".equals(prefix + activityClasses[i])) {
    				activityIndex = i;
    				break;
    			}
    		}
    	}
    	
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null) {
    		UiHelper.setHomeAsUp(actionBar, true);
    		if (activityIndex >= 0) {
    			UiHelper.setTitle(actionBar, UiHelper.getActivityTitle(this, activityIndex));
    		} else {
    			UiHelper.setTitle(actionBar, getString(R.string.app_name));
    		}
    	}

    	View frost = findViewById(R.id.background_frosting);
    	if (frost != null) {
    		frost.setBackgroundColor(0x7F333333);
    	}

    	// The saved track is loaded here only if a playlist is already present; onStart loads
    	// trackIndex again once the playlist has been read from the intent.
    	if (savedInstanceState != null) {
            trackIndex = savedInstanceState.getInt("Track");
            if (playlist != null && trackIndex != -1) {
            	loadTrack(trackIndex);
            }
        }

        if (playlist != null && trackIndex == -1) {
            Intent intent = getIntent();
            if (intent != null) {
                int track = intent.getIntExtra("TRACK_INDEX", -1);
                playlist = intent.getParcelableExtra("PLAYLIST");
                loadTrack(track);
            }
        }

        // ActivityTracker is informed at each lifecycle step below, matched by the calls in
        // onStart, onResume, onPause, onStop, onBackPressed and onDestroy.
        ActivityTracker.activityCreated(this);

        // Volume keys adjust the music stream while this screen is in front, even when nothing is
        // playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Dialog id 0 is built and refreshed by DialogFactory; other ids go to the default
        // handling.
        switch (id) {
            case 0:
            	dialog = DialogFactory.createDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case 0:
            	DialogFactory.prepareDialog(dialog);
                break;
        }
    }

    /**
     * Rebuilt on every long press from the current cache and player state. Downloadable items that
     * are not cached get download, cancel and stream entries as their state allows; other items
     * get play. Pause and stop appear only when the player is on this track, and rewind and delete
     * depend on progress and cache contents.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);

    	if (menu != null) {
    		menu.setHeaderTitle(R.string.audio_context_menu_title);
    		
    		if (cacheService != null && playlist != null) {
            	AudioItem item = playlist.getItem(trackIndex);
    	        boolean downloadEnabled = item != null ? item.isDownloadable() : false;
    	        if (downloadEnabled) {
    	        	if (cacheService.isLoaded(getCurrentFile())) {
    	        		downloadEnabled = false;
    	        	}
    	        }
    	        // Download-and-play and plain download share the same rule, so they always appear
    	        // together.
    	        if (downloadEnabled) {
        			if (canDownload(getCurrentFile())) {
        	    		addMenuItem(menu, Podcast6397.CONTEXT_MENU_DOWNLOAD_AND_PLAY, R.string.audio_context_menu_download_and_play);
        	    		addMenuItem(menu, Podcast6397.CONTEXT_MENU_DOWNLOAD, R.string.audio_context_menu_download);
        			}
        			if (isDownloading(getCurrentFile())) {
        	    		addMenuItem(menu, Podcast6397.CONTEXT_MENU_CANCEL_DOWNLOAD, R.string.audio_context_menu_cancel_download);
        			}
        			if (this.canStream(getCurrentFile())) {
        	    		addMenuItem(menu, Podcast6397.CONTEXT_MENU_STREAM, R.string.audio_context_menu_stream);
        			}
	        		if (isCurrentTrackPlaying() && audioService.isPlaying()) {
		        		addMenuItem(menu, Podcast6397.CONTEXT_MENU_PAUSE, R.string.audio_context_menu_pause);
	        		}
	        		if (isCurrentTrackPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
		        		addMenuItem(menu, Podcast6397.CONTEXT_MENU_STOP, R.string.audio_context_menu_stop);
	        		}
    	        } else if (audioService != null) {
	        		if (!isCurrentTrackPlaying() || !audioService.isPlaying()) {
		        		addMenuItem(menu, Podcast6397.CONTEXT_MENU_PLAY, R.string.audio_context_menu_play);
	        		}
	        		if (isCurrentTrackPlaying() && audioService.isPlaying()) {
		        		addMenuItem(menu, Podcast6397.CONTEXT_MENU_PAUSE, R.string.audio_context_menu_pause);
	        		}
	        		if (isCurrentTrackPlaying() && (audioService.isPlaying() || audioService.isPaused())) {
		        		addMenuItem(menu, Podcast6397.CONTEXT_MENU_STOP, R.string.audio_context_menu_stop);
	        		}
	        	} else {
	        		// audioService is null in this branch; the play condition is always true here
	        		// and the service is never touched.
	        		if (!isCurrentTrackPlaying() || !audioService.isPlaying()) {
		        		addMenuItem(menu, Podcast6397.CONTEXT_MENU_PLAY, R.string.audio_context_menu_play);
	        		}
	        	}
            	// Rewind only makes sense once the bar has moved past zero.
            	if (seekBar != null && seekBar.getProgress() > 0) {
                    addMenuItem(menu, Podcast6397.CONTEXT_MENU_REWIND, R.string.audio_context_menu_rewind);        		
            	}

    	        // Delete is offered for any stored file, including non-downloadable items.
    	        if (cacheService.isLoaded(getCurrentFile())) {
            		addMenuItem(menu, Podcast6397.CONTEXT_MENU_DELETE, R.string.audio_context_menu_delete);        		
    	        }
    		}
    	}
	}

    /**
     * Keeps references to the go-to, download, cancel and delete items for later visibility
     * updates, and either prepares the share action or removes the share item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		gotoCurrentItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);
    	if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                mShareActionProvider.setShareHistoryFileName("share_history.xml");
                String status = "";
                String pageTitle = getTitle().toString();
                if (playlist != null) {
	                AudioItem item = playlist.getItem(trackIndex);
	                if (item != null) {
	                	String title = item.getTitle();
	                	String artist = item.getArtist();
	                	String album = item.getAlbum();
	                	String date = item.getDate();
	                	boolean hasArtist = artist != null && artist.length() > 0;
	                	boolean hasAlbum = album != null && album.length() > 0;
	                	boolean hasDate = date != null && date.length() > 0;
	                	// Builds "title (artist, album, date) url", leaving out missing parts.
	                	// Example: title "Episode 5", artist "Host", no album, a parsable date:
	                	// "Episode 5 (Host, <short date>) " followed by the URL. An unparsable
	                	// date is dropped from the text.
	                	if (hasArtist || hasAlbum || hasDate) {
	                		title += " (";
	                		if (hasArtist) {
	                			title += artist;
	                			if (hasAlbum) {
	                				title += ", " + album;
	                			}
	                			if (hasDate) {
	                				Date datePublished = DateParser.parse(date);
	                				if (datePublished != null) {
	    	                	        String displayDate = DateUtils.formatDateTime(this, datePublished.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                	        		title += ", " + displayDate;
	    	                		}
	                			}
	                		} else if (hasAlbum) {
	                			title += album;
	                			if (hasDate) {
	                				Date datePublished = DateParser.parse(date);
	                				if (datePublished != null) {
	    	                	        String displayDate = DateUtils.formatDateTime(this, datePublished.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                	        		title += ", " + displayDate;
	    	                		}
	                			}
	                		} else if (hasDate) {
	                			Date datePublished = DateParser.parse(date);
	                			if (datePublished != null) {
    	                	        String displayDate = DateUtils.formatDateTime(this, datePublished.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                		    	title += displayDate;
	                			}
	                		}
	                		title += ")";
	                	}
	                	title += " ";
	                    title += item.getUrl();
	                	status = title;
	                }
                } else {
	            	// Without a playlist the share text uses the activity title; with a playlist
	            	// but no item at trackIndex it stays empty.
	            	status = pageTitle;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The composed status fills the listening_to string as the plain text being
                // shared.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, status));
                mShareActionProvider.setShareIntent(shareIntent);
            }
    	} else {
    		menu.removeItem(R.id.share);
    	}
    	// Common items are appended after the episode items on every inflation.
    	UiHelper.addCommonMenuItems(inflater, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs before each display of the menu and recomputes visibility from scratch, unlike
     * updateMenuItems, which changes only what differs.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		if (gotoCurrentItem != null) {
			if (playlist != null && audioService != null) {
				boolean enabled = playlist.matches(audioService.getPlaylistId());
				int currentTrack = playlist.getCurrentIndex();
				// Hidden when the playlist has no current track (-1) or that track is already
				// shown.
				gotoCurrentItem.setVisible(enabled && currentTrack != -1 && currentTrack != trackIndex);
			} else {
				gotoCurrentItem.setVisible(false);
			}
		}

    	if (cacheService != null && playlist != null) {	        
	        String file = getCurrentFile();
	        AudioItem item = playlist.getItem(trackIndex);
	        boolean downloadEnabled = item != null ? item.isDownloadable() : false;
	        if (downloadEnabled) {
	        	if (cacheService.isLoaded(file)) {
	        		downloadEnabled = false;
	        	}
	        }

			if (downloadItem != null) {
				downloadItem.setVisible(downloadEnabled ? canDownload(file) : false);
			}
	        
			if (cancelDownloadItem != null) {
				// Here a queued download counts too, through isDownloading.
				cancelDownloadItem.setVisible(downloadEnabled ? isDownloading(file) : false);
			}
	        
			if (deleteItem != null) {
				deleteItem.setVisible(cacheService.isLoaded(getCurrentFile()));
			}
    	} else {
			if (downloadItem != null) {
				downloadItem.setVisible(false);
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}
			if (deleteItem != null) {
				deleteItem.setVisible(false);
			}
    	}
		
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stop acts when the player holds this playlist on any track. Delete and download use the
     * bound cache service when present and otherwise send the matching intent with the episode
     * URL; cancel works only while bound.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
        	case R.id.stop:
	            if (isPlaylistTrackPlaying()) {
	                Intent intent = new Intent("com.mivorio.dev184849.app291783.audio.action.STOP", null, Podcast6397_Episode.this, AudioService.class);
	                startService(intent);
	            }
	            break;
            
        	case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                break;
            
        	case R.id.delete:
        		if (cacheService != null) {
        			cacheService.deleteItem(getCurrentFile());
        		} else {
            		Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.DELETE", null, Podcast6397_Episode.this, AudioCacheService.class);
            		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", getCurrentFile());
            		startService(intent);
        		}
        		break;
            
        	case R.id.download:
        		if (this.cacheService != null) {
        			this.cacheService.downloadItem(getCurrentFile(), false, false);
        		} else {
            		Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.DOWNLOAD", null, Podcast6397_Episode.this, AudioCacheService.class);
            		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", getCurrentFile());
            		intent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
            		startService(intent);
        		}
        		
        		break;
            
        	case R.id.cancel_download:
        		if (this.cacheService != null) {
        			this.cacheService.cancelDownload(getCurrentFile());
        		}
        		
        		break;
            
        	// Jumps to the playlist's current track, with a toast when there is none or no
        	// playlist.
        	case R.id.goto_current_track:
        		if (playlist != null) {
		            int currentTrack = playlist.getCurrentIndex();
		            if (currentTrack != -1) {
		                loadTrack(currentTrack);            	
		            } else {
		            	Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		            }
        		} else {
	            	Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        		}
	            break;
	
	        // Rewinds the playlist's current item and stores zero for it; the seek bar moves only
	        // when that item is the one on screen.
	        case R.id.rewind:
	            if (isPlaylistTrackPlaying()) {
	                audioService.seekTo(0);
                    AudioItem currentItem = playlist != null ? playlist.getCurrentItem() : null;
		            if (currentItem != null && cacheService != null) {
		                cacheService.putInt(currentItem.getUrl(), 0);
		            }
	    			if (getSeekBar() != null && isCurrentTrackPlaying()) {
	    				seekBar.setProgress(0);
	    				setCurrentTime("0:00");
	    			}
	            }
	            break;
	            
            default:
            	// Common menu entries are tried first; only unknown ones reach the superclass.
            	if (!UiHelper.handleMenuItem(this, item)) {
	                handled = super.onOptionsItemSelected(item);
            	}
                break;
        }

        return handled;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saved so onCreate can restore the shown episode after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Track", trackIndex);
    }

    /**
     * setIntent makes later getIntent calls, such as the one in onStart, see the new extras. A
     * missing playlist keeps the current one, and a missing track index leaves the shown episode.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        	Playlist list = intent.getParcelableExtra("PLAYLIST");
        	if (list != null) {
        		playlist = list;
        	}
            int track = intent.getIntExtra("TRACK_INDEX", -1);
            if (track != -1) {
            	loadTrack(track);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.activityResumed(this);
    }

    /**
     * Reads the playlist from the intent if needed, loads the track, reloads the play mode, starts
     * binding both services, registers the receivers and syncs the view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.activityStarted(this);

    	if (playlist == null) {
	        Intent intent = getIntent();
    		playlist = intent.getParcelableExtra("PLAYLIST");
    	}

        if (playlist != null) {
            if (trackIndex != -1) {
                loadTrack(trackIndex);
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    int track = intent.getIntExtra("TRACK_INDEX", -1);
                    if (track != -1) {
                    	loadTrack(track);
                    }
                }
            }
        }
        
        // Playback mode from the preferences
        this.playMode = PodcastPreferences.getPlayMode(this);

    	if (!audioBound && !audioBinding) {
            audioBinding = true;
	    	// The START intent is used only to bind; it is not sent through startService here.
	    	Intent intent = new Intent("com.mivorio.dev184849.app291783.audio.action.START", null, Podcast6397_Episode.this, AudioService.class);
			intent.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
    	}

    	if (!cacheBound && !cacheBinding) {
            cacheBinding = true;
	    	Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.START", null, Podcast6397_Episode.this, AudioCacheService.class);
	    	bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
    	}

        // Each receiver is created and registered only while its field is null; onStop unregisters
        // it and clears the field, so every start registers exactly once.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev184849.app291783.broadcast.STATE_CHANGED");
        	filter.addAction("com.mivorio.dev184849.app291783.broadcast.NOW_PLAYING_TEXT_CHANGED");
        	filter.addAction("com.mivorio.dev184849.app291783.broadcast.POSITION_CHANGED");
        	filter.addAction("com.mivorio.dev184849.app291783.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev184849.app291783.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver();
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }

        if (downloadReceiver == null) {
            // DOWNLOADED is registered here, but FileDownloaderReceiver acts only on progress,
            // cancellation and errors.
            IntentFilter filter = new IntentFilter("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloadReceiver = new FileDownloaderReceiver();
            if (downloadReceiver != null) {
                registerReceiver(downloadReceiver, filter);
            }
        }

        if (cacheReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            cacheReceiver = new AudioCacheServiceReceiver();
            if (cacheReceiver != null) {
                registerReceiver(cacheReceiver, filter);
            }
        }

        // Returns early while audioService is still null; each connection callback calls it again
        // once its service is bound.
        syncPlayback();

    	Analytics.trackPageView(this, "Podcast Episode");
    }    

    @Override
    protected void onPause() {
        ActivityTracker.pause();
        ActivityTracker.activityPaused(this);
        super.onPause();
    }

    /**
     * Saves the cache to Podcast6397_cache.dat, directly or through a SAVE_CACHE intent when
     * unbound, then releases the services and receivers taken in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
       
        if (this.cacheService != null) {
        	this.cacheService.startSave("Podcast6397_cache.dat");
        } else {
            Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.SAVE_CACHE", null, Podcast6397_Episode.this, AudioCacheService.class);
            intent.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", "Podcast6397_cache.dat");
            startService(intent);
        }
        
        if (audioBound) {
        	unbindService(audioConnection);
            audioBound = false;
            audioBinding = false;
        	audioService = null;
        }

        if (cacheBound) {
        	unbindService(cacheConnection);
            cacheBound = false;
            cacheBinding = false;
        	cacheService = null;
        }

        if (audioReceiver != null) {
        	unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (downloadReceiver != null) {
        	unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

        if (cacheReceiver != null) {
        	unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        
        // Cleared so the views are looked up again after the next start.
        seekBar = null;
        statusText = null;

        ActivityTracker.stop();
    	Analytics.stop(this);
    }
    
    /**
     * Pauses only when the player is on this track; pausePlayback repeats the check itself.
     */
    private final class PauseClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (isCurrentTrackPlaying()) {
                pausePlayback();
            }
        }
    }

    /**
     * Context entries use the Podcast6397 id constants. Play follows the preferred play mode,
     * while stream forces STREAM mode whatever the preferences say. Download-and-play passes true
     * for the final download argument and AUTOPLAY true in the fallback intent.
     */
    @Override
	public boolean onContextItemSelected(
			android.view.MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
			// play
			case Podcast6397.CONTEXT_MENU_PLAY:
				playTrack(playMode);
	    		Analytics.trackEvent("Podcast Episode", "Play", "Podcast6397");
				break;
			// download
			case Podcast6397.CONTEXT_MENU_DOWNLOAD:
	    		if (cacheService != null) {
	    			cacheService.downloadItem(getCurrentFile(), false, false);
	    		} else {
		    		Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.DOWNLOAD", null, Podcast6397_Episode.this, AudioCacheService.class);
		    		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", getCurrentFile());
		    		intent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
		    		startService(intent);
	    		}
	    		break;
			// delete
			case Podcast6397.CONTEXT_MENU_DELETE:
	    		if (cacheService != null) {
	    			cacheService.deleteItem(getCurrentFile());
	    		} else {
		    		Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.DELETE", null, Podcast6397_Episode.this, AudioCacheService.class);
		    		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", getCurrentFile());
		    		startService(intent);
	    		}
				break;
			// download and play
    		case Podcast6397.CONTEXT_MENU_DOWNLOAD_AND_PLAY:
	    		if (cacheService != null) {
	    			cacheService.downloadItem(getCurrentFile(), false, true);
	    		} else {
		    		Intent intent = new Intent("com.mivorio.dev184849.app291783.AudioCache.action.DOWNLOAD", null, Podcast6397_Episode.this, AudioCacheService.class);
		    		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", getCurrentFile());
		    		intent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", true);
		    		startService(intent);
	    		}
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast6397");
	    		break;
	    	// cancel download
    		case Podcast6397.CONTEXT_MENU_CANCEL_DOWNLOAD:
	    		if (cacheService != null) {
	    			cacheService.cancelDownload(getCurrentFile());
	    		}
				break;
			// stream
    		case Podcast6397.CONTEXT_MENU_STREAM:
    			playTrack(PlayMode.STREAM);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast6397");
				break;
			// rewind
    		case Podcast6397.CONTEXT_MENU_REWIND:
	            if (isPlaylistTrackPlaying()) {
	                audioService.seekTo(0);
                    AudioItem currentItem = playlist != null ? playlist.getCurrentItem() : null;
		            if (currentItem != null && cacheService != null) {
		                cacheService.putInt(currentItem.getUrl(), 0);
		            }
	    			if (getSeekBar() != null && isCurrentTrackPlaying()) {
	    				seekBar.setProgress(0);
	    				setCurrentTime("0:00");
	    			}
	            }
	            break;
	        // pause
    		case Podcast6397.CONTEXT_MENU_PAUSE:
	            if (isCurrentTrackPlaying()) {
	                pausePlayback();
	            }
				break;
			// stop
			case Podcast6397.CONTEXT_MENU_STOP:
	            if (isPlaylistTrackPlaying()) {
	                Intent intent = new Intent("com.mivorio.dev184849.app291783.audio.action.STOP", null, Podcast6397_Episode.this, AudioService.class);
	                startService(intent);
	            }
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
		}
		
		return handled;
	}

    /**
     * Reports the back press to ActivityTracker and then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        ActivityTracker.backPressed(this);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        ActivityTracker.activityDestroyed(this);
        super.onDestroy();

    	// Drops the image and background drawables before clearing the reference.
    	if (artImage != null) {
    		artImage.setImageDrawable(null);
    		artImage.setBackgroundDrawable(null);
    		artImage = null;
    	}
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Streaming is offered for any state other than STREAMING, DOWNLOADING, DOWNLOADED, PLAYING or
     * PAUSED, so a QUEUED item still allows streaming. Without a cache service it is false.
     */
    private boolean canStream(String fileName) {
    	boolean can = false;

        if (cacheService != null) {
        	CacheState state = cacheService.getState(fileName);
        	can = state != CacheState.STREAMING
        			&& state != CacheState.DOWNLOADING
        			&& state != CacheState.DOWNLOADED
        			&& state != CacheState.PLAYING
        			&& state != CacheState.PAUSED;
        }
    	
    	return can;
    }

    /**
     * Field initializers run when the activity is constructed, so both listeners exist before
     * onCreate attaches them, even though they are declared last.
     */
    private PlayClickListener playClickListener = new PlayClickListener();
    private PauseClickListener pauseClickListener = new PauseClickListener();
}
