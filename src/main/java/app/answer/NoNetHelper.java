package app.answer;

import com.lannevel.box.BaseApplication;

/** After the no-network view goes away: forgets the offline state and reloads the server config. */
public class NoNetHelper {
    private static boolean offline;

    public static void reset() {
        offline = !NetworkUtils.isConnected(BaseApplication.getContext());
    }

    public static void refresh() {
        if (!offline) {
            AppConfig.requestConfig();
        }
    }
}
