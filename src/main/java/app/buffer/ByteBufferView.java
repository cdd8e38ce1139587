package app.buffer;

import java.nio.ByteBuffer;

import app.config.ConfigHolder;

public abstract class ByteBufferView {

  public ByteBuffer buffer;

  public int offset;

  public int limit;

  public int flags;

  public ByteBufferView() {
    // The shared instance is created on first use.
    if (ConfigHolder.instance == null) {
      ConfigHolder.instance = new ConfigHolder(1);
    }
  }

  // Returns 0 when the index lies outside the table.
  public final int readShort(int index) {
    // The index is compared with limit before offset is added, so limit bounds positions counted
    // from offset, not from the buffer start.
    if (index < limit) {
      return buffer.getShort(offset + index);
    } else {
      return 0;
    }
  }

}
