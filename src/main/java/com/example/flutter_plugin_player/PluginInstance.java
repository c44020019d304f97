/*
 * Connects the plugin to Flutter. On engine attach it stores itself in a static field, builds a
 * PlayerState and opens the method channel with itself as handler. It also points the animation
 * handler, the live player observer and Utils at that state. Activity callbacks set or clear the
 * state's root layout, and onMethodCall sends each Dart method to the animation handler or the
 * live observer. Engine detach releases animations and destroys the live player, which needs the
 * state, so onAttachedToEngine must have run first.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.util.Log;

import app.animation.AnimViewFactory;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The plugin: the class that the Flutter engine attaches. */
public class PluginInstance implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Using PluginLogger's class name means this class, SvgaPlayer and Utils all log under one
     * tag.
     */
    private static final String TAG = PluginLogger.class.getName();
    public static final String CHANNEL = "flutter_plugin_player";
    public static final String VIEW_TYPE = "flutter_plugin_player/anim_view";
    private static PluginInstance instance;
    private Context context;
    private PlayerState state;

    public static PluginInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // instance is static and overwritten on each attach, so getInstance returns the plugin
        // attached most recently.
        instance = this;
        // The application context is kept rather than an activity's, so it does not depend on the
        // activity lifecycle below.
        context = binding.getApplicationContext();
        state = new PlayerState();
        state.reset();
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
        state.setChannel(channel);
        // All three helpers get the same PlayerState, which is how they share the channel, the
        // engine and the root layout stored on it.
        state.getAnimPlayerHandler().setPlugin(state);
        state.getLivePlayerObserver().setPlugin(state);
        state.getUtils().setPlugin(state);
        // A failing RtcEngine.create is logged and swallowed: setEngine is then never called, and
        // attaching still goes on to register the view factory.
        try {
            state.setEngine(RtcEngine.create(context, state.getAppId(), new IRtcEngineEventHandler() {
            }));
        } catch (Exception e) {
            Log.e(TAG, "RtcEngine.create: " + e);
        }
        // Dart creates animation views by VIEW_TYPE; the factory hands the engine's messenger to
        // each one.
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE,
                new AnimViewFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        state.getAnimPlayerHandler().releaseAll();
        state.getLivePlayerObserver().destroy();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The root layout is the activity's content view; Utils.initLocalView adds the live video
        // container to it and does nothing while it is null.
        state.setRootLayout(binding.getActivity().findViewById(android.R.id.content));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config-change detach and reattach reuse the normal handlers, so the root layout is
        // cleared and then set from the new activity.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        state.setRootLayout(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        AnimPlayerHandler animations = state.getAnimPlayerHandler();
        LivePlayerObserver live = state.getLivePlayerObserver();
        try {
            // The three play methods return without answering because they receive the result
            // themselves; every other known method answers 0 once it returns normally.
            switch (call.method) {
                case "playSvga":
                    animations.playSvga(call, result);
                    return;
                case "playVap":
                    animations.playVap(call, result);
                    return;
                case "playWebp":
                    animations.playWebp(call, result);
                    return;
                case "releaseSvga":
                    animations.releaseSvga(call);
                    break;
                case "stopVap":
                    animations.stopVap(call);
                    break;
                case "releaseWebp":
                    animations.releaseWebp(call);
                    break;
                case "releaseAll":
                    animations.releaseAll();
                    break;
                case "play":
                    live.playFromChannel(call);
                    break;
                case "stopPlay":
                    live.stopPlay();
                    break;
                case "releasePlayer":
                    live.releasePlayer();
                    break;
                case "destroy":
                    live.destroy();
                    break;
                default:
                    // An unknown method gets notImplemented and skips success.
                    result.notImplemented();
                    return;
            }
            result.success(0);
        } catch (Exception e) {
            Log.e(TAG, call.method + ": " + e);
            result.error(call.method, e.toString(), null);
        }
    }
}
