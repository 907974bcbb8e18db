/*
 * Builder bound to one fragment: the setters collect a colour resource and the text shade, apply
 * writes them to the hosting activity's window, and cancel turns later apply calls into no-ops.
 * Nothing reaches the window until apply runs.
 */
package app.answer;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Status-bar helper of a page: colour and light or dark text, applied when the page shows.
 */
public class StatusBarHelper {
    private final Fragment fragment;
    /**
     * Zero means no colour was set, and apply then leaves the bar colour alone.
     */
    private int colorRes;
    private boolean darkText;
    private boolean enabled = true;

    private StatusBarHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public static StatusBarHelper with(Fragment fragment) {
        return new StatusBarHelper(fragment);
    }

    public StatusBarHelper setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarHelper setDarkText(boolean darkText) {
        this.darkText = darkText;
        return this;
    }

    public StatusBarHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void apply() {
        Activity activity = fragment.getActivity();
        // A fragment that is not attached has no activity, so apply does nothing then.
        if (!enabled || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (colorRes != 0) {
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        // The light-status-bar flag exists from API 23, so below that only the colour changes;
        // only that bit is set or cleared, and the other system UI flags are kept.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The page goes: its settings are dropped, the next page sets its own. */
    public void cancel() {
        enabled = false;
    }
}
