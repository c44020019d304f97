/*
 * Plays an animated WebP by loading it into a WebPDrawable, showing that drawable in a new
 * ImageView added to the container, and starting it. The drawable's end callback forwards to the
 * completion listener, and release undoes all of this.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.github.penfeizhou.animation.loader.FileLoader;
import com.github.penfeizhou.animation.webp.WebPDrawable;

/** Plays one animated WebP file over a container. */
public class WebpPlayer {
    public interface WebpCompleteListener {
        void onComplete();
    }

    public int playerId;
    private final Context context;
    private final FrameLayout container;
    private ImageView imageView;
    private WebPDrawable drawable;
    private WebpCompleteListener completeListener;

    public WebpPlayer(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public void setCompleteListener(WebpCompleteListener listener) {
        this.completeListener = listener;
    }

    public void play(String filename, int loops, boolean fullScreen) {
        drawable = new WebPDrawable(new FileLoader(filename));
        drawable.setLoopLimit(loops);
        drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable d) {
                // The listener is read when the animation ends, so setting it after play still
                // takes effect.
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        container.addView(imageView, Utils.animationParams(fullScreen));
        drawable.start();
    }

    public void release() {
        if (imageView != null) {
            // Callbacks are removed before stop so that stopping cannot reach the completion
            // listener. play sets the view and the drawable together, so a non-null imageView
            // means drawable is non-null too.
            drawable.clearAnimationCallbacks();
            drawable.stop();
            container.removeView(imageView);
            imageView = null;
            drawable = null;
        }
    }
}
