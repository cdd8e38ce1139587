/*
 * Orders ApplicationExitInfo records by the time each exit was recorded, earlier first, so a
 * sorted list ends with the latest exit.
 */
package app.channel;

import android.app.ApplicationExitInfo;

import java.util.Comparator;

public final class ExitInfoTimestampComparator implements Comparator {

  public ExitInfoTimestampComparator() {
  }

  @Override
  public final int compare(final Object o1, final Object arg) {
    // Both arguments must be ApplicationExitInfo, or the cast throws ClassCastException.
    Long timestamp0 = ((ApplicationExitInfo) o1).getTimestamp();
    Long timestamp1 = ((ApplicationExitInfo) arg).getTimestamp();

    if (timestamp0 == timestamp1) {
      return 0;
    } else {
      // compare timestamps.
      return timestamp0.compareTo(timestamp1);
    }
  }
}
