/*
 * Exposes to JS, as module constants, the NectarAppInfo held by the activity's NectarApplication,
 * flattened into its top-level JSON keys.
 */
package com.cyvonia.gmt.test;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives JS the running app: the NectarAppInfo of NectarApplication, as the module's constants.
 */
public class NectarDeviceModule extends ReactContextBaseJavaModule {
    private NectarActivity activity;

    public NectarDeviceModule(ReactApplicationContext reactContext, NectarActivity activity) {
        super(reactContext);
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "NectarDeviceModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<String, Object>();
        // Read from the application on each call; a null info yields an empty map.
        NectarAppInfo info = ((NectarApplication) activity.getApplication()).info;
        if (info != null) {
            try {
                JSONObject json = NectarAppInfo.toJson(info);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    constants.put(key, json.get(key));
                }
            } catch (JSONException e) {
                // A JSON failure keeps the keys copied before it, so JS may see a partial set.
                e.printStackTrace();
            }
        }
        return constants;
    }
}
