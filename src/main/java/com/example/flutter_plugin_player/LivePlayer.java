/*
 * Wraps the live SDK player and one TXCloudVideoView. The constructor adds the render view so it
 * fills the container. startPlay binds observer, view and fill mode before starting the stream,
 * and destroy stops the stream and removes the view from the container.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The live SDK's player and its render view in the live video container. */
public class LivePlayer {
    private final FrameLayout container;
    private final V2TXLivePlayer player;
    private final TXCloudVideoView renderView;

    public LivePlayer(Context context, FrameLayout container) {
        this.container = container;
        player = new V2TXLivePlayerImpl(context);
        renderView = new TXCloudVideoView(context);
        container.addView(renderView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** fillMode is the index of a V2TXLiveFillMode. */
    public void startPlay(String url, int fillMode, V2TXLivePlayerObserver observer) {
        player.setObserver(observer);
        player.setRenderView(renderView);
        // fillMode picks the enum constant by position, so 0 gives the first one. A negative or
        // too large index throws ArrayIndexOutOfBoundsException after the observer and render view
        // are set, and nothing is played.
        player.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.values()[fillMode]);
        player.startLivePlay(url);
    }

    public void stopPlay() {
        player.stopPlay();
    }

    public void destroy() {
        player.stopPlay();
        container.removeView(renderView);
    }
}
