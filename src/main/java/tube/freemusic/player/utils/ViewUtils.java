/*
 * Reads screen and system bar sizes from a context's resources, and tests whether a point falls
 * inside a view's translated bounds. Both bar heights go through one lookup of framework
 * dimensions by name.
 */
package tube.freemusic.player.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * A framework dimension in pixels, or 0 when the framework has none by that name.
     */
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier yields 0 for a name it cannot find, and the check below relies on that.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Whether the point (relative to v's parent) lies inside v's bounds, translation included.
     */
    public static boolean hitTest(View v, int x, int y) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 2.6
        // gives 3. Negative values round toward zero instead, e.g. -2.6 gives -2.
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        // Both edges are inclusive, so a point with x equal to right still counts as a hit.
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
