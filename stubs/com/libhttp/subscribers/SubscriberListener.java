package com.libhttp.subscribers;

/**
 * Stand-in for the account server's client library: the callback of one request.
 */
public abstract class SubscriberListener<T> {
    public void onStart() {
    }

    public abstract void onNext(T result);

    public abstract void onError(String error_code, Throwable throwable);
}
