// Stand-in for the Flutter embedding (not served): a named event channel; the Dart side's
// "listen" call reaches the StreamHandler (a second listen cancels the first stream), and the
// sink's events go to Dart while it listens. See README.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            private Sink active;

            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                if ("listen".equals(call.method)) {
                    if (active != null) {
                        active.ended = true;
                        handler.onCancel(null);
                    }
                    active = new Sink();
                    try {
                        handler.onListen(call.arguments, active);
                        reply.reply(Envelope.success(null));
                    } catch (RuntimeException e) {
                        active = null;
                        reply.reply(Envelope.error("error", e.getMessage(), null));
                    }
                } else {
                    reply.reply(null);
                }
            }
        });
    }

    /** Events of a cancelled stream are dropped. */
    private final class Sink implements EventSink {
        boolean ended;

        @Override
        public void success(Object event) {
            if (!ended) {
                messenger.send(name, Envelope.success(event));
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
