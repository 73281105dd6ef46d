/*
 * Adapts the payment library's IPayCallback: it logs each result, passes it to one of two abstract
 * methods, then unregisters itself from CallbackManager, so one instance handles one result. On
 * failure, error code 233 or any code that HttpConstants.isTokenValid rejects is treated as an
 * invalid token. In that case a dialog is shown offering to bind a card, and the tokenInvalid flag
 * given to the subclass is set to true. The Activity is held for that dialog and the navigation it
 * starts.
 */
package so.ofo.abroad.ui.wallet;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.ofopay.CallbackManager;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.callbacks.IPayCallback;
import com.zenvevel.ofopay.constants.HttpConstants;

import java.util.TreeMap;

import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;

/**
 * 第三方支付结果回调，外部实现结果处理
 */

public abstract class PayCallback implements IPayCallback {

    private Activity activity;

    /**
     * Tag used for every log line written by this callback.
     */
    private String logTag = "wxf";


    public PayCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess(TreeMap<String, String> successMap) {
        //支付成功
        onSuccessResult(false, successMap);
        // The success path always passes false as isTokenInvalid to the subclass.
        Logger.logInfo(logTag, "onSuccess:" + successMap.toString());
        // Unregistering comes after the subclass has handled the result, so the callback stays
        // registered while onSuccessResult runs.
        unregisterCallback();
    }

    @Override
    public void onPayFailed(ErrorMessage errorMessage) {
        //支付失败
        Logger.logInfo(logTag, "onPayFiled:" + errorMessage.getErrorCode() + errorMessage.getErrorMsg());
        boolean tokenInvalid = false;
        // Either test alone is enough: code 233 shows the dialog even if isTokenValid accepts that
        // code.
        if (233 == errorMessage.getErrorCode() || !HttpConstants.isTokenValid(errorMessage.getErrorCode())) {
            //token失效
            showTokenInvalidDialog();
            tokenInvalid = true;
        }
        // The subclass runs after the dialog has been requested and learns through the flag
        // whether it was shown.
        onFailResult(tokenInvalid, errorMessage);

        unregisterCallback();
    }

    /**
     * 取消注册
     */
    private void unregisterCallback() {
        CallbackManager.getInstance().unregisterPayCallback(PayCallback.this);
    }

    /**
     * token失效显示弹出框
     */
    private void showTokenInvalidDialog() {
        // The cancel button has no action beyond closing; the confirm button opens the
        // add-payment-method page with an empty argument.
        DialogHelper.showErrorDialogWithMessage(activity, StringUtils.getString3(R.string.pay_token_invalid),
                R.string.cancel, null, R.string.go_to_bind_card, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                PageJumper.toAddPayMethodSelect(activity, "");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 成功的结果
     * @param isTokenInvalid
     * @param successMap
     */
    public abstract void onSuccessResult(boolean isTokenInvalid, TreeMap<String, String> successMap);

    /**
     * 失败结果
     * @param isTokenInvalid
     * @param errorMessage
     */
    public abstract void onFailResult(boolean isTokenInvalid, ErrorMessage errorMessage);
}
