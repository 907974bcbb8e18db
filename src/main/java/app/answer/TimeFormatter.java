package app.answer;

import java.util.Locale;

/** Countdowns in seconds as clock text: "05:09", or "1:02:03" from an hour on. */
public class TimeFormatter {
    public static String formatSeconds(long seconds) {
        long s = Math.max(0, seconds);
        long h = s / 3600;
        long m = s % 3600 / 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s % 60) : String.format(Locale.US, "%02d:%02d", m, s % 60);
    }
}
