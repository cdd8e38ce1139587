// Stand-in for Kotlin's Pair as the app's code uses it: one named value of a map.
package tuples;

public final class Field {
    public final String name;
    public final Object value;

    public Field(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
