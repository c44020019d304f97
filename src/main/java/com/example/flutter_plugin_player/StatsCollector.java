package com.example.flutter_plugin_player;

/** Held by PlayerState; nothing reads from it yet. */
public class StatsCollector {
}
