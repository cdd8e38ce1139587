// Stand-in for a view predicate.
package app.views;

import android.view.View;

public interface ViewMatcher {
    boolean matches(View view);
}
