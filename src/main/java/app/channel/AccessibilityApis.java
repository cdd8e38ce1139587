/*
 * Static helpers that wrap single Android framework calls, so callers can build accessibility
 * collection metadata, read process exit history, clear an insets animation callback and set
 * insets on a WindowInsets.Builder. Each method builds one framework object or forwards its
 * arguments to one framework method, with fixed values for the parts a simple list or grid does
 * not vary. No state is kept between calls.
 */
package app.channel;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public abstract class AccessibilityApis {

    /**
     * Describes one row of a single-column list: it spans one row, sits in column 0 and spans one
     * column.
     */
    public static AccessibilityNodeInfo.CollectionItemInfo createRowItemInfo(
            int row,
            boolean selected
    ) {
        return new AccessibilityNodeInfo.CollectionItemInfo(
                row,
                /* rowSpan= */ 1,
                /* columnIndex= */ 0,
                /* columnSpan= */ 1,
                selected
        );
    }

    /**
     * A vertical list of itemCount rows in one column, not a tree.
     */
    public static AccessibilityNodeInfo.CollectionInfo createListCollectionInfo(int itemCount) {
        return new AccessibilityNodeInfo.CollectionInfo(
                itemCount,
                /* columnCount= */ 1,
                /* hierarchical= */ false
        );
    }

    /**
     * Mirror of createRowItemInfo for a single-row strip, so the position goes in the column index
     * and the row is fixed at 0.
     */
    public static AccessibilityNodeInfo.CollectionItemInfo createColumnItemInfo(
            int column,
            boolean selected
    ) {
        return new AccessibilityNodeInfo.CollectionItemInfo(
                /* rowIndex= */ 0,
                /* rowSpan= */ 1,
                column,
                /* columnSpan= */ 1,
                selected
        );
    }

    public static List getHistoricalExitReasons(
            ActivityManager activityManager,
            String packageName
    ) {
        // Passing pid 0 matches every process of the package, and at most 10 of the most recent
        // records are returned.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 10);
    }

    public static void clearWindowInsetsAnimationCallback(View view) {
        // Passing null removes any callback set earlier on this view.
        view.setWindowInsetsAnimationCallback(null);
    }

    public static void setBuilderInsets(
            WindowInsets.Builder builder,
            int typeMask,
            Insets insets
    ) {
        builder.setInsets(typeMask, insets);
    }

    /**
     * A grid of one row that is columns wide and not hierarchical.
     */
    public static AccessibilityNodeInfo.CollectionInfo createGridCollectionInfo(int columns) {
        return new AccessibilityNodeInfo.CollectionInfo(1, columns, false);
    }
}
