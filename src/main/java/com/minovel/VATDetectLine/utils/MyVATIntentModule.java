/*
 * React Native module, named "MyVATIntentModule" on the script side, whose two methods start an
 * activity given by class name and return its result through a promise. Each method sets a static
 * callback on VATDiscernActivity or EtRecogImgActivity before starting the activity, and the
 * promise resolves only when that activity passes a string to the callback. The class that is
 * started comes from activityName alone, so it need not be the one whose callback was set.
 */
package com.minovel.VATDetectLine.utils;

import android.app.Activity;
import android.content.Intent;

import com.minovel.VATDetectLine.activity.EtRecogImgActivity;
import com.minovel.VATDetectLine.activity.VATDiscernActivity;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MyVATIntentModule extends ReactContextBaseJavaModule {
    public MyVATIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MyVATIntentModule";
    }

    @ReactMethod
    public void showSelector(String activityName, final Promise promise) {
        try {
            Activity currentActivity = getCurrentActivity();
            // With no current activity nothing starts and the promise is rejected.
            if (null != currentActivity) {
                // Needs a fully qualified class name such as
                // "com.minovel.VATDetectLine.activity.VATDiscernActivity".
                Class toActivity = Class.forName(activityName);
                // Set before startActivity, so the callback is already in place when the started
                // activity reports its result.
                VATDiscernActivity.setVatResultCallBack(new VatResultCallback() {
                    @Override
                    public void getResult(String result) {
                        promise.resolve(result);
                    }
                });
                Intent intent = new Intent(currentActivity, toActivity);
                currentActivity.startActivity(intent);
            } else {
                promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : 没有当前Activity"));
            }

        } catch (Exception e) {
            // Any failure, such as an unknown class name, rejects the promise.
            promise.reject(new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage()));
        }
    }

    /**
     * Same flow as showSelector, but the callback is set on EtRecogImgActivity.
     */
    @ReactMethod
    public void startImportActivity(String activityName, final Promise promise) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Class toActivity = Class.forName(activityName);
                EtRecogImgActivity.setVatResultCallBack(new VatResultCallback() {
                    @Override
                    public void getResult(String result) {
                        promise.resolve(result);
                    }
                });
                Intent intent = new Intent(currentActivity, toActivity);
                currentActivity.startActivity(intent);
            } else {
                promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : 没有当前Activity"));
            }

        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage()));
        }
    }
}
