/*
 * Stand-in for the podcast's web host: a small static HTTP server on 127.0.0.1 that serves the
 * sample feed and episode files in stubs/podcasthost/files/, which R.array.Podcast6397_track_files
 * names. StartApp and the tests start it; it is not part of the app.
 */
package podcasthost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PodcastHost {
    public static final int PORT = 8639;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static HttpServer server;

    private PodcastHost() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final File root = findRoot();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return; // another process on this machine already serves the host
        }
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath().replaceFirst("^/+", ""));
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", found ? contentType(file.getName()) : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.setExecutor(null);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
    }

    static String contentType(String name) {
        if (name.endsWith(".xml")) {
            return "application/rss+xml; charset=UTF-8";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static File findRoot() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File files = new File(dir, "stubs/podcasthost/files");
            if (files.isDirectory()) {
                return files;
            }
        }
        throw new IllegalStateException("stubs/podcasthost/files not found");
    }
}
