/*
 * A LinearLayout that inflates the share dialog layout and routes clicks on its Facebook, Twitter
 * and cancel buttons back to itself. A share tap forwards the hosting activity, the data from
 * setShareData and the ShareCallback to the ShareManager singleton, and passes this view as the
 * ShareHost. The cancel tap only notifies the ShareCancelCallback. Data and listeners are read
 * when the user taps, not when they are set, so set them before the dialog is shown.
 */
package so.ofo.abroad.share.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.share.ShareCancelCallback;
import so.ofo.abroad.share.ShareCallback;
import so.ofo.abroad.share.ShareHost;
import so.ofo.abroad.share.ShareManager;
import so.ofo.abroad.share.model.ShareData;

/**
 * @desc 分享弹框视图
 */
public class ShareDialogView extends LinearLayout implements View.OnClickListener, ShareHost {

    private ShareData shareData;
    private Activity activity;
    private ShareCallback shareCallback;
    private ShareCancelCallback shareCancelCallback;
    private TextView facebookView;
    private TextView twitterView;
    private TextView cancelView;
    private LayoutInflater inflater;

    public ShareDialogView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public ShareDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public ShareDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {

        // With a null root, the layout's own root layout params are ignored; the inflated tree is
        // attached with addView at the end.
        View view = inflater.inflate(R.layout.layout_dialog_share, null);
        // With a non-Activity context, activity stays null, and that null is what share later
        // passes to ShareManager.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        // init view
        facebookView = (TextView) view.findViewById(R.id.share_facebook);
        twitterView = (TextView) view.findViewById(R.id.share_twitter);
        cancelView = (TextView) view.findViewById(R.id.cancel_tv);

        // set click listener
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        addView(view);
    }

    /**
     * 设置取消按钮文本
     */
    public void setCancelText(String string) {
        // cancelView is assigned in initView, which every constructor calls, so both setters work
        // right after construction.
        cancelView.setText(string);
    }

    /**
     * 设置取消按钮文本
     */
    public void setCancelText(int resourceId) {
        cancelView.setText(resourceId);
    }

    /**
     * 设置要分享的数据
     */
    public void setShareData(ShareData data) {
        this.shareData = data;
    }

    /**
     * 设置暂时分享取消动作监听
     */
    public void setOnShareDialogLis(ShareCancelCallback shareCancelCallback) {
        this.shareCancelCallback = shareCancelCallback;
    }

    /**
     * 设置分享反馈监听
     */
    public void setOnShareListener(ShareCallback callback) {
        this.shareCallback = callback;
    }


    @Override
    public void onClick(View v) {
        // Only the three buttons registered in initView send clicks here; any other id falls
        // through with no effect.
        int id = v.getId();

        // 分享到facebook
        if (id == R.id.share_facebook) {

            share(ShareManager.FB);

        } else if (id == R.id.share_twitter) { // 分享到twitter

            share(ShareManager.TW);

        } else if (id == R.id.cancel_tv) { //  cancel

            // With no cancel listener set, tapping cancel does nothing; this view does not hide or
            // dismiss itself.
            if (shareCancelCallback != null) {
                shareCancelCallback.onCancel();
            }

        }
    }

    /**
     * type is ShareManager.FB or ShareManager.TW; shareData and shareCallback may still be null if
     * their setters were never called.
     */
    private void share(int type) {
        ShareManager.getInstance()
                .share(activity, type, shareData, shareCallback, this);
    }
}
