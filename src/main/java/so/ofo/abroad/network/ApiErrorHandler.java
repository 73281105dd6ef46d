package so.ofo.abroad.network;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ToastUtils;

public class ApiErrorHandler {

    /**
     * A reply whose errorCode is not 200: an expired session goes to handleUnauthorized, any
     * other code shows the server's message.
     */
    public static void showApiError(Context context, int errorCode, String msg) {
        if (errorCode == 401 || errorCode == 10003) {
            handleUnauthorized(context, errorCode);
        } else {
            ToastUtils.showShort(StringUtils.isEmpty(msg) ? StringUtils.getString(R.string.api_error_unknown) : msg);
        }
    }

    /**
     * A request that got no usable reply (code is the caller's failure code).
     */
    public static void showIoError(Context context, Throwable throwable, int code) {
        ToastUtils.showShortRes(throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException
                ? R.string.api_error_net_timeout : R.string.api_error_io_error);
    }

    /**
     * 401 and 10003 mean the token is no longer valid: the user is signed out and sent to sign-in.
     * Other codes are left to the caller.
     */
    public static void handleUnauthorized(Context context, int errorCode) {
        if (errorCode != 401 && errorCode != 10003) {
            return;
        }
        ToastUtils.showShortRes(R.string.api_error_session_expired);
        PrefUtils.clearAll();
        TutorialPrefs.saveTemplateToken("");
        AbroadApplication.getInstance().logout();
        PageJumper.toLoginSignup(AbroadApplication.getInstance(), context == null ? null : context.getClass().getSimpleName());
    }
}
