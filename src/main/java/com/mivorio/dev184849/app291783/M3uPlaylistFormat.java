package com.mivorio.dev184849.app291783;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * M3U playlists: content types and a file name ending that mark a playlist, not a stream.
 */
final class M3uPlaylistFormat {
    static final List<Pattern> patterns = Arrays.asList(
            Pattern.compile("^(audio|application)/(x-|vnd\\.apple\\.)?mpegurl", Pattern.CASE_INSENSITIVE),
            Pattern.compile("\\.m3u8?$", Pattern.CASE_INSENSITIVE));
}
