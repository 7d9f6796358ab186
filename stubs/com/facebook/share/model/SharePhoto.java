package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK: a photo to share, by its address.
 */
public class SharePhoto {
    final Uri imageUrl;

    SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}
