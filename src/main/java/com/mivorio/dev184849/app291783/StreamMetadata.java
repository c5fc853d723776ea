package com.mivorio.dev184849.app291783;

/**
 * Title and station name read from a stream
 */
final class StreamMetadata {
    /**
     * Empty defaults mean the listener gets "" and never null for anything not found.
     */
    String title = "";
    String station = "";
}
