// Stand-in for the Flutter embedding (not served): no Dart VM; the executor is the engine's
// messenger between native channel handlers and the Dart side (DartSide), on the main looper
// as Flutter requires. Values are copied as the standard codec carries them. See README.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.Envelope;
import io.flutter.plugin.common.MethodCall;

public class DartExecutor implements BinaryMessenger {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    final DartSide dartSide = new DartSide(this);

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Native to Dart. */
    @Override
    public void send(String channel, Object message) {
        requireMainThread();
        dartSide.receive(channel, copy(message));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }

    /** Dart to native: the channel's handler runs on the main looper (at once when called there). */
    void dispatchFromDart(final String channel, final Object message, final BinaryReply callback) {
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                BinaryMessageHandler handler = handlers.get(channel);
                if (handler == null) {
                    callback.reply(null);
                    return;
                }
                handler.onMessage(copy(message), new BinaryReply() {
                    @Override
                    public void reply(Object reply) {
                        requireMainThread();
                        callback.reply(copy(reply));
                    }
                });
            }
        };
        // When this runs on the main looper, the handler and any immediate reply run before
        // invokeMethod returns. In Dart, by contrast, a call's Future always completes later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            main.post(dispatch);
        }
    }

    private static void requireMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Flutter channel messages must be sent on the main thread, not on "
                    + Thread.currentThread().getName());
        }
    }

    /** A copy holding only what the standard codec carries; anything else is refused. */
    static Object copy(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof Integer
                || value instanceof Long || value instanceof Double) {
            return value;
        } else if (value instanceof Byte || value instanceof Short) {
            return ((Number) value).intValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        } else if (value instanceof int[]) {
            return ((int[]) value).clone();
        } else if (value instanceof long[]) {
            return ((long[]) value).clone();
        } else if (value instanceof double[]) {
            return ((double[]) value).clone();
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        } else if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(copy(e.getKey()), copy(e.getValue()));
            }
            return map;
        } else if (value instanceof MethodCall) {
            MethodCall call = (MethodCall) value;
            return new MethodCall(call.method, copy(call.arguments));
        } else if (value instanceof Envelope) {
            Envelope e = (Envelope) value;
            return e.isError ? Envelope.error(e.errorCode, e.errorMessage, copy(e.errorDetails))
                    : Envelope.success(copy(e.result));
        }
        // Flutter's standard codec also carries BigInteger values (as hex text), but this stub
        // refuses them.
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
