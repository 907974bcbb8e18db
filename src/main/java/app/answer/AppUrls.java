package app.answer;

/** The web pages of the account page, as the server config gives them. */
public class AppUrls {
    public static String getUserAgreementUrl() {
        return AppConfig.userAgreementUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return AppConfig.privacyPolicyUrl;
    }

    public static String getUnregisterAccountUrl() {
        return AppConfig.cancelAccountUrl;
    }
}
