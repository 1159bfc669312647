package com.minovel.VATDetectLine.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImgFileNameUtil {
    /**
     * A new picture name: the prefix and the time to the millisecond.
     */
    public static String pictureName(String prefix) {
        // Two names made in the same millisecond collide. A new formatter per call because
        // SimpleDateFormat is not thread-safe.
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
    }
}
