/*
 * Holds the layout resource ids for the loading, failed and finished footers that LoadMoreAdapter
 * inflates. newBuilder seeds a Builder with the class-wide default ids, and build copies them
 * through the private constructor.
 */
package app.answer;

import androidx.annotation.NonNull;

import com.lannevel.box.R;

/**
 * Auto-Load-More 配置集合
 */
public class LoadMoreConfig {

    /**
     * The R.layout.* for Loading state footer.
     */
    private static int loadingLayoutId = R.layout.auto_loadmore_loading;
    /**
     * The R.layout.* for Load failed state footer.
     */
    private static int failedLayoutId = R.layout.auto_loadmore_load_failed;
    /**
     * The R.layout.* for loadFinish state footer.
     */
    private static int finishLayoutId = R.layout.auto_loadmore_load_finish;


    /**
     * Package-private so LoadMoreAdapter reads these ids directly when inflating footers.
     */
    int loadingLayout;

    int failedLayout;

    int finishLayout;


    private LoadMoreConfig(@NonNull Builder builder) {
        // A Builder id of 0 counts as unset and falls back to the matching default, so a zero
        // failedRes yields failedLayoutId.
        if (builder.loadingRes != 0) {
            this.loadingLayout = builder.loadingRes;
        } else {
            this.loadingLayout = loadingLayoutId;
        }

        if (builder.failedRes != 0) {
            this.failedLayout = builder.failedRes;
        } else {
            this.failedLayout = failedLayoutId;
        }
        if (builder.finishRes != 0) {
            this.finishLayout = builder.finishRes;
        } else {
            this.finishLayout = finishLayoutId;
        }


    }

    /**
     * Every id starts at its default, so build gives the default layouts unless the Builder fields
     * change.
     */
    static Builder newBuilder() {
        Builder builder = new Builder();
        builder.finishRes = finishLayoutId;
        builder.loadingRes = loadingLayoutId;
        builder.failedRes = failedLayoutId;
        return builder;
    }


    public static class Builder {
        private int loadingRes;
        private int failedRes;

        private int finishRes;


        public LoadMoreConfig build() {
            return new LoadMoreConfig(this);
        }
    }
}
