/*
 * Mirrors the nested profile shape in which the picture URL sits at picture.data.url, so reading
 * it takes getPicture().getData().getUrl(). Any level left unset is null, so each step needs a
 * null check.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * A Facebook user's profile: id, name and picture.
 */
public class FBLoginResult implements Serializable {
    private String id;
    private String name;
    private Picture picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    public static class Picture implements Serializable {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** The account server's login options for a Facebook / LINE identity. */
    public static class FacebookLoginOptioner {
        /**
         * The options are strings, so compare them with equals rather than ==.
         */
        public static final String OPTION_THIRD_BIND = "2";
        public static final String OPTION_THIRD_REGIST = "3";
    }
}
