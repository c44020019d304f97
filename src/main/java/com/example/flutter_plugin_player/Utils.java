/*
 * Holds the PlayerState shared by the plugin's helpers and builds layouts for live video and
 * animations. initLocalView creates the full-size live container only once, and animationParams
 * sizes the animation views.
 */
package com.example.flutter_plugin_player;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

public class Utils {
    private static final String TAG = PluginLogger.class.getName();
    private PlayerState plugin;

    public void setPlugin(PlayerState plugin) {
        this.plugin = plugin;
    }

    /** Records the layout mode and, on the first call, puts the live video container in the root layout. */
    public void initLocalView(int layoutMode) {
        FrameLayout root = plugin.getRootLayout();
        // Without a root layout, that is before the plugin is attached to an activity or after it
        // is detached, nothing is recorded, not even the layout mode.
        if (root == null) {
            Log.w(TAG, "no root layout for the live video");
            return;
        }
        plugin.setLayoutMode(layoutMode);
        // Later calls only update the layout mode, so a second container is never added.
        if (plugin.getContainerLayout() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout container = new FrameLayout(root.getContext());
        root.addView(container, params);
        plugin.setContainerParams(params);
        plugin.setContainerLayout(container);
    }

    /** An animation fills its container when fullScreen, else it takes the width, centred. */
    static FrameLayout.LayoutParams animationParams(boolean fullScreen) {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                fullScreen ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }
}
