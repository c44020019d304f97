/*
 * Plays SVGA, VAP and WebP animations on request from Flutter and reports each one's finish back
 * over the plugin's MethodChannel. Each play method reads its arguments from a map, creates a
 * player through a matching create method, starts it, and returns the player's integer id to Dart.
 * Each create method stores the new player in an id-keyed map under a lock on that map, and
 * attaches a completion listener that posts a "svgaComplete", "vapComplete" or "webpComplete" call
 * carrying the same id. setPlugin must run before any play call, because creation reads the root
 * layout from plugin. Release methods look players up by the id Dart got back.
 */
package com.example.flutter_plugin_player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import obfuse.NPStringFog;

public class AnimPlayerHandler {
    private static final String TAG = PluginLogger.class.getName();
    
    /**
     * Both counters are static, so ids keep rising across handler instances; SVGA ids are
     * post-incremented and start at 0, while VAP ids are pre-incremented and start at 1.
     */
    private static int svgaSequence = 0;
    private static int vapSequence = 0;

    /**
     * Maps live ids to players; entries are added at creation and removed by release or trimming,
     * and create, trim and release lock on the map object itself.
     */
    private HashMap<Integer,SvgaPlayer> svgaPlayers = new HashMap<>();
    private HashMap<Integer,AnimView> vapViews = new HashMap<>();
    /**
     * Holds only the most recently created VAP view, which is the one stopVap acts on.
     */
    private AnimView vapView = null;
    private HashMap<Integer,WebpPlayer> webpPlayers = new HashMap<>();
    /**
     * Unlike the SVGA counter, this one belongs to the instance and restarts at 0 for each
     * handler.
     */
    private int webpSequence = 0;
    
    public PlayerState plugin;

    AnimPlayerHandler() {
    }
    
    /**
     * 清理过多的SVGA播放器实例
     * 超过3个实例时只保留最新的实例，释放其他实例
     */
    private void trimSvgaPlayers() {
        // Because ids only grow, the largest key is the newest player; with ids 0, 1, 2 and 3
        // present, players 0 to 2 are destroyed and only 3 stays.
        synchronized (svgaPlayers) {
            Log.i(TAG, NPStringFog.decode("") + svgaPlayers.size());
            if (svgaPlayers.size() > 3) {
                // 获取所有实例的key
                List<Integer> keys = new ArrayList<>(svgaPlayers.keySet());
                Collections.sort(keys); // 按升序排序
                int maxKey = keys.get(keys.size() - 1); // 获取最大的key
                
                int count = 0;
                // 删除所有不等于最大key的实例
                for (Integer key : keys) {
                    // Integer compared with int unboxes, so this is a value comparison rather than
                    // an identity comparison.
                    if (key != maxKey) {
                        SvgaPlayer player = svgaPlayers.get(key);
                        if(null != player){
                            player.destroy();
                            // Removal is safe inside the loop because the loop walks the copied
                            // key list, not the map's own key set.
                            svgaPlayers.remove(key);
                            count++;
                            Log.i(TAG, NPStringFog.decode("") + key);
                        }
                    }
                }
                Log.i(TAG, NPStringFog.decode("") + count + NPStringFog.decode("") + svgaPlayers.size());
            } else {
                Log.i(TAG, NPStringFog.decode(""));
            }
        }
    }

    private SvgaPlayer createSvgaPlayer() throws MalformedURLException, NoSuchAlgorithmException {
        //建立一个实例来播放Svga
        SvgaPlayer player = new SvgaPlayer(PluginInstance.getInstance().getContext(),plugin.getRootLayout());
        // The id is assigned and stored under the same lock, so two concurrent creations cannot
        // receive the same id.
        synchronized (svgaPlayers) {
            player.playerId = svgaSequence++;
            svgaPlayers.put(player.playerId, player);
        }

        //在SVGA播放器播放结束后，通知Flutter插件播放结束，并传递当时的实例序号
        player.setCompleteListener(new SvgaPlayer.PlayCompleteListener() {
            @Override
            public void onComplete() {
                // Posted to the main thread because Flutter requires MethodChannel calls from the
                // platform thread; the player stays in the map after completion until it is
                // released or trimmed.
                MainThreadRunner.post(new Runnable(){
                    @Override
                    public void run(){
                        if(plugin != null && plugin.getChannel() != null){
                            plugin.getChannel().invokeMethod("svgaComplete",player.playerId);
                        }
                    }
                });
            }
        });

        return player;
    }
    
    private AnimView createVapView(){
        AnimView animView = new AnimView(PluginInstance.getInstance().getContext());
        // 增加序列号并使用新的序列号作为key
        final int vapId;
        // The new value is copied into a final local so the listener reports and removes exactly
        // this view's id.
        synchronized (vapViews) {
            vapSequence = vapSequence + 1;
            vapId = vapSequence;
            vapViews.put(vapSequence, animView);
        }
        animView.setScaleType(ScaleType.CENTER_CROP);
        animView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig animConfig) {
                return true;
            }

            //LOOP END 循环播放结束
            @Override
            public void onVideoComplete() {
                // Runs on the main looper, which is required both for the channel call and for
                // removing the view from the layout.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(plugin != null && plugin.getChannel() != null){
                            plugin.getChannel().invokeMethod("vapComplete", vapId);
                        }
                        vapViews.remove(vapId);

