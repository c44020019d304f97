/*
 * Only supplies a class name used as the shared log tag.
 */
package com.example.flutter_plugin_player;

/** The plugin logs under this class's name. */
public final class PluginLogger {
    private PluginLogger() {
    }
}
