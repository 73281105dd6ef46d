package com.zenvevel.ofopay.rxandroid;

import com.zenvevel.ofopay.utils.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A SingleObserver whose callbacks do nothing but log an error; callers override what they need.
 */
public class CommonSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.logE(String.valueOf(e));
    }
}
