// Stand-in for Flutter's standard message codec: calls cross in-process, so values pass as they are.
package channel;

public final class Codec {
    public static final Codec DEFAULT = new Codec();

    private Codec() {
    }
}
