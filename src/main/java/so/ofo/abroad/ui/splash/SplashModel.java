package so.ofo.abroad.ui.splash;

import android.text.TextUtils;

import java.io.File;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.SplashBean;
import so.ofo.abroad.download.DownloadCallback;
import so.ofo.abroad.download.DownloadManager;
import so.ofo.abroad.download.DownloadResult;
import so.ofo.abroad.utils.PrefUtils;

/**
 * Keeps the splash of the country config: its image is downloaded once into the app's files and
 * the splash screen shows it on a later start.
 */
public class SplashModel {

    private static final String PREF_SPLASH = "SPLASH_INFO";

    /** Caches the given splash; a config without a splash drops the cached one. */
    public void loadSplash(final SplashBean splash) {
        if (splash == null || TextUtils.isEmpty(splash.getImg())) {
            PrefUtils.remove(PREF_SPLASH);
            return;
        }
        SplashBean cached = getSplash();
        if (cached != null && splash.getImg().equals(cached.getImg())) {
            splash.setDownLoadSuccess();
            PrefUtils.putObject(PREF_SPLASH, splash);
            return;
        }
        PrefUtils.putObject(PREF_SPLASH, splash);
        new DownloadManager().download2(splash.getImg(), getImagePath(splash), new DownloadCallback() {
            @Override
            public void onDownloaded(DownloadResult result) {
                if (result.isSuccess()) {
                    splash.setDownLoadSuccess();
                    PrefUtils.putObject(PREF_SPLASH, splash);
                }
            }
        });
    }

    /** The cached splash whose image is on disk, else null. */
    public SplashBean getSplash() {
        SplashBean splash = PrefUtils.getObject(PREF_SPLASH, SplashBean.class);
        if (splash != null && splash.hasDownLoadSuccess() && new File(getImagePath(splash)).exists()) {
            return splash;
        }
        return null;
    }

    public static String getImagePath(SplashBean splash) {
        File dir = AbroadApplication.getInstance().getFilesDir();
        return new File(dir, "splash_" + Integer.toHexString(splash.getImg().hashCode())).getPath();
    }
}
