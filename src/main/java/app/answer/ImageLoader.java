/*
 * Fetches pictures and video frames on a pool of two background threads and hands each result to
 * the main thread in show. Before a fetch the view's tag is set to its URL, and show only sets the
 * bitmap while the tag still holds that URL, so a recycled view that has since asked for another
 * picture keeps the newer one. A failed fetch is only logged and leaves whatever the view already
 * shows.
 */
package app.answer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads pictures from URLs into ImageViews in the background; the placeholder shows meanwhile. */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(ImageView view, String url) {
        load(view, url, 0);
    }

    public static void load(ImageView view, String url, int placeholderRes) {
        // 0 means no placeholder; the view's current picture then stays until the new one arrives.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // An empty URL leaves the placeholder showing and starts no fetch.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        view.setTag(url);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Logger.error("ImageLoader", url + " " + e.getMessage());
            }
            show(view, url, bitmap);
        });
    }

    /** The corner radius is left to the view's own shape. */
    public static void load(ImageView view, String url, int radiusPx, int placeholderRes) {
        load(view, url, placeholderRes);
    }

    /** A video's frame at the given time (ms) as the picture. */
    public static void loadVideoFrame(Context context, String videoUrl, ImageView view, long frameTimeMs) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        view.setTag(videoUrl);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoUrl, new HashMap<>());
                // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000.
                bitmap = retriever.getFrameAtTime(frameTimeMs * 1000);
            } catch (Exception e) {
                Logger.error("ImageLoader", videoUrl + " " + e.getMessage());
            } finally {
                try {
                    // Released in finally so a failed setDataSource still frees the retriever.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            show(view, videoUrl, bitmap);
        });
    }

    private static void show(ImageView view, String url, Bitmap bitmap) {
        if (bitmap != null) {
            // Views may only be changed on the main thread, so both the tag check and the change
            // run there.
            MAIN.post(() -> {
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }
}
