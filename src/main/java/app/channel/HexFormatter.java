package app.channel;

import app.functions.Transform;

public final class HexFormatter implements Transform {
  public HexFormatter(final int mode) {
    this.mode = mode;
  }

  public final int mode;

  /**
   * Every mode gives the byte as two lowercase hex digits: 10 gives "0a", and -1 gives "ff"
   * because negative bytes are formatted unsigned.
   */
  @Override
  public final Object apply(final Object arg) {
    Byte b = (Byte) arg;
    return String.format("%02x", b);
  }
}
