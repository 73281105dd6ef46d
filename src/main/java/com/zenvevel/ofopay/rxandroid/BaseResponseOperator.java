/*
 * A SingleOperator that checks a cashier answer without unwrapping it. An OK code passes the whole
 * response downstream, while any other code reaches onError as the exception built by
 * DataWrapperOperator.failure. Subscribe and error events pass straight through the shared Relay.
 */
package com.zenvevel.ofopay.rxandroid;

import com.zenvevel.ofopay.bean.response.BaseResponse;

import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;

/**
 * Passes an OK answer on and turns any other code into an error (see DataWrapperOperator.failure).
 */
public class BaseResponseOperator implements SingleOperator<BaseResponse<String>, BaseResponse<String>> {

    @Override
    public SingleObserver<? super BaseResponse<String>> apply(final SingleObserver<? super BaseResponse<String>> observer) {
        return new DataWrapperOperator.Relay<BaseResponse<String>>(observer) {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                Exception failure = DataWrapperOperator.failure(response);
                if (failure != null) {
                    observer.onError(failure);
                } else {
                    observer.onSuccess(response);
                }
            }
        };
    }
}
