package com.facebook.share;

/**
 * Stand-in for the Facebook SDK: a share's result.
 */
public interface Sharer {
    class Result {
    }
}
