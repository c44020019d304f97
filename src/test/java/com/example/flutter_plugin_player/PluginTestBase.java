/*
 * Gives each plugin test an engine with the plugin attached and helpers built on it. call sends a
 * method on the plugin's channel, and sent reads back what the plugin sent to Dart. animation
 * builds the arguments of a play request, and count searches views under the content root. Nothing
 * the plugin posts to the main looper happens until a test runs settle.
 */
package com.example.flutter_plugin_player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plugin attached to the engine stand-in and to an activity, as the engine attaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected FlutterEngine engine;
    protected FrameLayout root;

    @Before
    public void attachPlugin() {
        // setup takes the activity through create, start and resume, so it has a content frame
        // when the plugin attaches.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FlutterEngine();
        engine.attach(new PluginInstance(), activity);
        // The frame that holds the activity's content. The tests count the plugin's views below
        // it.
        root = activity.findViewById(android.R.id.content);
    }

    protected FlutterEngine.Reply call(String method, Object arguments) {
        return engine.call(PluginInstance.CHANNEL, method, arguments);
    }

    /** The arguments of each call named method that the plugin sent to Dart. */
    protected List<Object> sent(String method) {
        List<Object> arguments = new ArrayList<>();
        // Keeps the order in which engine.sent yields the calls, and several tests compare that
        // order.
        for (Map.Entry<String, MethodCall> entry : engine.sent) {
            if (entry.getValue().method.equals(method)) {
                arguments.add(entry.getValue().arguments);
            }
        }
        return arguments;
    }

    /**
     * Only filename and loops vary between tests; waterMaskName and fullScreen are the same for
     * every request.
     */
    protected static HashMap<String, Object> animation(String filename, int loops) {
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("filename", filename);
        arguments.put("waterMaskName", "host");
        arguments.put("loops", loops);
        arguments.put("fullScreen", true);
        return arguments;
    }

    /** How many views of that class the group holds, its subgroups included. */
    protected static int count(FrameLayout group, Class<? extends View> type) {
        int found = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Exact class match, so a subclass such as SVGAImageView is not counted as ImageView.
            if (child.getClass() == type) {
                found++;
            } else if (child instanceof FrameLayout) {
                found += count((FrameLayout) child, type);
            }
        }
        return found;
    }

    /** Lets the main looper's clock run for ms, and background work with it. */
    protected static void settle(long ms) throws InterruptedException {
        // Runs in 50 ms steps, rounding up, so settle(120) advances 150 ms and settle(0) does
        // nothing.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as a socket connect, time to post
            // their results before the next idle.
            Thread.sleep(10);
        }
    }
}
