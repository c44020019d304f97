// Stand-in for the SVGA renderer's view: it draws nothing (the dynamic entity's texts included), and runs its loops (LOOP_MS each) on the
// main looper, calling onFinished after the last one; loops 0 plays until stopAnimation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    /**
     * Fixed for every file here, where the real view takes a loop's length from the animation's
     * frame count and frame rate.
     */
    public static final long LOOP_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private int played;
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        played = 0;
        handler.postDelayed(this::loopEnded, LOOP_MS);
    }

    private void loopEnded() {
        played++;
        if (loops > 0 && played >= loops) {
            if (callback != null) {
                callback.onFinished();
            }
        } else {
            handler.postDelayed(this::loopEnded, LOOP_MS);
        }
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacksAndMessages(null);
        if (clear) {
            videoItem = null;
        }
    }
}
