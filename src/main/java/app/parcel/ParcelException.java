/*
 * An unchecked exception for parcel errors, with constructors for a plain message, a cause, or a
 * message that adds the parcel's read position and size.
 */
package app.parcel;

import android.os.Parcel;

public class ParcelException extends RuntimeException {

  public ParcelException(String message) {
    super(message);
  }

  public ParcelException(String message, Parcel parcel) {
    // Example: "Bad tag" with dataPosition 8 and dataSize 16 gives "Bad tag Parcel: pos=8
    // size=16".
    super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
  }

  public ParcelException() {
    super();
  }

  public ParcelException(String message, Throwable cause) {
    super(message, cause);
  }

  public ParcelException(Throwable cause) {
    super(cause);
  }
}
