/*
 * Refreshes the episode screen's status and menu from the player and cache services, reached
 * through the receiver's episode reference.
 */
package com.mivorio.dev184849.app291783;

final class EpisodeCacheReceiverRunnable implements Runnable
{
    final Podcast6397_Episode.AudioCacheServiceReceiver receiver;
    
    EpisodeCacheReceiverRunnable(final Podcast6397_Episode.AudioCacheServiceReceiver receiver)
    {
        this.receiver = receiver;
    }
    
    @Override
    public final void run()
    {
        if (receiver.episode.audioService != null)
        {
            // The order of checks sets the priority: playing wins over paused, and paused wins
            // over the cache's stored state for the current file. The cache state is used only
            // when the player is idle or not bound.
            if (receiver.episode.audioService.isPlaying())
                receiver.episode.setStatus(CacheState.PLAYING);
            else if (receiver.episode.audioService.isPaused())
                receiver.episode.setStatus(CacheState.PAUSED);
            else if (receiver.episode.cacheService != null)
                receiver.episode.setStatus(receiver.episode.cacheService.getState(receiver.episode.getCurrentFile()));
        }
        else if (receiver.episode.cacheService != null)
            receiver.episode.setStatus(receiver.episode.cacheService.getState(receiver.episode.getCurrentFile()));
        // The menu is refreshed even when neither service is bound and the status was left as it
        // was.
        receiver.episode.updateMenuItems();
    }
}
