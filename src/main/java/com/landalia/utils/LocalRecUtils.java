package com.landalia.utils;

import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.global.FList;

import java.io.File;

/**
 * Describes the pictures and recordings kept on the phone. Each lies in a folder named after its
 * device (AppConfig.Relese.SCREENSHORT/contactId, LOCALVIDEO_PATH/user/contactId); what is
 * known of the device comes from the device list.
 */
public class LocalRecUtils {
    public static LocalRec getInfo(File file, int type) {
        LocalRec rec = new LocalRec();
        rec.path = file.getPath();
        rec.name = file.getName();
        rec.createdTime = file.lastModified();
        rec.type = type;
        rec.contactId = file.getParentFile().getName();
        Contact contact = FList.getInstance().isContact(rec.contactId);
        if (contact != null) {
            rec.subtype = contact.getSubType();
            rec.cutRatio = String.valueOf(contact.getCutRatio());
            rec.resolution = new int[]{contact.videow, contact.videoh};
        }
        return rec;
    }
}
