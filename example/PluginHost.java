/*
 * Replays a call script against the plugin through FlutterEngine and prints the effect of each
 * step. The plugin is attached before the loop, and every line goes either to engine.createView or
 * to engine.call. The size of engine.sent, taken before each step, picks out only the messages
 * sent back during that step. settle advances the main looper between a call and its printed
 * answer. describe walks the activity's content view, the same view PluginInstance uses as its
 * root layout for the live container and animations.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.flutter_plugin_player.PluginInstance;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: does the Flutter engine's part under Robolectric. It attaches the plugin to the
 * engine stand-in and to an activity, then runs the calls in -Dcalls (default example/calls.txt), one
 * a line: "METHOD [JSON]" on the plugin's channel, "view ID" to create the animation view ID, or
 * "@CHANNEL METHOD [JSON]" on another channel. After each call it lets the main looper and background
 * work run, then prints the answer, the calls sent back to Dart and the views in the root layout.
 * A stream server listens on this machine at -Dstream.port (default 19350).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    @Test
    public void run() throws Exception {
        // setup drives the activity through its start-up lifecycle, so its content view exists
        // before the engine attaches the plugin to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine();
        engine.attach(new PluginInstance(), activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        int port = Integer.getInteger("stream.port", 19350);
        // The socket is bound to the loopback address with a backlog of 8. It is closed by
        // try-with-resources when the script ends or a line throws. A port already in use makes
        // the constructor throw before any call runs.
        try (ServerSocket stream = new ServerSocket(port, 8, InetAddress.getLoopbackAddress())) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped before anything is printed.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String channel = PluginInstance.CHANNEL;
                String[] words = line.split("\\s+", 2);
                // Splitting into at most two words keeps a JSON argument with spaces intact:
                // "@other ping {"a": 1}" gives "@other", then "ping" and "{"a": 1}"; a line
                // holding only "@CHANNEL" has no second word and throws
                // ArrayIndexOutOfBoundsException.
                if (words[0].startsWith("@")) {
                    channel = words[0].substring(1);
                    words = words[1].split("\\s+", 2);
                }
                // A line without a JSON part passes null arguments.
                Object arguments = words.length > 1 ? parse(words[1]) : null;
                int sentBefore = engine.sent.size();
                if (words[0].equals("view")) {
                    // For a view line the argument must parse to an Integer id, as in "view 3";
                    // "view 3.5" parses to a Double and the cast throws ClassCastException. No
                    // settle runs after a view is created.
                    engine.createView(PluginInstance.VIEW_TYPE, (Integer) arguments, null);
                    System.out.println("  view " + arguments + " created");
                } else {
                    FlutterEngine.Reply reply = engine.call(channel, words[0], arguments);
                    // The answer is printed only after settle, so work that the call posted to the
                    // main looper has already run.
                    settle();
                    System.out.println("  answer: " + reply);
                }
                // Only entries appended since sentBefore are printed, which includes messages sent
                // during settle.
                for (Map.Entry<String, MethodCall> sent : engine.sent.subList(sentBefore, engine.sent.size())) {
                    System.out.println("  sent to Dart on \"" + sent.getKey() + "\": " + sent.getValue());
                }
                System.out.println("  root layout: " + describe(root));
            }
        }
    }

    /**
     * Alternates 24 times between advancing the main looper clock by 50 ms and sleeping 10 ms of
     * real time, about 1.2 s of looper time and 240 ms of wall time in all. The sleeps let
     * background threads post results that a later idleFor then runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 24; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * A top-level JSON object becomes a HashMap of its keys, with values left as JSONTokener made
     * them, so a nested object stays a JSONObject; anything else, such as 3, "x", true or an
     * array, is returned as is (Integer, String, Boolean, JSONArray).
     */
    private static Object parse(String json) throws Exception {
        Object value = new JSONTokener(json).nextValue();
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject object = (JSONObject) value;
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    private static String describe(ViewGroup group) {
        StringBuilder views = new StringBuilder("[");
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.append(i > 0 ? ", " : "").append(child.getClass().getSimpleName());
            // Recursion stops at view groups outside the android. packages, so a library's view
            // group is shown by its simple name only.
            if (child.getClass().getName().startsWith("android.") && child instanceof ViewGroup) {
                views.append(describe((ViewGroup) child));
            }
        }
        return views.append("]").toString();
    }
}
