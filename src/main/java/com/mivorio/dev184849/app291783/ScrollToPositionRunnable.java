/*
 * Scrolls the given ScrollView to the podcast screen's stored scrollY at horizontal offset 0.
 * scrollY is read when the task runs, not when it is created.
 */
package com.mivorio.dev184849.app291783;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
    final Podcast6397      podcast;
    final ScrollView       scrollView;
    
    ScrollToPositionRunnable(final Podcast6397 podcast, final ScrollView scrollView)
    {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run()
    {
        scrollView.scrollTo(0, podcast.scrollY);
    }
}
