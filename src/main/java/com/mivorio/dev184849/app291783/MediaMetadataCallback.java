package com.mivorio.dev184849.app291783;

/**
 * Receives the media metadata of an asset or a file.
 */
interface MediaMetadataCallback {
    void onMetadataExtracted(MediaMetadata metadata);
}
