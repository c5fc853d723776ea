/*
 * Tests that StreamMetadataTask reads the station name and the stream title from ICY metadata. It
 * runs against a local socket server that writes a chosen raw HTTP head and body. serve starts
 * that server and returns its URL, audio builds a body with a single metadata block, and fetch
 * runs the task and waits through HostServices until the callback has set a title. Each serve call
 * closes the server kept from the previous call, and tearDown closes the last one.
 */
package com.mivorio.dev184849.app291783;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamMetadataTaskTest {
    /**
     * The most recent server, kept so that the next serve call or tearDown can close it.
     */
    private ServerSocket socket;

    @After
    public void tearDown() throws IOException {
        socket.close();
    }

    /** A stand-in stream server on 127.0.0.1 that answers one request with head and body. */
    private String serve(String head, byte[] body) throws IOException {
        if (socket != null)
            socket.close();
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local;
        // the thread below accepts a single connection.
        ServerSocket server = socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                // Reads and drops the request lines up to the blank line that ends the headers, or
                // up to the end of the stream, so the reply is written only after the request has
                // been received.
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                }
                OutputStream out = s.getOutputStream();
                // The head goes out as raw bytes, so it must carry the status line, the headers
                // and the closing blank CRLF line itself; the body follows with no framing.
                out.write(head.getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed
            }
        });
        // A daemon thread, so one still blocked in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/stream";
    }

    /** 16 audio bytes, then a metadata block of 64 bytes holding text, then more audio. */
    private static byte[] audio(String text) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[16]);
        // The block is zero-padded to 64 bytes; a text longer than 64 bytes makes arraycopy throw.
        byte[] block = new byte[64];
        byte[] t = text.getBytes("ISO-8859-1");
        System.arraycopy(t, 0, block, 0, t.length);
        // An ICY length byte counts 16-byte units, so 4 announces 4 × 16 = 64 bytes, the size of
        // the block. The 16 zero bytes before it match icy-metaint: 16, and 32 more audio bytes
        // follow, for 16 + 1 + 64 + 32 = 113 bytes.
        body.write(4);
        body.write(block);
        body.write(new byte[32]);
        return body.toByteArray();
    }

    private static String[] fetch(String url) throws Exception {
        String[] got = new String[2];
        new StreamMetadataTask((title, station) -> {
            got[0] = title;
            got[1] = station;
        }, 5000).execute(new String[] {url});
        // The callback has fired once got[0] is not null, and an empty string counts as fired.
        assertTrue(HostServices.runUntil(() -> got[0] != null, 20000));
        return got;
    }

    @Test
    public void readsTheStationNameAndTheStreamTitleOfTheIcyMetadata() throws Exception {
        String[] got = fetch(serve("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: Test Radio\r\nicy-metaint: 16\r\n\r\n",
                audio("StreamTitle=' Ann - Song ';StreamUrl='http://x/';")));
        // The quoted title is trimmed of its surrounding spaces and StreamUrl is ignored; the
        // station name comes from the icy-name header.
        assertEquals("Ann - Song", got[0]);
        assertEquals("Test Radio", got[1]);
        // A text that fills its block exactly, with no zero padding, is read to its last byte.
        String exact = "StreamTitle='" + "Exact Fit Title".repeat(3) + "!!!!';";
        // The text is 13 + 45 + 4 + 2 = 64 characters, so it fills the block exactly and leaves no
        // zero byte to end it.
        assertEquals(64, exact.length());
        assertEquals("Exact Fit Title".repeat(3) + "!!!!", fetch(serve("HTTP/1.0 200 OK\r\nicy-metaint: 16\r\n\r\n", audio(exact)))[0]);
    }

    @Test
    public void withoutTheHeaderFieldTheIcyHeadersAreReadFromTheBodyUnlessItIsAPlaylist() throws Exception {
        // The ICY status line and the icy-metaint field sit at the start of the body, while the
        // HTTP head has no icy-metaint field.
        byte[] body = concat("ICY 200 OK\r\nicy-metaint: 16\r\n\r\n".getBytes("ISO-8859-1"), audio("StreamTitle='Song';"));
        assertEquals("Song", fetch(serve("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n", body))[0]);
        // With the same body but a playlist content type, the body is not searched for headers,
        // and the title and station come back as empty strings.
        String[] got = fetch(serve("HTTP/1.0 200 OK\r\nContent-Type: audio/x-scpls\r\n\r\n", body));
        assertEquals("", got[0]);
        assertEquals("", got[1]);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
