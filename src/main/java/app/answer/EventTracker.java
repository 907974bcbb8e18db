/*
 * Funnels every event into track, which only writes the name and the parameters to the log; page
 * events get "page_enter_" or "page_leave_" before the page name, and null parameters print as
 * "{}".
 */
package app.answer;

import java.util.Map;

/** Usage events (name and parameters); the app only logs them. */
public class EventTracker {
    public static void track(String event, Map<String, String> params) {
        Logger.log("EventTracker", event + " " + (params == null ? "{}" : params));
    }

    public static void trackEvent(String event, Map<String, String> params) {
        track(event, params);
    }

    public static void trackPageEnter(String page, Map<String, String> params) {
        track("page_enter_" + page, params);
    }

    public static void trackPageLeave(String page, Map<String, String> params) {
        track("page_leave_" + page, params);
    }
}
