package app.answer;

/** Where the running WeChat sign-in was started from. */
public class WxAuthState {
    public static String source;
}
