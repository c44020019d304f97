/*
 * Drives one platform view, created with id 7, through the channel named "7". The stop calls are
 * left unanswered, a non-map argument to stopWebp gives an error, and an unknown method is
 * notImplemented. release answers 0 and drops the view, after which playVap is refused, and once
 * disposed the view answers stop with 0.
 */
package com.example.flutter_plugin_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;

import org.junit.Test;

public class AnimPlatformViewTest extends PluginTestBase {
    @Test
    public void theViewStopsReleasesRefusesPlayAfterReleaseAndAnswersZeroOnceDisposed() {
        PlatformView view = engine.createView(PluginInstance.VIEW_TYPE, 7, null);
        assertEquals("unanswered", engine.call("7", "stopSvga", 3).kind);
        assertEquals("unanswered", engine.call("7", "stopWebp", 3).kind);
        assertEquals("unanswered", engine.call("7", "stopVap", null).kind);
        assertEquals("error", engine.call("7", "stopWebp", "third").kind);
        assertEquals("notImplemented", engine.call("7", "pause", null).kind);
        assertEquals("success 0", engine.call("7", "release", null).toString());
        assertNull(view.getView());
        assertEquals("error", engine.call("7", "playVap", new HashMap<>()).kind);
        view.dispose();
        assertEquals("success 0", engine.call("7", "stopVap", null).toString());
    }
}
