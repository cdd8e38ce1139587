// Stand-in for the transport library's encoder holder (obfuscated name kept): field e holds the EncoderConfig.
package androidx.lifecycle;

public final class c0_2 {
    public final Object e;

    public c0_2(Object e) {
        this.e = e;
    }
}
