// Stand-in for Kotlin's function of no argument.
package app.functions;

public interface Supplier {
    Object get();
}
