/*
 * Reads the start of a URL on one background thread and discards the bytes. A URL goes into done
 * when it is queued, not when it has been read, so a repeat call while the first is still waiting
 * is dropped. A failed fetch takes the URL out again, so a later call may retry it. Null URLs and
 * URLs not starting with "http" are ignored; https passes that check.
 */
package app.answer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches the start of a video ahead of time, so that it plays at once; each URL once. */
public class VideoPreloader {
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static final VideoPreloader INSTANCE = new VideoPreloader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> done = Collections.synchronizedSet(new HashSet<>());

    public static VideoPreloader getInstance() {
        return INSTANCE;
    }

    public void preloadUrl(final String url) {
        if (url == null || !url.startsWith("http") || !done.add(url)) {
            return;
        }
        executor.execute(() -> {
            try {
                URLConnection c = new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    int total = 0;
                    // read() may return fewer than 8192 bytes, so the loop ends at the end of the
                    // stream or once total reaches 524288, and the final total can go past that by
                    // less than one buffer.
                    for (int n; total < PRELOAD_BYTES && (n = in.read(buf)) > 0; ) {
                        total += n;
                    }
                }
            } catch (Exception e) {
                done.remove(url);
                Logger.error("VideoPreloader", url + " " + e.getMessage());
            }
        });
    }
}
