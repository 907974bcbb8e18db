package app.answer;

/**
 * A listener of AppConfig: told when the server's config has come in.
 */
public interface ConfigListener {
    void onConfigChanged();
}
