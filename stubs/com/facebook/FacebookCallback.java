package com.facebook;

/**
 * Stand-in for the Facebook SDK: the outcome of a Facebook screen.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
