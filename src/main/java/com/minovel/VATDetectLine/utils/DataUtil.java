package com.minovel.VATDetectLine.utils;

/**
 * Hands the captured JPEG to the recognition screen: too big for an Intent.
 */
public class DataUtil {
    /**
     * Holds one picture at a time, stored as given and kept until replaced.
     */
    private static byte[] data;

    public static byte[] getData() {
        return data;
    }

    public static void setData(byte[] data) {
        DataUtil.data = data;
    }
}
