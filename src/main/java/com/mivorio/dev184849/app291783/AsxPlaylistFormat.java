package com.mivorio.dev184849.app291783;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * ASX playlists: content types and a file name ending that mark a playlist, not a stream.
 */
final class AsxPlaylistFormat {
    static final List<Pattern> patterns = Arrays.asList(
            Pattern.compile("^(video/x-ms-asf|audio/x-ms-wax|video/x-ms-wvx)", Pattern.CASE_INSENSITIVE),
            Pattern.compile("\\.asx$", Pattern.CASE_INSENSITIVE));
}
