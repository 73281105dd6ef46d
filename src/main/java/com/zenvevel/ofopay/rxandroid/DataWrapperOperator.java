/*
 * A SingleOperator that turns a BaseResponse into its data. An OK answer with data goes to
 * onSuccess as the data alone; a bad code, or an OK code with null data, goes to onError. failure
 * also serves BaseResponseOperator, and Relay forwards onSubscribe and onError unchanged, so
 * subclasses write only onSuccess.
 */
package com.zenvevel.ofopay.rxandroid;

import com.zenvevel.ofopay.bean.exception.TokenInvalidException;
import com.zenvevel.ofopay.bean.exception.UnExpectedException;
import com.zenvevel.ofopay.bean.response.BaseResponse;
import com.zenvevel.ofopay.constants.HttpConstants;

import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps the data of an OK answer; any other code becomes an error.
 */
public class DataWrapperOperator<T> implements SingleOperator<T, BaseResponse<T>> {

    @Override
    public SingleObserver<? super BaseResponse<T>> apply(final SingleObserver<? super T> observer) {
        return new Relay<BaseResponse<T>>(observer) {
            @Override
            public void onSuccess(BaseResponse<T> response) {
                Exception failure = failure(response);
                // An OK answer with no data still fails, as UnExpectedException with the OK code,
                // so downstream never receives null.
                if (failure == null && response.data == null) {
                    failure = new UnExpectedException(response.code, response.msg);
                }
                if (failure != null) {
                    observer.onError(failure);
                } else {
                    observer.onSuccess(response.data);
                }
            }
        };
    }

    /**
     * null for an OK answer; TokenInvalidException when the code says the user's token is no longer
     * valid; UnExpectedException for any other code.
     */
    static Exception failure(BaseResponse<?> response) {
        if (response.code == HttpConstants.OK) {
            return null;
        }
        // When isTokenValid returns false the token is rejected. This is tested before the general
        // case so that token errors get their own exception type.
        if (!HttpConstants.isTokenValid(response.code)) {
            return new TokenInvalidException(response.code, response.msg);
        }
        return new UnExpectedException(response.code, response.msg);
    }

    abstract static class Relay<R> implements SingleObserver<R> {
        /**
         * Typed as SingleObserver<?> so one Relay serves both operators; onSuccess, which needs
         * the real type, is left to the subclass.
         */
        private final SingleObserver<?> downstream;

        Relay(SingleObserver<?> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
