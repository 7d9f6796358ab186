/*
 * Holds only photos, unlike the Facebook SDK's media content, which can also hold videos.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK: photos to share.
 */
public class ShareMediaContent {
    final List<SharePhoto> media;

    ShareMediaContent(List<SharePhoto> media) {
        this.media = media;
    }

    public List<SharePhoto> getMedia() {
        return media;
    }

    public static class Builder {
        private final List<SharePhoto> media = new ArrayList<SharePhoto>();

        public Builder addMedium(SharePhoto photo) {
            media.add(photo);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(media);
        }
    }
}
