// Stand-in for the Flutter engine: it runs no Dart code; it holds the in-process messenger and the platform view registry.
package io.flutter.embedding.engine;

import android.view.ViewGroup;

import engine.EngineMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public final class FlutterEngine {
    private final EngineMessenger messenger = new EngineMessenger();
    private final PlatformViewRegistry platformViewRegistry;

    public FlutterEngine(ViewGroup host) {
        this.platformViewRegistry = new PlatformViewRegistry(host);
    }

    public EngineMessenger getMessenger() {
        return messenger;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }
}
