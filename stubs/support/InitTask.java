// Stand-in for Flutter's start-up work: the runner it posts on and the loader it prepares.
package support;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class InitTask {
    public final Object runner;
    public final FlutterLoader loader;

    public InitTask(Object runner, FlutterLoader loader) {
        this.runner = runner;
        this.loader = loader;
    }
}
