/*
 * Drives one lazily created live-stream player and forwards selected player events to Flutter.
 * play leaves the engine's channel, cancels any queued start, posts local-view setup, and
 * schedules startPlayback 50 ms later on the plugin's main handler. startPlayback builds the
 * player on first use through getLivePlayer and starts it with this object as its observer.
 * releasePlayer and destroy undo this in order: stop, destroy, then drop the queued start. Most
 * callbacks only print; error -2301 posts a "disconnect" call, and the first video frame sends
 * "firstFrame".
 */
package com.example.flutter_plugin_player;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;

import io.flutter.plugin.common.MethodCall;

import obfuse.NPStringFog;

public class LivePlayerObserver extends V2TXLivePlayerObserver {
    
    private static final String TAG = PluginLogger.class.getName();
    /**
     * Created on demand by getLivePlayer and set back to null by releasePlayer, so the next
     * playback builds a fresh player.
     */
    private LivePlayer livePlayer;
    /**
     * The delayed start task; play, stopPlay and releasePlayer each remove it from the main
     * handler before clearing it.
     */
    private Runnable pendingPlay;
    /**
     * Guards stopPlay, so the player's stopPlay is called only after a play has set this flag.
     */
    private boolean playing;
    private PlayerState plugin;
    
    LivePlayerObserver(){
        
    }
    
    // helper functions
    public synchronized LivePlayer getLivePlayer(){
        // Returns null instead of throwing when the plugin, its container layout or the plugin
        // instance is missing, or when construction fails; callers must check for null.
        if(livePlayer == null){
            // Ensure plugin is initialized and has required objects
            if (this.plugin == null || this.plugin.getContainerLayout() == null) {
                Log.w(TAG, "LocalView is null, cannot create VideoPlayer");
                return null;
            }
            try{
                if(PluginInstance.getInstance() == null){
                    Log.e(TAG, "FlutterPluginPlayerPlugin instance is null");
                    return null;
                }
                livePlayer = new LivePlayer(PluginInstance.getInstance().getContext(), this.plugin.getContainerLayout());
                // Hands the new player to the plugin state so other code sees the same instance.
                this.plugin.setLivePlayer(livePlayer);
            }catch(Exception e){
                Log.e(TAG, "" + e.toString());
                return null;
            }
        }

        return livePlayer;
    }
    
    public void destroy(){
        Log.i(TAG,"---- onDestroy ----");
        // Runs releasePlayer before clearing plugin, because cancelling the pending start needs
        // the plugin's main handler.
        releasePlayer();
        this.plugin = null;
    }
    
