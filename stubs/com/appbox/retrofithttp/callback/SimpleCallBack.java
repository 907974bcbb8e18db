package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

/** Stand-in (maker's HTTP library): gets the whole response body, or the failure, on the main thread. */
public abstract class SimpleCallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
