// Stand-in for the SVGA renderer's dynamic entity: texts to draw on the animation's layers, by key.
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, String> dynamicTexts = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        // Drops the paint, which the real entity keeps per key.
        dynamicTexts.put(forKey, text);
    }
}
