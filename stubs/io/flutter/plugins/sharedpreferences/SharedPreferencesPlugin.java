// Stand-in for Flutter's shared_preferences plugin (not served): a small working replacement
// that keeps Dart's key-value pairs (keys as Dart sends them, "flutter."-prefixed) in the app's
// SharedPreferences file "FlutterSharedPreferences". See README.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SharedPreferencesPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String CHANNEL = "plugins.flutter.io/shared_preferences";
    private static final String FILE = "FlutterSharedPreferences";
    private static final String PREFIX = "flutter.";
    // SharedPreferences has no double or list type: those are kept as tagged strings.
    private static final String DOUBLE_TAG = "\u0001double\u0001";
    private static final String LIST_TAG = "\u0001list\u0001";

    private SharedPreferences preferences;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        preferences = binding.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        new MethodChannel(binding.getBinaryMessenger(), CHANNEL).setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String key = call.argument("key");
        Object value = call.argument("value");
        SharedPreferences.Editor editor = preferences.edit();
        switch (call.method) {
            case "getAll":
                result.success(getAll());
                return;
            case "setBool":
                editor.putBoolean(key, (Boolean) value);
                break;
            case "setInt":
                editor.putLong(key, ((Number) value).longValue());
                break;
            case "setDouble":
                editor.putString(key, DOUBLE_TAG + ((Number) value).doubleValue());
                break;
            case "setString":
                String text = (String) value;
                if (text.startsWith(DOUBLE_TAG) || text.startsWith(LIST_TAG)) {
                    result.error("StorageError", "This string cannot be stored: it starts with a reserved tag", null);
                    return;
                }
                editor.putString(key, text);
                break;
            case "setStringList":
                editor.putString(key, LIST_TAG + new JSONArray((List<?>) value));
                break;
            case "remove":
                editor.remove(key);
                break;
            case "clear":
                for (String stored : preferences.getAll().keySet()) {
                    if (stored.startsWith(PREFIX)) {
                        editor.remove(stored);
                    }
                }
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(editor.commit());
    }

    private Map<String, Object> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!entry.getKey().startsWith(PREFIX)) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof String && ((String) value).startsWith(DOUBLE_TAG)) {
                value = Double.valueOf(((String) value).substring(DOUBLE_TAG.length()));
            } else if (value instanceof String && ((String) value).startsWith(LIST_TAG)) {
                value = decodeList(((String) value).substring(LIST_TAG.length()));
            }
            all.put(entry.getKey(), value);
        }
        return all;
    }

    private static List<String> decodeList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Stored list is not readable", e);
        }
        return list;
    }
}
