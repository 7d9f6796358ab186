package com.landalia.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A picture or recording kept on the phone, with what is known of the device it came from: its
 * id, its model (sub type), its panorama cut ratio (percent, as text) and its video's width and
 * height.
 */
public class LocalRec implements Serializable {
    /** What the file holds. */
    public static class Type {
        public static final int TypeImage = 0;
        public static final int TypeVideo = 1;
    }

    public String path;
    public String name;
    public long createdTime;
    public int type;
    public String contactId;
    public int subtype;
    public String cutRatio;
    public int[] resolution = new int[2];

    public String getContactId() {
        return contactId;
    }

    public String getCutRatio() {
        return cutRatio;
    }

    public File getFile() {
        return new File(path);
    }

    public int getSubtype() {
        return subtype;
    }

    public int[] getResolution() {
        return resolution;
    }
}
