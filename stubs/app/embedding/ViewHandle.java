// Stand-in for Flutter's view as PlatformApis uses it: a plain View.
package app.embedding;

import android.content.Context;
import android.view.View;

public class ViewHandle extends View {
    public ViewHandle(Context context) {
        super(context);
    }
}
