package com.mivorio.dev184849.app291783;

import java.net.URLConnection;
import java.util.List;
import java.util.regex.Pattern;

final class ConnectionMatcher {
    private ConnectionMatcher() {
    }

    /** True when any pattern finds the connection's content type or its URL's path. */
    static boolean matches(URLConnection con, List<Pattern> patterns) {
        String type = con.getContentType();
        String path = con.getURL().getPath();
        for (Pattern p : patterns) {
            if ((type != null && p.matcher(type).find()) || (path != null && p.matcher(path).find())) {
                return true;
            }
        }
        return false;
    }
}
