// Stand-in for a shaded string helper (obfuscated name kept): a prefix followed by a number.
package com.google.crypto.tink.shaded.protobuf;

public final class s_2 {
    private s_2() {
    }

    public static String i(String prefix, int value) {
        return prefix + value;
    }
}
