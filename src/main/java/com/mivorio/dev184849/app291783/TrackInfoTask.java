package com.mivorio.dev184849.app291783;

/**
 * A running track info task (stream statistics or media metadata) that the list screen can cancel.
 */
interface TrackInfoTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
