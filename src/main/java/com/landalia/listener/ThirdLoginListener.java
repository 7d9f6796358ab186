package com.landalia.listener;

/**
 * The course of a Facebook / LINE login, registration or binding with the account server.
 */
public interface ThirdLoginListener<T> {
    void onStart();

    void onError(String errorCode, Throwable t);

    void onLoginSuccess(T data);
}
