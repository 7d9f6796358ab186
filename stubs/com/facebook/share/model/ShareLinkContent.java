package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK: a link to share.
 */
public class ShareLinkContent {
}
