package so.ofo.abroad.config;

/**
 * The country config under the name ScanPresenterImpl uses; the values come from ConfigManager2.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isScooterEnabled() {
        return ConfigManager2.getInstance().isScooterSupported();
    }
}
