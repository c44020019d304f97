/*
 * Keeps the mutable state of one player instance in one place: playback flags and counters, stream
 * and session settings, the views and layout parameters it draws into, the RTC engine, the live
 * player and the helper objects it works with. Nearly every member is a plain field accessor with
 * no validation, so any value, including null, zero or negative numbers, is stored exactly as
 * given. Eight setters for playback flags, counters and the end time also write an info log line
 * with the old and new value, the current play state and details of the calling stack frame.
 * reset() puts a chosen subset of fields back to defaults and is where this class creates its
 * main-thread Handler.
 */
package com.example.flutter_plugin_player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.agora.rtc2.RtcEngine;
import io.flutter.plugin.common.MethodChannel;

import obfuse.NPStringFog;

/**
 * No field is volatile and no accessor synchronizes, so values written on one thread and read on
 * another have no visibility guarantee from this class; the main-thread Handler it holds is the
 * tool available for moving work onto the UI thread.
 */
public class PlayerState {
    /**
     * The tag comes from PluginLogger's class name, not this class, so state-change lines appear
     * under that logger's tag.
     */
    private static final String logTag = PluginLogger.class.getName();
    /**
     * Starts true; nothing in this class reads it besides its getter, so it has no effect here on
     * its own.
     */
    private boolean enabled = true;
    private int volume;
    private int width;
    private int height;
    private int networkType;
    private int videoHeight;
    private int loopCount;
    private String videoUrl;
    private String coverUrl;
    private int rotation;
    private String channelName;
    private String mediaPath;
    private int layoutMode;
    private String subtitle;
    private String userAccount;
    private ImageView thumbView;
    private TextView errorView;
    private String token;
    private String appId;
    private int videoWidth;
    private int seekTarget;
    private int eventCount;
    private int maxBitrate;
    /**
     * Stays null until setChannel is called, because no field initializer or reset() assigns it.
     */
    private MethodChannel channel;
    private int frameRate;
    private FrameLayout rootLayout;
    private int duration;
    private View renderView;
    private int playbackRate;
    private ImageView coverView;
    private int progress;
    private TextView titleView;
    private int seekPosition;
    private int errorCode;
    private int lastError;
    private int state;
    private int currentPosition;
    private int scaleMode;
    private int bufferLength;
    private int position;
    private String title;
    private int fps;
    private int bitrate;
    private int retryCount;
    private int cacheMode;
    /**
     * Null until reset() or setMainHandler runs; getMainHandler before either returns null.
     */
    private Handler mainHandler;
    private int decodeMode;
    private int bufferingCount;
    private int bufferProgress;
    private LivePlayer livePlayer;
    private RtcEngine engine;
    private TextureView textureView;
    private FrameLayout containerLayout;
    /**
     * The layout params are held by reference, so a caller that changes the object from
     * getContainerParams changes what every other reader sees.
     */
    private FrameLayout.LayoutParams containerParams;
    private TextureView secondTextureView;
    private FrameLayout overlayLayout;
    private FrameLayout.LayoutParams overlayParams;
    private String sourceUrl;
    private int orientation;
    /**
     * progressPercent is an int with no bounds check here, so values outside 0 to 100 are stored
     * unchanged.
     */
    private int progressPercent = 0;
    /**
     * autoStart and muted are boxed Booleans that default to true; unlike the primitive flags,
     * they can hold null if a setter is given null, and their getters pass that null on.
     */
    private Boolean autoStart = true;
    private Boolean muted = true;
    private boolean initialized = false;
    private boolean fullScreen = false;
    /**
     * These five helpers are built together with the instance, so their getters return objects
     * from the start until a setter swaps one out. In contrast, livePlayer, engine, channel and
     * all the view fields start as null.
     */
    private AnimPlayerHandler animPlayerHandler = new AnimPlayerHandler();
    private NetworkMonitor networkMonitor = new NetworkMonitor();
    private StatsCollector statsCollector = new StatsCollector();
    private Utils utils = new Utils();
    private LivePlayerObserver livePlayerObserver = new LivePlayerObserver();
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean logEnabled = true;
    /**
     * Zero is both the initial value and the value reset() restores; every logged setter except
     * setPlaying and setSeeking puts the current value into its log line.
     */
    private int playState = 0;
    private boolean paused = false;
    /**
     * startTime and endTime both start at 0L, and reset() sets them back to 0L; only endTime
     * changes are logged.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    private boolean prepared = false;
    private int seekCount = 0;
    private boolean seeking = false;
    private boolean playing = false;
    private String statusMessage = "";
    private int retryTimes = 0;
    private String debugInfo = "";

    /**
     * Package-private, so only classes in this package can create an instance; all fields keep
     * their declared defaults until setters or reset() change them.
     */
    PlayerState() {}

