// Stand-in for AndroidX's TypefaceCompat: the implementation in use.
package compat;

import typeface.TypefaceImpl;

public final class TypefaceCompat {
    public static final TypefaceImpl impl = new TypefaceImpl();

    private TypefaceCompat() {
    }
}
