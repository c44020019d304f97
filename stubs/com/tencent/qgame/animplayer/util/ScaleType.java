// Stand-in for the VAP renderer's scale types.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    /**
     * Only CENTER_CROP is defined here, while VAP's ScaleType also has FIT_XY and FIT_CENTER.
     */
    CENTER_CROP
}
