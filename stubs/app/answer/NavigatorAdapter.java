package app.answer;

import android.content.Context;

/** Stand-in for the MagicIndicator library (not served): gives a navigator its titles and its indicator. */
public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicatorView getIndicator(Context context);
}
