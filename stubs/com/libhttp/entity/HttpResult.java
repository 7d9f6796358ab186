package com.libhttp.entity;

/**
 * Stand-in for the account server's client library: a reply with its error code ("0" = done).
 */
public class HttpResult {
    private String error_code;

    public HttpResult(String error_code) {
        this.error_code = error_code;
    }

    public String getError_code() {
        return error_code;
    }
}
