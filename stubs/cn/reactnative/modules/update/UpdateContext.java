package cn.reactnative.modules.update;

import android.content.Context;

/**
 * Stand-in for the hot-update client's context (its real one needs a native library built by the
 * Android NDK and a hot-update server): a client that has downloaded no update.
 */
public class UpdateContext {

    /**
     * The JS bundle of the downloaded update, or null when there is none, so that React Native
     * loads the bundle from the app's assets.
     */
    public static String getBundleUrl(Context context) {
        return null;
    }
}
