package com.mivorio.dev184849.app291783;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * PLS playlists: content types and a file name ending that mark a playlist, not a stream.
 */
final class PlsPlaylistFormat {
    static final List<Pattern> patterns = Arrays.asList(
            Pattern.compile("^audio/(x-)?scpls", Pattern.CASE_INSENSITIVE),
            Pattern.compile("\\.pls$", Pattern.CASE_INSENSITIVE));
}
