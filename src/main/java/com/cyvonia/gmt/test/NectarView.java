/*
 * Full-size FrameLayout for the NectarView component; it keeps a reference to its activity and
 * declares URL prefix and bundle extension constants.
 */
package com.cyvonia.gmt.test;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NectarView extends FrameLayout {
    public static final String PRE_REACT_ASSETS = "assets://";
    public static final String PRE_FILE = "file://";
    public static final String PRE_HTTP = "http://";
    public static final String PRE_HTTPS = "https://";
    public static final String PRE_ASSETS = "file:///android_asset/";

    public static final String EXT_BUNDLE = ".bundle";
    private Activity activity ;

    public NectarView(Context context, Activity activity) {
        super(context);

        this.activity = activity;
        // MATCH_PARENT on both axes makes the view fill its parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
