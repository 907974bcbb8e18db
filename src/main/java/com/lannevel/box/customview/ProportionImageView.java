/*
 * Makes an ImageView's height follow its measured width by a ratio read from XML attributes,
 * keeping the normal measurement when either ratio is zero.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannevel.box.R;

/**
 * 按宽高比例显示的ImageView
 */
public class ProportionImageView extends ImageView {

    private float ratioHeight;
    private float ratioWidth;

    public ProportionImageView(Context context) {
        this(context, null);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProportionImageView);
        // Styleable index 1 feeds the width ratio and index 0 the height ratio; each defaults to
        // the field's current value, 0 at this point.
        ratioWidth = ta.getFloat(1, ratioWidth);
        ratioHeight = ta.getFloat(0, ratioHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero ratio gives no usable proportion, so the size from super.onMeasure stands.
        if (ratioWidth == 0 || ratioHeight == 0) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        // Height is width times height ratio over width ratio, truncated; e.g. width 320 with
        // ratios 16:9 gives 320 × 0.5625 = 180.
        setMeasuredDimension(measuredWidth, (int) (measuredWidth * (ratioHeight / ratioWidth)));
    }

}
