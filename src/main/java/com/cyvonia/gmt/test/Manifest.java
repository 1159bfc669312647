/*
 * Holds the name of the app's JPush message permission as a string constant.
 */
package com.cyvonia.gmt.test;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cyvonia.gmt.test.permission.JPUSH_MESSAGE";
    }
}
