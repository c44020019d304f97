// Stand-in for the Flutter engine's part (the embedding is not served). It attaches a plugin to
// itself and to an activity, routes a call from "Dart" to the handler registered for its channel
// and gives back the handler's answer, keeps the calls that plugins send to Dart, and creates
// platform views through the registered factories. The example host and the tests drive it.
package io.flutter.embedding.engine;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine implements BinaryMessenger, PlatformViewRegistry {
    /** What a handler answered; "unanswered" while it has answered nothing. */
    public static class Reply implements MethodChannel.Result {
        public String kind = "unanswered";
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return value == null ? kind : kind + " " + value;
        }
    }

    /** The calls that plugins sent to Dart, each with its channel's name. */
    public final List<Map.Entry<String, MethodCall>> sent = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private Activity activity;

    public void attach(FlutterPlugin plugin, Activity activity) {
        this.activity = activity;
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), this, this));
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
        }
    }

    /** A call from Dart: an exception thrown by the handler comes back as an error answer. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // Flutter's MethodChannel also answers a RuntimeException with an "error" reply, but
            // it sends the exception's message with its stack trace as details. This stub sends
            // toString() and no details.
            reply.error("error", e.toString(), null);
        }
        return reply;
    }

    public PlatformView createView(String viewType, int viewId, Object args) {
        return factories.get(viewType).create(activity, viewId, args);
    }

    @Override
    public void send(String channel, MethodCall call) {
        sent.add(new AbstractMap.SimpleImmutableEntry<>(channel, call));
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }
}
