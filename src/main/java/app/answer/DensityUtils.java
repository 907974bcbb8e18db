/*
 * Reads the display metrics of the context's resources: dpToPx scales by density and rounds, so 10
 * dp at density 2.75 gives 27.5, which rounds to 28.
 */
package app.answer;

import android.content.Context;

/** dp to px and the screen size. */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
