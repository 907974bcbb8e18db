package app.answer;

/**
 * 用于配置FileProvider的默认路径、authority
 */
public class FileProviderConfig {
    /**
     * 默认路径
     */
    public static String defaultPath = "";

    /**
     * AndroidManifest的android:authorities值
     */
    public static String fileProviderAuthority = String.format("%1$s.fileprovider", "com.guess.video");
}
