// Stand-in for the Flutter embedding (not served): a named method channel over a BinaryMessenger.
// Each incoming call may be answered once; a handler's RuntimeException answers error "error".
// See README.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        // In Flutter, a null handler unregisters the channel, so calls answer not implemented.
        // Here null is wrapped instead, and calls answer error "error".
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                final boolean[] replied = {false};
                Result result = new Result() {
                    private void send(Object envelope) {
                        if (replied[0]) {
                            throw new IllegalStateException("Reply already submitted");
                        }
                        // The flag is set before the value is copied, so a reply value the codec
                        // refuses is rethrown and Dart gets no answer, whereas Flutter answers
                        // error "error".
                        replied[0] = true;
                        reply.reply(envelope);
                    }

                    @Override
                    public void success(Object result) {
                        send(Envelope.success(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        send(Envelope.error(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        send(null);
                    }
                };
                try {
                    handler.onMethodCall((MethodCall) message, result);
                } catch (RuntimeException e) {
                    Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                    if (replied[0]) {
                        throw e;
                    }
                    result.error("error", e.getMessage(), Log.getStackTraceString(e));
                }
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