    public void play(String url){
        try {
            playing = true;
            // Defensive checks to avoid NPE
            if (this.plugin == null || this.plugin.getEngine() == null) {
                Log.w(TAG, "UtilsBase or RtcEngine is null");
                return;
            }
            // Leaves the engine's channel before the live stream starts.
            this.plugin.getEngine().leaveChannel();

            // Cancel any pending play tasks
            if (pendingPlay != null && this.plugin != null && this.plugin.getMainHandler() != null) {
                this.plugin.getMainHandler().removeCallbacks(pendingPlay);
                pendingPlay = null;
            }


            // Initialize the local view on the main thread
            if (this.plugin == null || this.plugin.getMainHandler() == null) {
                Log.w(TAG, "Handler is null, cannot post initLocalView task");
            } else {
                Handler handler = this.plugin.getMainHandler();
                // Posted without delay on the same handler as the 50 ms start task, so
                // initLocalView runs before startPlayback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (plugin == null || plugin.getUtils() == null) return;
                        plugin.getUtils().initLocalView(1);
                    }
                });
            }
            // Schedule play with a small delay
            pendingPlay = () -> startPlayback(url);
            if (this.plugin == null || this.plugin.getMainHandler() == null) {
                Log.w(TAG, "Handler is null, cannot post delayed play task");
            } else {
                this.plugin.getMainHandler().postDelayed(pendingPlay, 50);
            }
            
            // Store URL
            this.plugin.setSourceUrl(url);
            this.plugin.setBufferLength(2);
            
        } catch (Exception e){
             Log.e(TAG,NPStringFog.decode("") + e.toString());
        }
    }
    
    private void startPlayback(String url) {
        try {
            // Checked again because destroy may clear plugin during the 50 ms delay.
            if (this.plugin == null || this.plugin.getContainerLayout() == null) {
                Log.w(TAG, "");
                return;
            }
            LivePlayer player = getLivePlayer();
            if (player == null) return;
            
            // Passing this as the observer routes every player callback to the methods below.
            player.startPlay(url, 0, this);
            
        }catch(Exception e){
             Log.e(TAG,"" + e.toString());
        }
    }
    
    public void playFromChannel(MethodCall call){
        Log.i(TAG,"---- play ----");
        String url = call.arguments.toString();
        play(url);
    }

    public void setPlugin(PlayerState plugin){
        this.plugin = plugin;
    }

    public void releasePlayer(){
        try {
            // First stop playback to prevent new callbacks
            stopPlay();
            
            // Then destroy the player
            if(livePlayer != null){
                // The inner catch ensures livePlayer is still cleared even when destroy throws.
                try {
                    livePlayer.destroy();
                } catch(Exception e){
                     Log.e(TAG,"" + e.toString());
                }
                livePlayer = null;
            }
            
            // Clean up any pending tasks
            if (pendingPlay != null && this.plugin != null && this.plugin.getMainHandler() != null) {
                this.plugin.getMainHandler().removeCallbacks(pendingPlay);
                pendingPlay = null;
            }
            
            playing = false;
        } catch(Exception e){
             Log.e(TAG,NPStringFog.decode("") + e.toString());
        }
    }

    public void stopPlay(){
        Log.i(TAG,"---- stopPlay ----");
        try {
            // First cancel any pending play operations
            if (pendingPlay != null && this.plugin != null && this.plugin.getMainHandler() != null) {
                this.plugin.getMainHandler().removeCallbacks(pendingPlay);
                pendingPlay = null;
            }
            
            // Then stop playback if we're actually playing
            if(this.livePlayer != null && this.playing){
                // The flag is cleared before the stop call, so a second stopPlay does not stop the
                // player again.
                this.playing = false;
                // Now stop playback
                this.livePlayer.stopPlay();
            }
        } catch (Exception e) {
             Log.e(TAG,"" + e.toString());
        }
    }

    @Override
    public void onAudioLoading(V2TXLivePlayer player, Bundle bundle) {
        // These callbacks only print to standard output and send nothing to Flutter.
        System.out.println("Audio is loading.");
    }

    @Override
    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle bundle) {
        if(firstPlay){
            System.out.println("First audio frame is playing.");
        }
    }

    @Override
    public void onConnected(V2TXLivePlayer player, Bundle bundle) {
        System.out.println("Connected to stream.");
    }

    @Override
    public void onError(V2TXLivePlayer player, int error, String msg, Bundle bundle) {
        System.out.println("Error: " + error + ", Message: " + msg);
        // Only error -2301 reaches Flutter, as a "disconnect" call with argument 0 posted on the
        // main handler.
        if(error == -2301){
            if(this.plugin != null && this.plugin.getMainHandler() != null && plugin.getChannel() != null)
                this.plugin.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the task because destroy may clear plugin before
                        // the task runs.
                        if(null == plugin || plugin.getChannel() == null) return;
                        plugin.getChannel().invokeMethod("disconnect", 0);
                    }
                });
        }
    }

    @Override
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
        System.out.println("Current playback volume: " + volume);
    }

    @Override
    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] msg) {
        System.out.println("Received SEI message with payload type: " + payloadType);
    }

    @Override
    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
        System.out.println("Rendering video frame.");
    }

    @Override
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        System.out.println("Statistics Update.");
    }

    @Override
    public void onVideoLoading(V2TXLivePlayer player, Bundle bundle) {
        System.out.println("Video is loading.");
    }

    @Override
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle bundle) {
        if(firstPlay){
            if(this.plugin != null && plugin.getChannel() != null) {
                // Invoked directly from the callback rather than posted to the main handler,
                // unlike the disconnect path.
                this.plugin.getChannel().invokeMethod("firstFrame", 0);
            }
        }
    }

    @Override
    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
        System.out.println("Video resolution changed: " + width + "" + height);
    }

    @Override
    public void onWarning(V2TXLivePlayer player, int warningCode, String msg, Bundle bundle) {
        System.out.println("Warning: " + warningCode + ", Message: " + msg);
    }
}
