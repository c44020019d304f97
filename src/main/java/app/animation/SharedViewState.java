/*
 * Keeps one process-wide static copy of each field, shared by every animation view.
 */
package app.animation;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** The context, id and messenger of the animation view created last. */
class SharedViewState {
    static Context context;
    static int viewId;
    static BinaryMessenger messenger;
}
