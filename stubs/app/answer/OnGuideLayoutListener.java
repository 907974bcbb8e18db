package app.answer;

import android.view.View;

/** Stand-in for the NewbieGuide library (not served): binds the guide's own layout once it is inflated. */
public interface OnGuideLayoutListener {
    void onLayout(View view, GuideController controller);
}
