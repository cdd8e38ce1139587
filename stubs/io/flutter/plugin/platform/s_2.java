// Stand-in for a Flutter platform views object (obfuscated name kept): only e(boolean) is called; it keeps the value it was given.
package io.flutter.plugin.platform;

public final class s_2 {
    public volatile Boolean value;

    public void e(boolean value) {
        this.value = value;
    }
}
