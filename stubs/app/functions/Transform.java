// Stand-in for Kotlin's function of one argument.
package app.functions;

public interface Transform {
    Object apply(Object arg);
}
