package com.landalia.utils;

import com.landalia.entity.LocalRec;

import java.io.File;

/**
 * Describes the pictures and recordings kept on the phone.
 */
public class LocalRecUtils {
    public static LocalRec getInfo(File file, LocalRec.Type type) {
        LocalRec rec = new LocalRec();
        rec.path = file.getPath();
        rec.name = file.getName();
        rec.createdTime = file.lastModified();
        rec.type = type;
        return rec;
    }
}
