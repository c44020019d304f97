/*
 * Hosts VAP (AnimView), SVGA and WebP animations inside a Flutter platform view. It returns a
 * full-size FrameLayout as the view and routes play and stop calls from a MethodChannel bound to
 * this view's id into that layout. Each started animation gets an integer id, kept as a key in one
 * of three maps. The Dart side uses that id to stop the animation, and the id is sent back over
 * the channel when playback completes. Context, view id and messenger go into SharedViewState
 * statics, which the player factories read back. dispose() first installs a handler that answers
 * calls with 0, then tears everything down and detaches the channel one second later.
 */
package app.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.flutter_plugin_player.MainThreadRunner;
import com.example.flutter_plugin_player.SvgaPlayer;
import com.example.flutter_plugin_player.WebpPlayer;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obfuse.NPStringFog;

public class AnimPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    private static final String TAG = "";
    private FrameLayout container;
    private MethodChannel channel;
    private SensorManager sensorManager;
    private AudioManager audioManager;
    private View overlayView;
    private TextView statusView;
    private TextView infoView;
    private Handler mainHandler;
    
    /**
     * Static, so it is shared by all instances, and the constructor resets it to 0. createAnimView
     * pre-increments it, so the first VAP id after a view is built is 1.
     */
    private static int animIdCounter = 0;
    private int pendingId = -1;
    private Bitmap cachedBitmap = null;
    private AnimView currentAnimView;
    
    /**
     * Live SVGA players keyed by playerId; create, stop and trim synchronize on this map itself.
     */
    private HashMap<Integer, SvgaPlayer> svgaPlayers = new HashMap<>();
    
    /**
     * Static and only incremented by post-increment, so SVGA ids start at 0 and keep counting
     * across view instances.
     */
    private static int svgaIdCounter = 0;
    /**
     * AnimViews keyed by VAP id; an entry leaves on completion or failure, or when stopAllAnims
     * clears the map.
     */
    private HashMap<Integer, AnimView> animViews = new HashMap<>();
    /**
     * Set once by dispose; onMethodCall and cleanup check it before doing any work.
     */
    private boolean disposed = false;
    
    private HashMap<Integer, WebpPlayer> webpPlayers = new HashMap<>();
    /**
     * Per instance, unlike the SVGA counter, so each new view hands out WebP ids from 0 again.
     */
    private int webpIdCounter = 0;

    AnimPlatformView(Context context, BinaryMessenger messenger, int viewId,
                Map<String, Object> creationParams) {
        // These statics are overwritten by every new view, and each player factory reads its
        // context from here.
        SharedViewState.context = context;
        SharedViewState.viewId = viewId;
        SharedViewState.messenger = messenger;
        
        animIdCounter = 0;
        Log.i(TAG, "");
        
        mainHandler = new Handler(Looper.getMainLooper());


        container = new FrameLayout(SharedViewState.context);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The channel name is built from the view id, so the Dart side must open a channel with
        // the same id for calls to reach onMethodCall.
        channel = new MethodChannel(SharedViewState.messenger, "" + SharedViewState.viewId);
        channel.setMethodCallHandler(this);

    }

    /**
     * Waits 1000 ms before detaching, so the stub handler set in dispose stays registered and
     * answers late calls with 0. If mainHandler is already gone, a fresh main-looper handler
     * detaches only the channel.
     */
    private void scheduleRelease() {
        Log.i(TAG, NPStringFog.decode(""));
        if (mainHandler != null) {
            mainHandler.postDelayed(() -> {
                detachChannelAndHandler();
            }, 1000);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                detachChannelQuietly();
            }, 1000);
        }
    }

    @Override
    public void dispose() {
        Log.i(TAG, NPStringFog.decode("") + System.currentTimeMillis());
        
        // Set before anything else so any call dispatched during teardown is refused by
        // checkNotDisposed.
        disposed = true;
        
        Log.i(TAG, NPStringFog.decode(""));

        try {
            if (channel != null) {
                // Calls arriving after dispose are answered with 0.
                channel.setMethodCallHandler((call, result) -> {
                    Log.w(TAG, "" + call.method);
                    if (result != null) {
                        try {
                            result.success(0);
                        } catch (Exception e) {
                            Log.w(TAG, "" + e.getMessage());
                        }
                    }
                });
                Log.i(TAG, NPStringFog.decode(""));
            }

            // Must run before releaseResources, because stopAllAnims removes AnimViews from the
            // container only while container is non-null.
            stopAllAnims();

            scheduleRelease();

            releaseResources();
            
        } catch (Exception e) {
            Log.e(TAG, NPStringFog.decode(""), e);
            // Fallback if a step above threw: it repeats the teardown and schedules a 500 ms
            // channel-only detach instead of scheduleRelease.
            try {
                stopAllAnims();
                releaseResources();
                scheduleChannelRelease();
            } catch (Exception fallbackEx) {
                Log.e(TAG, NPStringFog.decode(""), fallbackEx);
            }
        }
        
        Log.i(TAG, NPStringFog.decode(""));
    }

    /**
     * Clears Glide's memory cache, empties and drops the container, and nulls the view and service
     * fields. Exceptions are logged, not thrown, so dispose carries on. After this, getView
     * returns null and new play calls fail.
     */
    private void releaseResources() {
        Log.i(TAG, NPStringFog.decode(""));

        try {
            if (SharedViewState.context != null) {
                try {
                    Glide.get(SharedViewState.context).clearMemory();
                    Log.i(TAG, NPStringFog.decode(""));
                } catch (Exception e) {
                    Log.w(TAG, NPStringFog.decode(""), e);
                }
            }

            if (container != null) {
                container.removeAllViews();
                // With container null, createSvgaPlayer and createWebpPlayer return null and
                // playVap replies with an error.
                container = null;
                Log.i(TAG, NPStringFog.decode(""));
            }

            overlayView = null;
            statusView = null;
            infoView = null;
            currentAnimView = null;

            // The isRecycled check keeps a second teardown from recycling the same bitmap twice.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
                Log.i(TAG, NPStringFog.decode(""));
            }

            if (sensorManager != null) {
                sensorManager = null;
                Log.i(TAG, NPStringFog.decode(""));
            }

            audioManager = null;

            Log.i(TAG, NPStringFog.decode(""));
        } catch (Exception e) {
            Log.e(TAG, NPStringFog.decode(""), e);
        }
    }

    /**
     * Runs the same teardown as dispose but leaves the channel attached and disposed false. Later
     * play calls still reach their handlers, but they get an error because container is now null.
     */
    private void cleanup() {
        Log.i(TAG, NPStringFog.decode(""));
        
        if (disposed) {
            Log.w(TAG, NPStringFog.decode(""));
            return;
        }
        
        stopAllAnims();
        releaseResources();
    }

    /**
     * Releases every SVGA and WebP player, stops each tracked AnimView and clears all three maps.
     * currentAnimView is handled separately because its map entry may already have been removed by
     * its completion callback.
     */
    private void stopAllAnims() {
        Log.i(TAG, NPStringFog.decode(""));
        for (SvgaPlayer player : svgaPlayers.values()) {
            player.release();
        }
        svgaPlayers.clear();

        Log.i(TAG, NPStringFog.decode(""));
        for (WebpPlayer player : webpPlayers.values()) {
            player.release();
        }
        webpPlayers.clear();

        Log.i(TAG, NPStringFog.decode(""));
        for (AnimView animView : animViews.values()) {
            animView.stopPlay();
            if (animView.getParent() != null && container != null) {
                container.removeView(animView);
            }
        }
        animViews.clear();

        if (currentAnimView != null) {
            currentAnimView.stopPlay();
            if (currentAnimView.getParent() != null && container != null) {
                container.removeView(currentAnimView);
            }
            currentAnimView = null;
        }

        Log.i(TAG, NPStringFog.decode(""));
        // Requests a garbage collection 500 ms later on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, NPStringFog.decode(""));
                System.gc();
            }
        }, 500);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Log.i(TAG, "" + methodCall.method);
        
        // After dispose, every method gets success(0) rather than an error or notImplemented.
        if (!checkNotDisposed(methodCall.method)) {
            if (result != null) {
                try {
                    result.success(0);
                } catch (Exception e) {
                    Log.w(TAG, "" + e.getMessage());
                }
            }
            return;
        }
        
        switch (methodCall.method) {
            case "playVap":
                playVap(methodCall, result);
                break;

            case "stopVap":
                stopVap(methodCall);
                break;

            case "playSvga":
                playSvga(methodCall, result);
                break;

            case "stopSvga":
                stopSvga(methodCall);
                break;

            case "playWebp":
                playWebp(methodCall, result);
                break;

            case "stopWebp":
                stopWebp(methodCall);
                break;

            case "release":
                // Unlike dispose, this keeps the channel and returns 0 once cleanup finishes.
                cleanup();
                result.success(0);
                break;

            default:
                result.notImplemented();
        }
    }

    private boolean checkNotDisposed(String operation) {
        if (disposed) {
            Log.w(TAG, operation + "");
            return false;
        }
        return true;
    }

    /**
     * When more than 3 players are live, it trims before creating a new one. With ids 0..3 live,
     * 0, 1 and 2 are released and 3 stays; the new player 4 then makes 2. It replies with the new
     * player's id, or with an error whose code is the method name.
     */
    private void playSvga(MethodCall call, MethodChannel.Result result) {
        Log.i(TAG, NPStringFog.decode("") + svgaPlayers.size());

        if (svgaPlayers.size() > 3) {
            Log.i(TAG, NPStringFog.decode(""));
            trimSvgaPlayers();
        }

        // The casts throw if the arguments are not a map, and unboxing loops or fullScreen throws
        // if the value is missing or of another type.
        HashMap<String, Object> mapData = (HashMap) call.arguments;
        String file = (String) mapData.get("");
        String waterMaskName = (String) mapData.get("");
        int loops = (int) mapData.get("");
        boolean fullScreen = (boolean) mapData.get("");
        Log.i(TAG, "" + file + NPStringFog.decode("") + waterMaskName);

        SvgaPlayer player = createSvgaPlayer();
        if (player != null) {
            player.play(file, waterMaskName, loops, fullScreen);
            result.success(player.playerId);
            Log.i(TAG, NPStringFog.decode("") + svgaPlayers.size());
        } else {
            Log.i(TAG, NPStringFog.decode(""));
            result.error(call.method, null, null);
        }
    }

    private SvgaPlayer createSvgaPlayer() {
        // Returns null once releaseResources has dropped the container, which is playSvga's error
        // path.
        if (container == null) return null;
        
        SvgaPlayer player = new SvgaPlayer(SharedViewState.context, container);
        // The id is taken and the player registered under the map lock so concurrent creates
        // cannot share an id.
        synchronized (svgaPlayers) {
            player.playerId = svgaIdCounter++;
            svgaPlayers.put(player.playerId, player);
        }
        // On completion the player's id is sent over the channel from the main thread. The player
        // stays in svgaPlayers until stopSvga, a trim or stopAllAnims removes it.
        player.setCompleteListener(new SvgaPlayer.PlayCompleteListener() {
            @Override
            public void onComplete() {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (channel != null) {
                            channel.invokeMethod("", player.playerId);
                        }
                    }
                });
            }
        });
        return player;
    }

    private void stopSvga(MethodCall call) {
        Log.i(TAG, "");
        // The argument is parsed from its string form, so an Integer or a numeric String both
        // work. Anything else throws NumberFormatException.
        int id = Integer.parseInt(call.arguments.toString());
        SvgaPlayer player = null;
        synchronized (svgaPlayers) {
            if (svgaPlayers.containsKey(id)) {
                player = svgaPlayers.get(id);
                svgaPlayers.remove(id);
            }
        }
        // release runs outside the lock. An id that is not in the map is ignored.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Builds a new AnimView on every call and makes it currentAnimView. An earlier view is not
     * stopped here, so it keeps playing until it completes or stopAllAnims runs.
     */
    private void playVap(MethodCall call, MethodChannel.Result result) {
        
        if (container == null) {
            Log.i(TAG, NPStringFog.decode(""));
            result.error(call.method, null, null);
            return;
        }

        HashMap<String, Object> mapData = (HashMap) call.arguments;
        String file = (String) mapData.get("");
        int loops = (int) mapData.get("");
        boolean fullScreen = (boolean) mapData.get("");
        Log.i(TAG, "" + file);

        currentAnimView = createAnimView();
        if (currentAnimView != null) {
            // Playback starts from the path before the view is attached, and the view is added
            // only if it has no parent yet.
            currentAnimView.startPlay(new File(file));
            
            if (currentAnimView.getParent() == null) {
                container.addView(currentAnimView);
            }
            
            // Replies with the static counter value that createAnimView just incremented.
            result.success(animIdCounter);
        } else {
            Log.i(TAG, NPStringFog.decode(""));
        }
    }

    /**
     * Registers the view under the next id before attaching its listener, so the callback can
     * later remove that exact entry. The scaling is set to CENTER_CROP.
     */
    private AnimView createAnimView() {
        AnimView animView = new AnimView(SharedViewState.context);
        // A final copy of the id lets the completion callback refer to this view's id even after
        // the counter moves on.
        final int animId;
        synchronized (animViews) {
            animIdCounter++;
            animId = animIdCounter;
            animViews.put(animIdCounter, animView);
        }
        animView.setScaleType(ScaleType.CENTER_CROP);

        animView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                return true;
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {
            }

            @Override
            public void onVideoComplete() {
                // Completion work is posted to the main looper, because channel calls and view
                // removal happen on the UI thread. The callback sends the id, drops the map entry
                // and detaches the view.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (channel != null) {
                            channel.invokeMethod("", animId);
                        }
                        animViews.remove(animId);
                        if (animView != null) {
                            if (animView.getParent() != null) {
                                if (container != null) {
                                    container.removeView(animView);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                // Failures follow the completion path, so Dart receives the same notification and
                // the view is removed the same way.
                onVideoComplete();
            }
        });

        return animView;
    }

    /**
     * Ignores the call arguments and acts only on currentAnimView. Other AnimViews started earlier
     * keep playing, and the stopped view's entry stays in animViews.
     */
    private void stopVap(MethodCall call) {
        Log.i(TAG, NPStringFog.decode(""));

        if (currentAnimView != null) {
            final AnimView stoppedView = currentAnimView;
            currentAnimView.stopPlay();
            Log.i(TAG, NPStringFog.decode(""));

            if (currentAnimView.getParent() != null && container != null) {
                container.removeView(currentAnimView);
                Log.i(TAG, NPStringFog.decode(""));
            }

            // Clears the field after 200 ms, but only if no newer playVap has replaced it; the
            // reference comparison with stoppedView tells them apart.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentAnimView == stoppedView) {
                        currentAnimView = null;
                        Log.i(TAG, NPStringFog.decode(""));
                    }
                }
            }, 200);
        }
    }

    // Releases every player except the one with the highest id.
    private void trimSvgaPlayers() {
        synchronized (svgaPlayers) {
            Log.i(TAG, NPStringFog.decode("") + svgaPlayers.size());

            // Checked again under the lock, since another thread may have changed the map after
            // playSvga's unlocked size check.
            if (svgaPlayers.size() > 3) {
                // The ascending sort puts the highest id last. Iterating over this copy of the
                // keys allows removal from the map without a ConcurrentModificationException.
                List<Integer> keys = new ArrayList<>(svgaPlayers.keySet());
                Collections.sort(keys);

                int latestKey = keys.get(keys.size() - 1);
                int trimmed = 0;

                for (Integer key : keys) {
                    if (!key.equals(latestKey)) {
                        SvgaPlayer player = svgaPlayers.get(key);
                        if (player != null) {
                            player.release();
                            svgaPlayers.remove(key);
                            trimmed++;
                            Log.i(TAG, NPStringFog.decode("") + key);
                        }
                    }
                }
                Log.i(TAG, NPStringFog.decode("") + trimmed + NPStringFog.decode("") + svgaPlayers.size());
            } else {
                Log.i(TAG, NPStringFog.decode(""));
            }
        }
    }

    /**
     * Unlike playSvga there is no cap, so WebP players build up until they are stopped or torn
     * down.
     */
    private void playWebp(MethodCall call, MethodChannel.Result result) {
        HashMap<String, Object> mapData = (HashMap) call.arguments;
        String file = (String) mapData.get("");
        int loops = (int) mapData.get("");
        boolean fullScreen = (boolean) mapData.get("");
        Log.i(TAG, "" + file);

        WebpPlayer player = createWebpPlayer();
        if (player != null) {
            player.play(file, loops, fullScreen);
            result.success(player.playerId);
        } else {
            Log.i(TAG, NPStringFog.decode(""));
            result.error(call.method, null, null);
        }
    }

    /**
     * Mirrors createSvgaPlayer: it returns null without a container, assigns the id under the map
     * lock, and on completion sends the id on the main thread without unregistering the player.
     */
    private WebpPlayer createWebpPlayer() {
        if (container == null) return null;
        
        WebpPlayer player = new WebpPlayer(SharedViewState.context, container);
        synchronized (webpPlayers) {
            player.playerId = webpIdCounter++;
            webpPlayers.put(player.playerId, player);
        }
        player.setCompleteListener(new WebpPlayer.WebpCompleteListener() {
            @Override
            public void onComplete() {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (channel != null) {
                            channel.invokeMethod("", player.playerId);
                        }
                    }
                });
            }
        });
        return player;
    }

    private void stopWebp(MethodCall call) {
        // Same parsing and lookup as stopSvga; an id that is not in the map is ignored.
        int id = Integer.parseInt(call.arguments.toString());
        WebpPlayer player = null;
        synchronized (webpPlayers) {
            if (webpPlayers.containsKey(id)) {
                player = webpPlayers.get(id);
                webpPlayers.remove(id);
            }
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on mainHandler. It is reached only
     * from detachChannelAndHandler, which itself runs as a task posted on that handler.
     */
    private void releaseHandler() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            Log.i(TAG, NPStringFog.decode(""));
        }
    }

    /**
     * Used by the fallback path in dispose; it leaves mainHandler untouched.
     */
    private void detachChannel() {
        try {
            if (channel != null) {
                channel.setMethodCallHandler(null);
                channel = null;
                Log.i(TAG, NPStringFog.decode(""));
            }
        } catch (Exception e) {
            Log.e(TAG, NPStringFog.decode(""), e);
        }
    }

    /**
     * The handler is released on both the success path and the catch path.
     */
    private void detachChannelAndHandler() {
        try {
            if (channel != null) {
                channel.setMethodCallHandler(null);
                channel = null;
                Log.i(TAG, NPStringFog.decode(""));
            }
            releaseHandler();
        } catch (Exception e) {
            Log.e(TAG, NPStringFog.decode(""), e);
            releaseHandler();
        }
    }

    /**
     * Used when mainHandler was already released; it detaches only the channel.
     */
    private void detachChannelQuietly() {
        try {
            if (channel != null) {
                channel.setMethodCallHandler(null);
                channel = null;
                Log.i(TAG, NPStringFog.decode(""));
            }
        } catch (Exception e) {
            Log.e(TAG, NPStringFog.decode(""), e);
        }
    }

    /**
     * Schedules the fallback detach on a fresh main-looper handler with a shorter 500 ms delay.
     */
    private void scheduleChannelRelease() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            detachChannel();
        }, 500);
    }
}
