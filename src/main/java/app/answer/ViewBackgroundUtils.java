package app.answer;

import android.view.View;

/** Sets a background drawable; a view already gone or a missing drawable leaves it as it was. */
public class ViewBackgroundUtils {
    public static void setBackgroundSafely(View view, int drawableRes) {
        if (view == null) {
            return;
        }
        try {
            view.setBackgroundResource(drawableRes);
        } catch (RuntimeException e) {
            Logger.error("ViewBackgroundUtils", e.getMessage());
        }
    }
}
