package com.landalia.entity;

/**
 * A picture or recording kept on the phone.
 */
public class LocalRec {
    public enum Type {
        TypeImage
    }

    public String path;
    public String name;
    public long createdTime;
    public Type type;
}
