package app.answer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Stand-in for the MagicIndicator library (not served): a row of tab titles with the indicator under the selected one. */
public class MagicNavigator extends FrameLayout implements MagicIndicator.Navigator {
    private final LinearLayout titles;
    private PagerIndicatorView indicator;

    public MagicNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        titles.setGravity(Gravity.CENTER);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(NavigatorAdapter adapter) {
        titles.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) {
            removeView((View) indicator);
        }
        indicator = adapter.getIndicator(getContext());
        addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(0);
    }

    /**
     * Titles and indicator switch only at once on selection; MagicIndicator's CommonNavigator also
     * follows the drag, shifting title colours and sliding the line as the pager scrolls.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < titles.getChildCount(); i++) {
            ((PagerTitleView) titles.getChildAt(i)).onSelected(i == position);
        }
        if (indicator != null && position < titles.getChildCount()) {
            indicator.onPageSelected(titles.getChildAt(position));
        }
    }
}
