package app.answer;

import android.app.Activity;

/** Stand-in for the NewbieGuide library (not served): builds and shows a guide over an activity. */
public class GuideBuilder {
    final Activity activity;
    String tag;
    boolean autoDismiss;
    HighlightBuilder highlight;
    GuideListener listener;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** A tap anywhere on the guide dismisses it. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addHighlight(HighlightBuilder highlight) {
        this.highlight = highlight;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the guide and returns its controller. */
    public GuideController build() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}
