// Stand-in for the VAP renderer's AnimView (the renderer is not served in a form that runs here);
// it decodes and draws nothing. startPlay on a readable file reports onVideoConfigReady and
// onVideoStart, then after PLAY_MS onVideoComplete and onVideoDestroy; on a file that it cannot
// read it reports onFailed. The listener is called on the main looper.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    /**
     * Fixed here; the real view plays as long as the video.
     */
    public static final long PLAY_MS = 1000;
    public static final int ERROR_FILE = 10007;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener listener;
    private boolean playing;

    public AnimView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void startPlay(File file) {
        // Listener calls go through the main looper here; the real view makes them on its decoding
        // threads.
        handler.post(() -> {
            if (!file.canRead()) {
                listener.onFailed(ERROR_FILE, "cannot read " + file);
            } else if (listener.onVideoConfigReady(new AnimConfig())) {
                playing = true;
                listener.onVideoStart();
                handler.postDelayed(() -> {
                    playing = false;
                    listener.onVideoComplete();
                    listener.onVideoDestroy();
                }, PLAY_MS);
            }
        });
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
        if (playing) {
            playing = false;
            listener.onVideoDestroy();
        }
    }
}
