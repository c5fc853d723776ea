/*
 * Background task that checks the podcast playlist against the cache service and the player. It
 * works out which cache entries need downloading again or need a new playback state. It returns
 * whether anything changed, and on the UI thread it refreshes the list adapter only when it did.
 * The task reads the podcast's playlist and services while it runs.
 */
package com.mivorio.dev184849.app291783;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class MetadataCacheTask extends AsyncTask
{
    final Podcast6397   podcast;
    
    public MetadataCacheTask(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    protected final Object doInBackground(final Object... params)
    {
        // Set whenever a cache entry is changed, and returned so onPostExecute knows whether to
        // redraw.
        boolean changed = false;
        // If either the playlist or the cache service is missing, nothing is checked and false is
        // returned.
        if (podcast.playlist != null && podcast.cacheService != null)
        {
            final String storageState = Environment.getExternalStorageState();
            boolean storageAvailable;
            // Both a writable and a read-only mount count as available here, because checking a
            // file only needs read access.
            if (Environment.MEDIA_MOUNTED.equals(storageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState))
                storageAvailable = true;
            else
                storageAvailable = false;
            // A separate mount check from FileUtils gates downloads of queued items.
            final boolean storageMounted = FileUtils.isStorageMounted();
            AudioItem current;
            boolean playlistMatch;
            if (podcast.audioService != null)
            {
                // The player's current item is used only when its playlist matches this screen's.
                // Otherwise an empty item is compared against, so the playback-state updates below
                // do not run.
                playlistMatch = podcast.playlist.matches(podcast.audioService.getPlaylist());
                if (playlistMatch)
                    current = podcast.audioService.getCurrentItem();
                else 
                    current = AudioItem.empty();
                final int playlistSize = podcast.playlist.size();
                for (int i = 0; i < playlistSize; ++i)
                {
                    // A cancel stops the loop at the next item, and changes made so far are kept.
                    if (isCancelled())
                        break;
                    final AudioItem item = podcast.playlist.getItem(i);
                    if (item != null)
                    {
                        final String cacheKey = item.getUrl();
                        final boolean sameItem = item.isSameAs(current);
                        if (podcast.cacheService.hasItem(cacheKey))
                        {
                            final CacheItem cacheItem = podcast.cacheService.getItem(cacheKey);
                            // A completed entry is flagged with putBoolean(key, false) when
                            // storage is unavailable or its file is missing.
                            if (cacheItem.isComplete())
                            {
                                boolean needsDownload = false;
                                // A completed entry is flagged whenever storage is unavailable, or
                                // when storage is available but the file is no longer cached.
                                if (storageAvailable)
                                {
                                    if (!podcast.isFileCached(cacheKey))
                                        needsDownload = true;
                                }
                                else
                                {
                                    needsDownload = true;
                                }
                                if (needsDownload)
                                {
                                    podcast.cacheService.putBoolean(cacheKey, false);
                                    changed = true;
                                }
                            }
                            final CacheState state = cacheItem.getState();
                            // A queued entry is downloaded only while storage is mounted and only
                            // for an auto-cache item whose settings report not enabled.
                            if (storageMounted && state == CacheState.QUEUED)
                            {
                                if (item.isAutoCache() && !item.getSettings().isEnabled())
                                    podcast.cacheService.downloadItem(item.getUrl(), false, false);
                            }
                            else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
                            {
                                // A PLAYING or STREAMING state left on an item the player is not
                                // on is reset to STOPPED. For example, in a 3-item list with the
                                // player on item 1, a stale PLAYING on item 0 becomes STOPPED.
                                if (!playlistMatch || !sameItem)
                                {
                                    podcast.cacheService.setState(cacheKey, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // The item the player is on gets its live state: STREAMING or PLAYING
                        // while playing, PAUSED when paused. This runs even if the cache has no
                        // entry for that URL yet.
                        if (playlistMatch && sameItem)
                        {
                            if (podcast.audioService.isPlaying())
                            {
                                if (podcast.audioService.isStreaming())
                                {
                                    podcast.cacheService.setState(cacheKey, CacheState.STREAMING);
                                    changed = true;
                                }
                                else
                                {
                                    podcast.cacheService.setState(cacheKey, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (podcast.audioService.isPaused())
                            {
                                podcast.cacheService.setState(cacheKey, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // Without a player, only the completed-file check runs, and no playback states are
                // touched.
                final int playlistSize = podcast.playlist.size();
                for (int i = 0; i < playlistSize; ++i)
                {
                    if (isCancelled())
                        break;
                    final AudioItem item = podcast.playlist.getItem(i);
                    if (item != null)
                    {
                        final String key = item.getUrl();
                        if (podcast.cacheService.hasItem(key))
                        {
                            final CacheItem cacheItem = podcast.cacheService.getItem(key);
                            if (cacheItem.isComplete())
                            {
                                boolean needsDownload = false;
                                if (storageAvailable)
                                {
                                    if (!podcast.isFileCached(key))
                                        needsDownload = true;
                                }
                                else
                                {
                                    needsDownload = true;
                                }
                                if (needsDownload)
                                {
                                    podcast.cacheService.putBoolean(key, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (podcast.playlist != null)
        {
            final AudioCacheService cacheService = podcast.cacheService;
        }
        // The result is boxed as a Boolean, which onPostExecute unboxes.
        return new Boolean(changed);
    }
    
    protected final void onCancelled()
    {
    }
    
    protected final void onPostExecute(final Object changed)
    {
        // Nothing is redrawn after a cancel, even if some cache entries were already changed.
        if (!isCancelled())
        {
            if (((Boolean)changed).booleanValue())
            {
                final BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }
}
