// Stand-in for the RTC engine (native code, not served in a form that runs here): it joins no
// channel, so leaving one has nothing to do.
package io.agora.rtc2;

import android.content.Context;

public class RtcEngine {
    private RtcEngine() {
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine();
    }

    /**
     * Always 0, which Agora uses for success, and create ignores its arguments.
     */
    public int leaveChannel() {
        return 0;
    }
}
