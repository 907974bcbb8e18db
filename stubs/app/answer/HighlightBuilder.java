package app.answer;

import android.view.View;

/** Stand-in for the NewbieGuide library (not served): what a guide points at, and the layout it shows beside it. */
public class HighlightBuilder {
    View target;
    boolean circle;
    int layoutRes;
    int[] clickIds;
    OnGuideLayoutListener layoutListener;

    public static HighlightBuilder create() {
        return new HighlightBuilder();
    }

    public HighlightBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public HighlightBuilder setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    /** clickIds: views of the layout that dismiss the guide. */
    public HighlightBuilder setLayout(int layoutRes, int[] clickIds) {
        this.layoutRes = layoutRes;
        this.clickIds = clickIds;
        return this;
    }

    public HighlightBuilder setLayoutListener(OnGuideLayoutListener listener) {
        this.layoutListener = listener;
        return this;
    }
}
