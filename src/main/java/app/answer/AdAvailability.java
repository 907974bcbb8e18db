package app.answer;

/** True while a reward video is loading or on screen: the pages hold back a second tap then. */
public class AdAvailability {
    static volatile boolean showing;

    public static boolean isBusy() { return showing; }
}
