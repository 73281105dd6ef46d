/*
 * Drives one Facebook share through the SDK's ShareDialog. shareToFacebook must run first: it
 * creates the dialog and callback manager and wires the SDK outcome to a ShareCallback tagged
 * ShareManager.FB. shareLink or sharePhoto then builds the content and shows the dialog. The host
 * activity must pass its onActivityResult here so the SDK can report success, cancel or error.
 */
package so.ofo.abroad.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import so.ofo.abroad.share.model.ShareData;
import so.ofo.abroad.share.model.ShareDataHolder;

public class ShareHelper {
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;


    /**
     * A success wraps the SDK result in a ShareDataHolder; with a null callback all three outcomes
     * pass silently.
     */
    public void shareToFacebook(final Activity activity, final ShareCallback callback) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("Share_log", "onSuccess");
                ShareDataHolder holder = new ShareDataHolder();
                holder.setData(result);
                if (callback != null) {
                    callback.onShareSuccess(ShareManager.FB, holder);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onShareCancel(ShareManager.FB);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("Share_log", "onError", error);
                if (callback != null) callback.onShareError(ShareManager.FB);
            }
        });
    }

    /**
     * An empty url, hashtag or title is left unset rather than passed to the builder as empty.
     */
    public void shareLink(String contentUrl, String hashtag, String title) {
        Log.d("Share_log", "shareLink contentUrl=" + contentUrl);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!TextUtils.isEmpty(formatHashtag(hashtag))) {
            builder.setShareHashtag((new ShareHashtag.Builder()).setHashtag(formatHashtag(hashtag)).build());
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        ShareLinkContent content = builder.build();

        shareDialog.show(content);
    }

    /**
     * The photo comes from data's bitmap, and data's content text becomes the hashtag when
     * non-empty.
     */
    public void sharePhoto(ShareData data) {
        Log.d("Share_log", "sharePhoto");
        SharePhoto photo = new SharePhoto.Builder().setBitmap(data.getBitmap()).build();
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder().addPhoto(photo);


        if (!TextUtils.isEmpty(formatHashtag(data.getContent()))) {
            builder.setShareHashtag((new ShareHashtag.Builder()).setHashtag(formatHashtag(data.getContent())).build());
        }

        SharePhotoContent content = builder.build();

        shareDialog.show(content);
    }


    /**
     * Requires shareToFacebook to have run first, because callbackManager is created there.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Null or empty gives "", which callers treat as no hashtag; "bike" becomes "#bike", and
     * "#bike" is returned unchanged.
     */
    private String formatHashtag(String hashtag) {
        if (TextUtils.isEmpty(hashtag)) {
            hashtag = "";
        } else if (!hashtag.startsWith("#")) {
            hashtag = "#" + hashtag;
        }
        return hashtag;
    }
}