                        // Only detaches the view if it is still attached, so a repeated completion
                        // does not try to remove it twice.
                        if(animView.getParent() != null)
                            plugin.getRootLayout().removeView(animView);
                    }
                });
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig animConfig) {
            }

            //播放失败处理
            @Override
            public void onFailed(int errorType, String errorMsg) {
                // A failure is reported the same way as a finish: Dart receives "vapComplete" with
                // this id, and the view leaves the map and the layout.
                onVideoComplete();
            }
        });
        
        return animView;
    }

    private WebpPlayer createWebpPlayer() {
        WebpPlayer player = new WebpPlayer(PluginInstance.getInstance().getContext(), plugin.getRootLayout());
        synchronized (webpPlayers) {
            player.playerId = webpSequence++;
            webpPlayers.put(player.playerId, player);
        }

        player.setCompleteListener(new WebpPlayer.WebpCompleteListener() {
            @Override
            public void onComplete() {
                MainThreadRunner.post(new Runnable(){
                    @Override
                    public void run(){
                        if(plugin != null && plugin.getChannel() != null){
                            plugin.getChannel().invokeMethod("webpComplete", player.playerId);
                        }
                    }
                });
            }
        });

        return player;
    }
        
    public void playSvga(MethodCall call, MethodChannel.Result result) throws MalformedURLException, NoSuchAlgorithmException {
        Log.i(TAG,NPStringFog.decode("") + svgaPlayers.size());
        
        // 检查实例数量
        if (svgaPlayers.size() > 3) {
            Log.i(TAG,NPStringFog.decode(""));
            trimSvgaPlayers();
        }
        
        // 特殊处理，获取Map类型
        HashMap parameterMap = (HashMap) call.arguments;
        String filename = (String)parameterMap.get("filename");
        String waterMaskName = (String)parameterMap.get("waterMaskName");
        int loops = (int)parameterMap.get("loops");
        boolean fullScreen = (Boolean)parameterMap.get("fullScreen");

        Log.i(TAG, filename + NPStringFog.decode("") + waterMaskName);

        SvgaPlayer player = createSvgaPlayer();
        player.play(filename,waterMaskName, loops, fullScreen);
        // Dart keeps this id, which matches the one sent with "svgaComplete" and is the key
        // releaseSvga expects.
        result.success(player.playerId);

        Log.i(TAG,NPStringFog.decode("") + svgaPlayers.size());
    }
    
    public void playVap(MethodCall call, MethodChannel.Result result){
        // 特殊处理，获取Map类型
        HashMap parameterMap = (HashMap) call.arguments;
        String filename = (String)parameterMap.get("filename");
        int loops = (int)parameterMap.get("loops");
        boolean fullScreen = (Boolean)parameterMap.get("fullScreen");

        Log.i(TAG, filename + "");
        
        vapView = createVapView();        
        // Playback starts before the view is attached, and the view is added only when it has no
        // parent yet.
        vapView.startPlay(new File(filename));
        if(vapView.getParent()==null){
            plugin.getRootLayout().addView(vapView);
        }
        // Returns the counter's value right after createVapView has incremented it, which is the
        // id the view was stored under.
        result.success(vapSequence);
    }

    public void playWebp(MethodCall call, MethodChannel.Result result) {
        // 特殊处理，获取Map类型
        HashMap parameterMap = (HashMap) call.arguments;
        String filename = (String)parameterMap.get("filename");
        int loops = (int)parameterMap.get("loops");
        boolean fullScreen = (Boolean)parameterMap.get("fullScreen");

        Log.i(TAG, filename + "");
        
        // The returned id matches the one later sent with "webpComplete" and is the key
        // releaseWebp takes.
        WebpPlayer player = createWebpPlayer();
        player.play(filename, loops, fullScreen);
        result.success(player.playerId);
    }
    
    public void setPlugin(PlayerState plugin){
        this.plugin=plugin;
    }

    /**
     * SVGA players are destroyed, WebP players released and VAP views stopped, and each map is
     * cleared after its loop.
     */
    public void releaseAll(){
        Log.i(TAG, NPStringFog.decode(""));
        for(SvgaPlayer player : svgaPlayers.values()){
            player.destroy();
        }
        svgaPlayers.clear();

        Log.i(TAG, NPStringFog.decode(""));
        for(WebpPlayer player : webpPlayers.values()){
            player.release();
        }
        webpPlayers.clear();

        Log.i(TAG, NPStringFog.decode(""));
        for(AnimView view: vapViews.values()){
            view.stopPlay();
        }
        vapViews.clear();
        
        Log.i(TAG, NPStringFog.decode(""));
    }

    public void releaseSvga(MethodCall call){
        Log.i(TAG, "");

        // The argument is converted through toString, so an Integer and a numeric string both
        // work; anything else throws a NumberFormatException.
        int key = Integer.parseInt(call.arguments.toString());
        SvgaPlayer player = null;
        synchronized (svgaPlayers){
            if(svgaPlayers.containsKey(key)){
                player = svgaPlayers.get(key);
                svgaPlayers.remove(key);
            }
        }

        // The player is taken out under the lock but released outside it, so a slow release does
        // not hold up other map users.
        if(null != player)
            player.release();
    }
    public void stopVap(MethodCall call){
        // Stops only the latest VAP view; earlier views still in vapViews are not affected.
        if (vapView != null) {
            vapView.stopPlay();
        }
    }

    public void releaseWebp(MethodCall call) {
        // Uses the same id parsing and lock-then-release order as releaseSvga.
        int key = Integer.parseInt(call.arguments.toString());
        WebpPlayer player = null;
        synchronized (webpPlayers) {
            if(webpPlayers.containsKey(key)){
                player = webpPlayers.get(key);
                webpPlayers.remove(key);
            }
        }

        if(null != player)
            player.release();
    }
}
