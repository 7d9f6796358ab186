package com.landalia.entity;

import java.io.Serializable;

/**
 * A recording on the device's card, by the name the device lists it under.
 */
public class RecordFileName implements Serializable {
    private final String fileName;

    public RecordFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
