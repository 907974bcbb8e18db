package app.answer;

import android.content.Context;

/** dp to px and the screen size; the callers use several names for the conversion. */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) { return dpToPx(context, dp); }

    public static int dipToPx(Context context, float dp) { return dpToPx(context, dp); }

    public static int toPx(Context context, float dp) { return dpToPx(context, dp); }

    public static int dp(Context context, float dp) { return dpToPx(context, dp); }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
