package app.answer;

import android.os.SystemClock;

/** Drops a second tap within half a second: true means "too fast, ignore it". */
public class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick = -MIN_INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClick && now - lastClick < MIN_INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
