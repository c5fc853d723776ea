package com.mivorio.dev184849.app291783;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * XSPF playlists: content types and a file name ending that mark a playlist, not a stream.
 */
final class XspfPlaylistFormat {
    static final List<Pattern> patterns = Arrays.asList(
            Pattern.compile("^application/xspf\\+xml", Pattern.CASE_INSENSITIVE),
            Pattern.compile("\\.xspf$", Pattern.CASE_INSENSITIVE));
}
