package app.answer;

/** A tab of the home screen. */
public class TabItem {
    public static class Entry {
        public String title;
        public String key;
    }
}
