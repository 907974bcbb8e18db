package app.answer;

/** Stand-in for the MagicIndicator library (not served): a tab title, told when it is selected. */
public interface PagerTitleView {
    void onSelected(boolean selected);
}
