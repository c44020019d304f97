/*
 * Plays an SVGA file in a fresh SVGAImageView that it adds to the container at once, then decodes
 * the file and starts the animation when parsing completes. A failed open or parse removes the
 * view again through release. The completion listener is read only when the view's callback fires,
 * so it can be set after play, and destroy clears it.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.text.TextPaint;
import android.util.Log;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Plays one SVGA file over a container; waterMaskName is drawn on the animation's WATER_MASK_KEY layer. */
public class SvgaPlayer {
    private static final String TAG = PluginLogger.class.getName();
    public static final String WATER_MASK_KEY = "waterMask";

    public interface PlayCompleteListener {
        void onComplete();
    }

    public int playerId;
    private final Context context;
    private final FrameLayout container;
    private SVGAImageView imageView;
    private PlayCompleteListener completeListener;

    public SvgaPlayer(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public void setCompleteListener(PlayCompleteListener listener) {
        this.completeListener = listener;
    }

    public void play(String filename, String waterMaskName, int loops, boolean fullScreen) {
        SVGAImageView view = new SVGAImageView(context);
        imageView = view;
        view.setLoops(loops);
        view.setCallback(() -> {
            if (completeListener != null) {
                completeListener.onComplete();
            }
        });
        // The view is added before decoding so that it already holds its place in the container
        // while the file is parsed.
        container.addView(view, Utils.animationParams(fullScreen));
        try {
            new SVGAParser(context).decodeFromInputStream(new FileInputStream(filename), filename,
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                            // With a null waterMaskName the dynamic entity stays empty and the
                            // WATER_MASK_KEY layer is drawn as in the file; otherwise the text
                            // replaces it, drawn with a default TextPaint.
                            if (waterMaskName != null) {
                                dynamicItem.setDynamicText(waterMaskName, new TextPaint(), WATER_MASK_KEY);
                            }
                            view.setVideoItem(videoItem, dynamicItem);
                            view.startAnimation();
                        }

                        @Override
                        public void onError() {
                            Log.e(TAG, "cannot parse " + filename);
                            // On a parse error the view is removed from the container rather than
                            // left in place.
                            release();
                        }
                    }, true);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "cannot open " + filename);
            release();
        }
    }

    /**
     * release is idempotent: after the first call imageView is null and later calls do nothing.
     */
    public void release() {
        if (imageView != null) {
            imageView.stopAnimation(true);
            container.removeView(imageView);
            imageView = null;
        }
    }

    public void destroy() {
        release();
        completeListener = null;
    }
}
