package com.share;

/**
 * The course of one share.
 */
public interface ShareListener {
    void onStart();

    void onError(Throwable throwable);

    void onSuccess(Object result);

    void onCancel();
}
