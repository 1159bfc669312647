/*
 * React Native module named NectarViewManager. Its switchApp turns a JS config map into a
 * NectarAppInfo, writes it as JSON and broadcasts it with ACTION_NECTAR_OPEN_HOTAPP, so a receiver
 * can open that app.
 */
package com.cyvonia.gmt.test;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;

public class NectarViewModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;
    public static final String REACT_CLASS = "NectarViewManager";
    private NectarActivity activity;

    public NectarViewModule(ReactApplicationContext reactContext, NectarActivity activity) {
        super(reactContext);
        this.reactContext = reactContext;
        this.activity = activity;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void switchApp(ReadableMap config) {
        // A JSONException from toJson is only logged: no broadcast goes out and the JS caller gets
        // no error back.
        try {
            NectarAppInfo info = NectarAppInfo.createFromConfig(config);
            String appInfoStr = NectarAppInfo.toJson(info).toString();
            Intent intent = new Intent();
            intent.setAction(NectarAppInfo.ACTION_NECTAR_OPEN_HOTAPP);
            // A receiver reads this string under PARAM_NAME and can rebuild the info with
            // fromJson.
            intent.putExtra(NectarAppInfo.PARAM_NAME, appInfoStr);
            activity.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
