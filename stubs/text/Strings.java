// Stand-in for Kotlin's CharSequence.contains, case-sensitive.
package text;

public final class Strings {
    private Strings() {
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().contains(other);
    }
}
