package app.answer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the MagicIndicator library (not served): a tab title in its normal or selected colour. */
public class ColorTransitionTitleView extends TextView implements PagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTransitionTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(24, 0, 24, 0);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelected(boolean selected) {
        setTextColor(selected ? selectedColor : normalColor);
    }
}
