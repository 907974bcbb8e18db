/*
 * Draws outlined text with a second TextView that is never attached. It is built from the same
 * attributes. On each measure it copies this view's text, size, typeface, gravity and layout
 * params. It is laid out over the same bounds and drawn onto the canvas just before this view's
 * own text.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text with an outline: the outline is a second text, drawn in stroke style behind this one. */
public class StrokeTextView extends TextView {
    /** The outline. */
    public final TextView strokeView;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        // A stroke is centred on each glyph's edge, so a width of 6 pixels reaches about 3 pixels
        // outside it; that band is the visible black outline.
        strokeView.getPaint().setStrokeWidth(6);
        strokeView.getPaint().setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Copying here, before both views measure with the same specs, carries any text or size
        // change since the last pass into the outline.
        strokeView.setText(getText());
        strokeView.setTextSize(0, getTextSize());
        strokeView.setTypeface(getTypeface());
        strokeView.setGravity(getGravity());
        strokeView.setLayoutParams(getLayoutParams());
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first, so the normal text paints over the inner half of the stroke.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
