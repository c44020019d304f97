// Stand-in for the Flutter embedding's MessageCodec: the stand-in messenger passes objects as they are.
package io.flutter.plugin.common;

/**
 * It has no encodeMessage or decodeMessage, unlike Flutter's codec.
 */
public interface MessageCodec<T> {
}
