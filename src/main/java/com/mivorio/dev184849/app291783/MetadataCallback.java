package com.mivorio.dev184849.app291783;

/**
 * Receives a live stream's statistics from StreamInfoTask.
 */
interface MetadataCallback {
    void onMetadata(StreamStats stats);
}
