/*
 * View manager registered as NectarView that builds one NectarView, bound to the given activity,
 * for each instance React Native asks for.
 */
package com.cyvonia.gmt.test;

import android.app.Activity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class NectarViewManager extends SimpleViewManager<NectarView> {

    public static final String REACT_CLASS = "NectarView";
    public static final String PROP_CONFIG = "config";

    private Activity activity;

    public NectarViewManager(Activity activity, Map<String, Object> config) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected NectarView createViewInstance(ThemedReactContext reactContext) {
        // The themed React context becomes the view's context, and the activity is passed in
        // separately.
        return new NectarView(reactContext,activity);
    }


}
