// Stand-in for Google's integrity component: provides the integrity client, made lazily.
package di;

import android.content.Context;

import integrity.IntegrityClient;
import lazyinit.LazyValue;

public final class IntegrityComponent {
    public final LazyValue clientProvider;

    public IntegrityComponent(Context context) {
        this.clientProvider = new LazyValue(() -> new IntegrityClient(context));
    }
}
