// Stand-in for the Flutter embedding (not served): an Activity that makes a FlutterEngine in
// onCreate and hands it to configureFlutterEngine, as the embedding does; no Flutter UI. See README.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /** Subclasses register their channels and plugins here. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate (null before); tests reach the Dart side through it. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
