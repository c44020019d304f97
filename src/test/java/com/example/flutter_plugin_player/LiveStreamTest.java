/*
 * Plays live streams against a loopback server socket opened on a free port for each test, so the
 * player has a real endpoint to connect to. Each test polls with settleUntilSent until the call it
 * waits for reaches Dart. It then checks firstFrame and disconnect, the TXCloudVideoView under the
 * root, and whether the connection closes. The server is closed after every test, and closing it
 * early makes the address unreachable.
 */
package com.example.flutter_plugin_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LiveStreamTest extends PluginTestBase {
    private ServerSocket server;

    @Before
    public void listen() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 covers the single connection a test makes.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Bounds accept in stopPlayClosesTheConnection, so a player that never connects fails the
        // test instead of hanging it.
        server.setSoTimeout(5000);
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    private String url() {
        return "rtmp://localhost:" + server.getLocalPort() + "/live/room";
    }

    private void settleUntilSent(String method) throws InterruptedException {
        // At most 50 steps of 50 ms (2.5 s of looper time), stopping as soon as one such call has
        // arrived.
        for (int i = 0; i < 50 && sent(method).isEmpty(); i++) {
            settle(50);
        }
    }

    @Test
    public void playShowsTheStreamAndReportsItsFirstFrame() throws Exception {
        assertEquals("success", call("play", url()).kind);
        settleUntilSent("firstFrame");
        assertEquals(Collections.singletonList(0), sent("firstFrame"));
        assertEquals(1, count(root, TXCloudVideoView.class));
        assertTrue(sent("disconnect").isEmpty());
    }

    @Test
    public void aStreamThatCannotBeReachedReportsDisconnect() throws Exception {
        String url = url();
        // Closing before play leaves nothing listening on the port. The connect then fails, and
        // disconnect is expected instead of firstFrame.
        server.close();
        call("play", url);
        settleUntilSent("disconnect");
        assertEquals(Collections.singletonList(0), sent("disconnect"));
        assertTrue(sent("firstFrame").isEmpty());
    }

    @Test
    public void stopPlayClosesTheConnection() throws Exception {
        call("play", url());
        settleUntilSent("firstFrame");
        // accept returns the connection the player already made while the test waited for
        // firstFrame.
        try (Socket stream = server.accept()) {
            stream.setSoTimeout(5000);
            assertEquals("success", call("stopPlay", null).kind);
            // read gives -1 only once the player has closed its end; the socket timeout above
            // bounds the wait.
            assertEquals(-1, stream.getInputStream().read());
        }
    }

    @Test
    public void destroyReleasesThePlayerForGood() throws Exception {
        call("play", url());
        settleUntilSent("firstFrame");
        assertEquals("success", call("destroy", null).kind);
        assertEquals(0, count(root, TXCloudVideoView.class));
        // After destroy, a second play must come to nothing: 500 ms later there is still only the
        // first firstFrame.
        call("play", url());
        settle(500);
        assertEquals(1, sent("firstFrame").size());
    }
}
