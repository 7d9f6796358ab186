package com.share.platform;

import com.share.ShareListener;

/**
 * Share operations that each platform implements. ShareDispatcher picks one implementation per
 * channel.
 */
public interface ShareTarget {
    void shareImage(String path, ShareListener listener);

    /**
     * 分享链接网页
     * @param url         网页链接
     * @param title       标题
     * @param description 内容描述
     * @param listener    分享回调
     */
    void shareLink(String url, String title, String description, ShareListener listener);

    void shareText(String text, ShareListener listener);
}
