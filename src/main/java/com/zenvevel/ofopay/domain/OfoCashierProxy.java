/*
 * Wraps the cashier API calls so that each operation sends its request on an IO thread, checks and
 * converts the reply, and reports the outcome on the main thread. Every operation method first
 * checks connectivity and, when offline, fails at once with a default ErrorMessage without sending
 * anything. Replies that carry JSON data pass a signature check and are parsed into a typed
 * object, which DataWrapperOperator hands to the observer; delete and pay replies go through
 * BaseResponseOperator instead. Results reach the app through the shared CallbackManager, except
 * pre-authorization, which reports to the callback passed in.
 */
package com.zenvevel.ofopay.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.ofopay.CallbackManager;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.bean.exception.TokenInvalidException;
import com.zenvevel.ofopay.bean.exception.UnExpectedException;
import com.zenvevel.ofopay.bean.request.CheckBalanceRequest;
import com.zenvevel.ofopay.bean.request.DeletePayerRequest;
import com.zenvevel.ofopay.bean.request.FetchPayListRequest;
import com.zenvevel.ofopay.bean.request.PayRequest;
import com.zenvevel.ofopay.bean.request.PreAuthRequest;
import com.zenvevel.ofopay.bean.response.Balance;
import com.zenvevel.ofopay.bean.response.BaseResponse;
import com.zenvevel.ofopay.bean.response.PayerList;
import com.zenvevel.ofopay.bean.response.PreAuth;
import com.zenvevel.ofopay.callbacks.IPreAuthCallback;
import com.zenvevel.ofopay.constants.HttpConstants;
import com.zenvevel.ofopay.network.OfoHttpService;
import com.zenvevel.ofopay.rxandroid.BaseResponseOperator;
import com.zenvevel.ofopay.rxandroid.CommonSingleObserver;
import com.zenvevel.ofopay.rxandroid.DataWrapperOperator;
import com.zenvevel.ofopay.utils.NetworkUtils;
import com.zenvevel.ofopay.utils.SignatureUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 对{@link OfoHttpService} 中封装Api调用进行统一代理
 */

public class OfoCashierProxy {

    /**
     * Supplies the cash service whose request methods return the single-result sources chained
     * below.
     */
    private OfoHttpService mHttpService;
    /**
     * Used only for the connectivity check before each request.
     */
    private Context mContext;

    public OfoCashierProxy(Context context, OfoHttpService httpService) {
        mHttpService = httpService;
        mContext = context;
    }

