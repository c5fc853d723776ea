package com.mivorio.dev184849.app291783;

/**
 * Receives the title and station name read from a stream.
 */
public interface MetadataListener {

    /**
     * This method is called when the title is retrieved.
     *
     * @param title   the title of the music played by the url
     * @param station the station name
     */
    public void onMetadata(String title, String station);
}
