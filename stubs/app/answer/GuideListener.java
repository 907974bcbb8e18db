package app.answer;

/** Stand-in for the NewbieGuide library (not served): hears a guide come and go. */
public interface GuideListener {
    void onShow(GuideController controller);

    void onDismiss(GuideController controller);
}
