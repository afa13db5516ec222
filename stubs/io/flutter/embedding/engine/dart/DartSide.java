// Stand-in for the Flutter embedding (not served): the Dart side of an engine's channels, played
// by the host's part (tests, the start example). It calls methods on named channels and gets the
// handler's reply, records what native code invoked on Dart (in order), and listens on event
// channels, keeping the events sent. Main looper only. See README.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.Envelope;
import io.flutter.plugin.common.MethodCall;

public final class DartSide {
    private final DartExecutor executor;
    private final Map<String, List<MethodCall>> invoked = new HashMap<>();
    private final Map<String, List<Object>> events = new HashMap<>();

    DartSide(DartExecutor executor) {
        this.executor = executor;
    }

    public static DartSide of(FlutterEngine engine) {
        return engine.getDartExecutor().dartSide;
    }

    /** Calls method on the channel as Dart's invokeMethod does; the Reply fills in when the handler answers. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        executor.dispatchFromDart(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Starts listening on an event channel, as Dart's receiveBroadcastStream().listen does. */
    public Reply listen(String channel, Object arguments) {
        return invokeMethod(channel, "listen", arguments);
    }

    /** What native code invoked on Dart on this channel, in order. */
    public List<MethodCall> invoked(String channel) {
        return new ArrayList<>(list(invoked, channel));
    }

    /** Success events sent on the event channel while listened to, in order. */
    public List<Object> events(String channel) {
        return new ArrayList<>(list(events, channel));
    }

    /** A call native code invoked on Dart, or an event (a success Envelope) sent on an event channel. */
    void receive(String channel, Object message) {
        if (message instanceof MethodCall) {
            list(invoked, channel).add((MethodCall) message);
        } else {
            list(events, channel).add(((Envelope) message).result);
        }
    }

    private static <T> List<T> list(Map<String, List<T>> map, String channel) {
        List<T> list = map.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            map.put(channel, list);
        }
        return list;
    }

    /** The answer to a call: pending until the handler replies; then success, error or not implemented. */
    public static final class Reply implements BinaryMessenger.BinaryReply {
        private boolean done;
        private Envelope envelope;

        @Override
        public void reply(Object reply) {
            done = true;
            envelope = (Envelope) reply;
        }

        public boolean isSuccess() {
            return done && envelope != null && !envelope.isError;
        }

        public boolean isError() {
            return done && envelope != null && envelope.isError;
        }

        public Object result() {
            return isSuccess() ? envelope.result : null;
        }

        public String errorCode() {
            return isError() ? envelope.errorCode : null;
        }

        @Override
        public String toString() {
            return !done ? "pending" : envelope == null ? "notImplemented" : envelope.toString();
        }
    }
}
