/*
 * Lazily created singleton that routes a share request by platform flag. For Facebook it picks a
 * fallback callback, a link share or a photo share, depending on whether the Facebook app is
 * installed. For Twitter it launches a send intent or reports failure. Each Facebook share builds
 * a fresh ShareHelper, which getShareHelper exposes so the host can forward activity results.
 */
package so.ofo.abroad.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.FacebookSdk;

import so.ofo.abroad.share.install.AppInstallChecker;
import so.ofo.abroad.share.model.ShareData;

public class ShareManager {
    public static final int FB = 0x2301;
    public static final int TW = 0x2302;

    public static final int SHARE_TW_CODE = 0x2305;
    private static ShareManager instance;

    private ShareHelper shareHelper;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Initializes the Facebook SDK, which the ShareDialog used for FB shares depends on.
     */
    public void initialize(final Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    /**
     * An unknown flag falls through the switch with no callback at all.
     */
    public void share(Activity activity, int shareFlag, ShareData data, ShareCallback callback, ShareObject fallbackData) {
        switch (shareFlag) {
            case FB:
                if (callback != null) callback.onShareStart(shareFlag);
                if (!AppInstallChecker.isFacebookInstalled(activity)) {
                    // Without the app, a link share needs a title, which shareLink uses as the
                    // content URL; an empty title sends fallbackData to the callback instead.
                    if (TextUtils.isEmpty(data.getTitle())) {
                        if (callback != null) callback.onShareFallback(shareFlag, fallbackData);
                    } else {
                        shareLink(activity, data, callback);
                    }
                } else {
                    sharePhoto(activity, data, callback);
                }
                break;
            case TW:
                if (callback != null) callback.onShareStart(shareFlag);
                if (!AppInstallChecker.isTwitterInstalled(activity)) {
                    if (callback != null) callback.onShareResult(false, shareFlag);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The image is passed as a stream URI to the Twitter package only, and the
                    // result comes back to the activity under SHARE_TW_CODE.
                    intent.putExtra(Intent.EXTRA_STREAM, data.getUri());
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    intent.setPackage("com.twitter.android");
                    activity.startActivityForResult(Intent.createChooser(intent, "share to"), SHARE_TW_CODE);


                }
                break;
        }
    }

    public void shareLink(Activity activity, ShareData data, ShareCallback callback) {
        // Replaces any earlier helper, so only the latest share's callback manager receives
        // forwarded results.
        shareHelper = new ShareHelper();
        shareHelper.shareToFacebook(activity, callback);
        shareHelper.shareLink(data.getTitle(), data.getContent(), data.getSummary());
    }

    public void sharePhoto(Activity activity, ShareData data, ShareCallback callback) {
        shareHelper = new ShareHelper();
        shareHelper.shareToFacebook(activity, callback);
        shareHelper.sharePhoto(data);
    }



}
