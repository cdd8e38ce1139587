package app.channel;

import java.util.Arrays;

import app.functions.Transform;

public final class HexFormatter implements Transform {
  public HexFormatter(final int mode) {
    this.mode = mode;
  }

  public final int mode;

  /**
   * Both modes give the same result, the byte as two lowercase hex digits: 10 gives "0a", and -1
   * gives "ff" because negative bytes are formatted unsigned.
   */
  @Override
  public final Object apply(final Object arg) {
    int n = this.mode;
    Byte b = (Byte) arg;
    switch (n) {
      case 0: {
        return String.format(
            "%02x",
            Arrays.copyOf(new Object[] { b }, 1)
          );
      }

      default: {
        return String.format(
            "%02x",
            Arrays.copyOf(new Object[] { b }, 1)
          );
      }
    }
  }
}
