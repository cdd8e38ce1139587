// Stand-in for Flutter's platform view registry: the Dart side's create and dispose make a registered factory's view, add it to the host view, and dispose it.
package io.flutter.plugin.platform;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class PlatformViewRegistry {
    private final ViewGroup host;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewRegistry(ViewGroup host) {
        this.host = host;
    }

    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }

    public PlatformView create(String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("No factory for view type " + viewType);
        }
        PlatformView view = factory.create(host.getContext(), viewId, args);
        // Here a viewId already in use is overwritten, and the earlier view is neither disposed
        // nor removed from the host, whereas Flutter throws when asked to create a view id that
        // already exists.
        views.put(viewId, view);
        host.addView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void dispose(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view != null) {
            view.dispose();
            host.removeView(view.getView());
        }
    }
}
