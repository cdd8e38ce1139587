// Stand-in for Flutter's native engine interface: the engine is not rebuilt; it only records that the default font manager was asked for.
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public volatile boolean defaultFontManagerPrefetched;

    public void prefetchDefaultFontManager() {
        defaultFontManagerPrefetched = true;
    }
}