    /**
     * Fetches the payer organisations and passes the parsed orgs list to CallbackManager.
     */
    public void fetchPayerList(final FetchPayListRequest request) {
        if (!NetworkUtils.isConnected(mContext)) {
            // Offline, the failure is reported synchronously on the calling thread and no request
            // is made.
            CallbackManager.getInstance().onFetchPayersFailed(new ErrorMessage());
            return;
        }

        // The request runs on the IO scheduler, so the map step runs there too; observeOn moves
        // only the final callbacks to the main thread.
        mHttpService.getCashService().fetchPayOrgList(request)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<String>, BaseResponse<PayerList>>() {
                    @Override
                    public BaseResponse<PayerList> apply(BaseResponse<String> response) throws Exception {
                        // The typed response starts from the raw reply through cloneTo; its data
                        // is only filled in by the parse below.
                        BaseResponse<PayerList> mappedResponse = new BaseResponse<>();
                        response.cloneTo(mappedResponse);
                        // A bad signature replaces the code with 999 and the invalid-signature
                        // text, so no data is parsed from an unverified body.
                        if (!SignatureUtils.isValidSign(response)) {
                            mappedResponse.code = HttpConstants.STATUS_INVALID_SIGN;
                            mappedResponse.msg = HttpConstants.INVALID_SIGN_ERROR_MSG;
                        } else {
                            // Data is parsed only when the code is 200 and the body is non-null;
                            // otherwise data stays unset.
                            if (isValidResponse(response)) {

                                // The data field holds a JSON string that Gson turns into a
                                // PayerList; a malformed string throws inside map and ends in
                                // onError.
                                mappedResponse.data = (PayerList) NBSGsonInstrumentation.fromJson(new Gson(), response.data, PayerList.class);
                            }
                        }
                        return mappedResponse;
                    }
                })
                .lift(new DataWrapperOperator<PayerList>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<PayerList>() {
                    @Override
                    public void onSuccess(PayerList response) {
                        // Only the orgs list is handed on, not the whole PayerList.
                        CallbackManager.getInstance().onFetchPayersSuccess(response.orgs);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's handling runs before the failure is converted and
                        // reported.
                        super.onError(e);
                        CallbackManager.getInstance().onFetchPayersFailed(getFailedReason(e));
                    }
                });
    }

    /**
     * Deletes a payer; success carries no data, so no signature check or parsing is done in this
     * method.
     */
    public void deletePayer(DeletePayerRequest request) {
        if (!NetworkUtils.isConnected(mContext)) {
            CallbackManager.getInstance().onDeletePayerFailed(new ErrorMessage());
            return;
        }

        mHttpService.getCashService().destroyToken(request)
                .subscribeOn(Schedulers.io())
                .lift(new BaseResponseOperator())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        super.onSuccess(response);
                        CallbackManager.getInstance().onDeletePayerSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CallbackManager.getInstance().onDeletePayerFailed(getFailedReason(e));
                    }
                });
    }

    /**
     * Checks the balance with the same sign-check, parse and unwrap steps as fetchPayerList, then
     * passes the Balance object itself.
     */
    public void checkBalance(CheckBalanceRequest request) {
        if (!NetworkUtils.isConnected(mContext)) {
            CallbackManager.getInstance().onCheckBalanceFailed(new ErrorMessage());
            return;
        }

        mHttpService.getCashService().checkBalance(request)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<String>, BaseResponse<Balance>>() {
                    @Override
                    public BaseResponse<Balance> apply(BaseResponse<String> response) throws Exception {
                        BaseResponse<Balance> mappedResponse = new BaseResponse<>();
                        response.cloneTo(mappedResponse);
                        if (!SignatureUtils.isValidSign(response)) {
                            mappedResponse.code = HttpConstants.STATUS_INVALID_SIGN;
                            mappedResponse.msg = HttpConstants.INVALID_SIGN_ERROR_MSG;
                        } else {
                            if (isValidResponse(response)) {

                                mappedResponse.data = (Balance) NBSGsonInstrumentation.fromJson(new Gson(), response.data, Balance.class);
                            }
                        }
                        return mappedResponse;
                    }
                })
                .lift(new DataWrapperOperator<Balance>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Balance>() {
                    @Override
                    public void onSuccess(Balance response) {
                        super.onSuccess(response);
                        CallbackManager.getInstance().onCheckBalanceSucceed(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CallbackManager.getInstance().onCheckBalanceFailed(getFailedReason(e));
                    }
                });
    }

    /**
     * Hands the raw reply to onPaySuccess; like deletePayer, no signature check or JSON parse
     * happens in this method.
     */
    public void pay(PayRequest request) {
        if (!NetworkUtils.isConnected(mContext)) {
            CallbackManager.getInstance().onPayFailed(new ErrorMessage());
            return;
        }
        mHttpService.getCashService().pay(request)
                .subscribeOn(Schedulers.io())
                .lift(new BaseResponseOperator())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        super.onSuccess(response);
                        CallbackManager.getInstance().onPaySuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CallbackManager.getInstance().onPayFailed(getFailedReason(e));
                    }
                });
    }

    /**
     * Runs pre-authorization and reports to the given callback instead of CallbackManager, passing
     * only the ticket from the parsed PreAuth.
     */
    public void preAuth(final PreAuthRequest request, final IPreAuthCallback authCallback) {
        if (!NetworkUtils.isConnected(mContext)) {
            // The caller's callback must be non-null, since it is called even on this offline
            // path.
            authCallback.onPreAuthFailed(new ErrorMessage());
            return;
        }

        mHttpService.getCashService().preAuth(request)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<String>, BaseResponse<PreAuth>>() {
                    @Override
                    public BaseResponse<PreAuth> apply(BaseResponse<String> response) throws Exception {
                        BaseResponse<PreAuth> mappedResponse = new BaseResponse<>();
                        response.cloneTo(mappedResponse);
                        if (!SignatureUtils.isValidSign(response)) {
                            mappedResponse.code = HttpConstants.STATUS_INVALID_SIGN;
                            mappedResponse.msg = HttpConstants.INVALID_SIGN_ERROR_MSG;
                        } else {
                            if (isValidResponse(response)) {
                                // Parsed only after the signature and status checks pass, like the
                                // other typed calls.
                                mappedResponse.data = (PreAuth) NBSGsonInstrumentation.fromJson(new Gson(), response.data, PreAuth.class);
                            }
                        }
                        return mappedResponse;
                    }
                })
                .lift(new DataWrapperOperator<PreAuth>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<PreAuth>() {
                    @Override
                    public void onSuccess(PreAuth response) {
                        super.onSuccess(response);
                        authCallback.onPreAuthSucceed(response.ticket);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        authCallback.onPreAuthFailed(getFailedReason(e));
                    }
                });
    }

    /**
     * Gates parsing: a reply counts only with code 200 and non-null data, so code 235 with a body
     * leaves data unparsed.
     */
    private boolean isValidResponse(BaseResponse response) {
        return response.code == HttpConstants.OK && response.data != null;
    }

    /**
     * 根据接口请求失败返回的Throwable，解析出失败原因
     *
     * @param throwable {@link Throwable}
     * @return {@link ErrorMessage}
     */
    private ErrorMessage getFailedReason(Throwable throwable) {
        // Maps the two known exception types to their own code and message; any other throwable
        // keeps only its message.
        final ErrorMessage errorMessage;
        if (throwable != null && throwable instanceof TokenInvalidException) {
            final TokenInvalidException tokenInvalidException = (TokenInvalidException) throwable;
            errorMessage = new ErrorMessage(tokenInvalidException.getErrorCode(), tokenInvalidException.getMessage());
        } else if (throwable != null && throwable instanceof UnExpectedException) {
            final UnExpectedException unExpectedException = (UnExpectedException) throwable;
            errorMessage = new ErrorMessage(unExpectedException.getErrorCode(), unExpectedException.getMessage());
        } else {
            errorMessage = new ErrorMessage(throwable.getMessage());
        }
        return errorMessage;
    }
}
