// Stand-in for the live player SDK's player: it decodes and renders nothing, but connects for real. startLivePlay
// opens a TCP connection to the URL's host and port (the scheme's usual port when none is given) on
// a background thread; on the main looper it then reports onConnected and onVideoPlaying(firstPlay),
// or onError(-2301) when it cannot connect. stopPlay closes the connection.
package com.tencent.live2.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.Consumer;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    public static final int ERR_DISCONNECTED = -2301;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private volatile Socket socket;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return 0;
    }

    @Override
    public synchronized int startLivePlay(String url) {
        stopPlay();
        Uri uri = Uri.parse(url);
        int port = uri.getPort() != -1 ? uri.getPort()
                : "rtmp".equals(uri.getScheme()) ? 1935 : "https".equals(uri.getScheme()) ? 443 : 80;
        Socket connection = new Socket();
        socket = connection;
        new Thread(() -> {
            try {
                connection.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                // Both events are reported as soon as the TCP connect succeeds, before any stream
                // data arrives. The real player reports video playing once frames play.
                report(connection, o -> {
                    o.onConnected(this, new Bundle());
                    o.onVideoPlaying(this, true, new Bundle());
                });
            } catch (IOException | IllegalArgumentException e) {
                report(connection, o -> o.onError(this, ERR_DISCONNECTED, e.toString(), new Bundle()));
            }
        }).start();
        return 0;
    }

    /** Reports on the main looper, unless the connection has been stopped by then. */
    private void report(Socket connection, Consumer<V2TXLivePlayerObserver> event) {
        mainHandler.post(() -> {
            if (connection == socket && observer != null) {
                event.accept(observer);
            }
        });
    }

    @Override
    public synchronized int stopPlay() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        return 0;
    }
}
