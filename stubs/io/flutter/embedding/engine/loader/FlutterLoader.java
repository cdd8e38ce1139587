// Stand-in for Flutter's loader: it holds the engine interface that its start-up work talks to.
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

public final class FlutterLoader {
    public final FlutterJNI flutterJni;

    public FlutterLoader(FlutterJNI flutterJni) {
        this.flutterJni = flutterJni;
    }
}
