// Stand-in for the SVGA renderer's callback.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /**
     * Only onFinished here; the real SVGACallback also declares onPause, onRepeat and onStep.
     */
    void onFinished();
}
