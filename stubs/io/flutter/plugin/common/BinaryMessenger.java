// Stand-in for the Flutter engine's messenger (the embedding is not served): messages travel as
// MethodCall objects, not encoded bytes. The engine's side is io.flutter.embedding.engine.FlutterEngine.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
