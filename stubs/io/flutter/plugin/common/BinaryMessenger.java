// Stand-in for the Flutter embedding (not served): channel messages cross in-process as Java
// values (a MethodCall, an Envelope, or null) checked and copied as Flutter's standard codec
// would carry them, instead of bytes. See README.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message to the Dart side of the channel. */
    void send(String channel, Object message);

    /** Handles messages that the Dart side sends on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