    // 返回调用 setter 的方法所在的类、方法名和行号
    private String getCallerInfo() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // A stack with four frames or fewer has no element at index 3, so the method falls
            // through and returns an empty string instead of indexing past the end.
            if (stackTrace.length > 3) {
                StackTraceElement caller = stackTrace[3];
                return caller.getClassName() + "" + caller.getMethodName() + "" + caller.getLineNumber();
            }
        } catch (Exception e) {}
        return "";
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setOverlayLayout(FrameLayout overlayLayout) {
        this.overlayLayout = overlayLayout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public boolean getPrepared() {
        return prepared;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setBufferLength(int bufferLength) {
        this.bufferLength = bufferLength;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public boolean getAudioEnabled() {
        return audioEnabled;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setLogEnabled(boolean logEnabled) {
        // The old value is captured before the assignment so the log shows the transition, e.g.
        // true then false. Changing this flag does not turn off the logging below.
        boolean oldVal = this.logEnabled;
        this.logEnabled = logEnabled;
        Log.i(logTag,
                NPStringFog.decode("")
                + playState + NPStringFog.decode("") + oldVal + "" + logEnabled
                + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public void setSeekTarget(int seekTarget) {
        this.seekTarget = seekTarget;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setPlayState(int playState) {
        // Any int is accepted with no range or transition check. The log line pairs the old and
        // new state, e.g. 0 then 2, with a millisecond timestamp and the caller details.
        int oldVal = this.playState;
        this.playState = playState;
        Log.i(logTag,
                NPStringFog.decode("")
                + oldVal + "" + playState + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public void setPlaybackRate(int playbackRate) {
        this.playbackRate = playbackRate;
    }

    public FrameLayout.LayoutParams getContainerParams() {
        return containerParams;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setEngine(RtcEngine engine) {
        this.engine = engine;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setRenderView(View renderView) {
        this.renderView = renderView;
    }

    public FrameLayout getContainerLayout() {
        return containerLayout;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public MethodChannel getChannel() {
        return channel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setBufferProgress(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    public int getSeekCount() {
        return seekCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public void setBufferingCount(int bufferingCount) {
        this.bufferingCount = bufferingCount;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public TextView getErrorView() {
        return errorView;
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public FrameLayout.LayoutParams getOverlayParams() {
        return overlayParams;
    }

    public void setPlaying(boolean playing) {
        // Same logging pattern as setPlayState, but the line records only the boolean change, time
        // and caller, not the play state.
        boolean oldVal = this.playing;
        this.playing = playing;
        Log.i(logTag,
                NPStringFog.decode("")
                + oldVal + "" + playing + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public TextureView getSecondTextureView() {
        return secondTextureView;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public FrameLayout getOverlayLayout() {
        return overlayLayout;
    }

    public void setSeeking(boolean seeking) {
        // Logs the seeking transition with time and caller. The flag is independent of seekCount
        // and seekPosition, so callers must update those separately.
        boolean oldVal = this.seeking;
        this.seeking = seeking;
        Log.i(logTag,
                NPStringFog.decode("")
                + oldVal + "" + seeking + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getBufferLength() {
        return bufferLength;
    }

    /**
     * Stores null as well; getMuted will then return null rather than a default.
     */
    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * No clamping, so a negative or very large volume is kept as is; reset() writes 0.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setPaused(boolean paused) {
        // The log line starts with the current playState, then shows the old and new paused value.
        // When called from reset(), playState has already been set to 0, so that line reports 0.
        boolean oldVal = this.paused;
        this.paused = paused;
        Log.i(logTag,
                NPStringFog.decode("")
                + playState + NPStringFog.decode("") + oldVal + "" + paused
                + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSeekTarget() {
        return seekTarget;
    }

    /**
     * Like setMuted, it accepts null and overwrites the default true.
     */
    public void setAutoStart(Boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getLastError() {
        return lastError;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getProgress() {
        return progress;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Replaces the helper created at construction; passing null makes getUtils return null
     * afterwards.
     */
    public void setUtils(Utils utils) {
        this.utils = utils;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public int getPlaybackRate() {
        return playbackRate;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setAnimPlayerHandler(AnimPlayerHandler animPlayerHandler) {
        this.animPlayerHandler = animPlayerHandler;
    }

    public RtcEngine getEngine() {
        return engine;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setLivePlayerObserver(LivePlayerObserver livePlayerObserver) {
        this.livePlayerObserver = livePlayerObserver;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public View getRenderView() {
        return renderView;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setNetworkMonitor(NetworkMonitor networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public void setStatsCollector(StatsCollector statsCollector) {
        this.statsCollector = statsCollector;
    }

    public int getPlayState() {
        return playState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setEndTime(long endTime) {
        // Unlike the other logged setters, this line has no wall-clock timestamp; it shows the old
        // and new end times instead, next to playState and the caller.
        long oldTime = this.endTime;
        this.endTime = endTime;
        Log.i(logTag,
                NPStringFog.decode("")
                + playState + NPStringFog.decode("") + oldTime + "" + endTime
                + NPStringFog.decode("") + getCallerInfo());
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getBufferProgress() {
        return bufferProgress;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getDecodeMode() {
        return decodeMode;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setLivePlayer(LivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public int getFps() {
        return fps;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setRootLayout(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public String getToken() {
        return token;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Always returns null and reads no field, so it does not reflect maxBitrate.
     */
    public String getMaxBitrateUnused() {
        return null;
    }

    public int getBufferingCount() {
        return bufferingCount;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * Returns whichever Handler was stored last; each reset() replaces it with a new one bound to
     * the main looper.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    public int getPosition() {
        return position;
    }

    public void setCoverView(ImageView coverView) {
        this.coverView = coverView;
    }

    public boolean getPlaying() {
        return playing;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setContainerParams(FrameLayout.LayoutParams containerParams) {
        this.containerParams = containerParams;
    }

    public boolean getSeeking() {
        return seeking;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Returns the boxed value; callers that unbox it need it to be non-null, which holds unless
     * setMuted(null) was called.
     */
    public Boolean getMuted() {
        return muted;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setContainerLayout(FrameLayout containerLayout) {
        this.containerLayout = containerLayout;
    }

    public int getVolume() {
        return volume;
    }

    public Utils getUtils() {
        return utils;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getPaused() {
        return paused;
    }

    public AnimPlayerHandler getAnimPlayerHandler() {
        return animPlayerHandler;
    }

    public void setChannel(MethodChannel channel) {
        this.channel = channel;
    }

    public Boolean getAutoStart() {
        return autoStart;
    }

    public LivePlayerObserver getLivePlayerObserver() {
        return livePlayerObserver;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public void setPrepared(boolean prepared) {
        // Logs playState first, then the old and new prepared value, the time and the caller, in
        // the same order as setPaused.
        boolean oldValue = this.prepared;
        this.prepared = prepared;
        Log.i(logTag,
                NPStringFog.decode("") + playState
                + NPStringFog.decode("") + oldValue + "" + prepared
                + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public StatsCollector getStatsCollector() {
        return statsCollector;
    }

    public void setSeekCount(int seekCount) {
        // The count is replaced, not incremented, so counting one more seek means passing
        // getSeekCount() + 1. The log shows the jump, e.g. 3 then 4.
        int oldCount = this.seekCount;
        this.seekCount = seekCount;
        Log.i(logTag,
                NPStringFog.decode("")
                + playState + NPStringFog.decode("") + oldCount + "" + seekCount
                + NPStringFog.decode("") + System.currentTimeMillis()
                + NPStringFog.decode("") + getCallerInfo());
    }

    public int getEventCount() {
        return eventCount;
    }

    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    public void setThumbView(ImageView thumbView) {
        this.thumbView = thumbView;
    }

    public long getStartTime() {
        return startTime;
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    public void setErrorView(TextView errorView) {
        this.errorView = errorView;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setOverlayParams(FrameLayout.LayoutParams overlayParams) {
        this.overlayParams = overlayParams;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Only ten fields are touched here; prepared, playing, seeking, seekCount, muted, autoStart,
     * the views, the engine and the helpers keep their current values across a reset.
     */
    public void reset() {
        // 重置播放状态
        setTitle("");
        setVolume(0); // 默认音量为0
        setVideoWidth(0);
        setSeekTarget(0);
        setSourceUrl("");
        // A fresh Handler is made on every reset. Messages already posted through the previous one
        // are still delivered on the main looper, because replacing the reference does not remove
        // them from the queue.
        setMainHandler(new Handler(Looper.getMainLooper()));
        // Goes through the logging setters rather than writing fields directly, so one reset
        // writes four log lines, for logEnabled, playState, paused and endTime.
        setLogEnabled(true);
        // playState is cleared before setPaused and setEndTime, so their log lines report state 0
        // instead of the state before the reset.
        setPlayState(0);
        setPaused(false);
        // setStartTime does not log, so only the endTime part of this pair appears in the log.
        setStartTime(0L);
        setEndTime(0L);
    }

    public void setSecondTextureView(TextureView secondTextureView) {
        this.secondTextureView = secondTextureView;
    }

    /**
     * Not logged and not validated; reset() sets this to 0, while videoHeight is left as it was.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * seekPosition is separate from seekTarget, and reset() clears only seekTarget, so this value
     * survives a reset.
     */
    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns the stored int without normalising it, so values such as 450 or -90 come back as
     * they were set.
     */
    public int getRotation() {
        return rotation;
    }
}
