package app.answer;

import android.view.View;

/** Stand-in for the MagicIndicator library (not served): the mark under the selected tab title. */
public interface PagerIndicatorView {
    void onPageSelected(View title);
}
