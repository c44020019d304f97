/*
 * Posts a Runnable to the main looper through a new Handler; it always runs later, never inline,
 * even when called from the main thread.
 */
package com.example.flutter_plugin_player;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main looper, where views and channels are used. */
public final class MainThreadRunner {
    private MainThreadRunner() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
