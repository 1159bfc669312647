/*
 * React Native module that opens one of three activities from JavaScript and settles the caller's
 * promise with that activity's result. Each method passes a callback holding the promise to a
 * static setter on the target activity, then copies optional string keys from the params map into
 * intent extras under its own names (url to BaseUrl, title to Title, user to userName) and starts
 * the activity. Results come back as strings: a name from the image list, or Gson JSON of invoice
 * or photo data. When the activity cannot be started, the promise is rejected with a
 * JSApplicationIllegalArgumentException.
 */
package com.cyvonia.image.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.InvoiceCheckBean;
import com.cyvonia.image.imagelibrary.BaoZhangActivity;
import com.cyvonia.image.imagelibrary.ErCodeScanActivity;
import com.cyvonia.image.imagelibrary.ImageListActivity;
import com.cyvonia.image.inter.InvoiceScannerCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JQImagingSystem extends ReactContextBaseJavaModule {
    public JQImagingSystem(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        // JavaScript finds the module under this exact name in NativeModules; renaming it breaks
        // every caller.
        return "JQImagingSystem";
    }


    /**
     * Opens ImageListActivity; the promise resolves with the string that activity hands to
     * getResult.
     */
    @ReactMethod
    public void startImageSelector(ReadableMap params, final Promise promise){
        try {
            Activity currentActivity = getCurrentActivity();
            // When no activity is in the foreground nothing starts and the promise is rejected.
            if (null != currentActivity) {
                // Registered before startActivity, so the callback is set once the activity can
                // report back.
                ImageListActivity.setOnResult(new ImageListActivity.onResult() {
                    @Override
                    public void getResult(String name) {
                        promise.resolve(name);
                    }
                });
                Intent intent = new Intent(currentActivity, ImageListActivity.class);
                // Each key is read only if present, so any subset of the keys, or none, may be
                // passed.
                if(params.hasKey("barcode")) {
                    intent.putExtra("barcode", params.getString("barcode"));
                }
                if(params.hasKey("url")) {
                    intent.putExtra("BaseUrl", params.getString("url"));
                }
                if(params.hasKey("title")) {
                    intent.putExtra("Title", params.getString("title"));
                }
                if(params.hasKey("taxNo")) {
                    intent.putExtra("taxNo", params.getString("taxNo"));
                }
                if(params.hasKey("user")) {
                    intent.putExtra("userName", params.getString("user"));
                }
                if(params.hasKey("token")) {
                    intent.putExtra("token", params.getString("token"));
                }
                // From here on, only the registered callback settles the promise.
                currentActivity.startActivity(intent);
            } else {
                promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : 没有当前Activity"));
            }
        } catch (Exception e) {
            // Any failure rejects the promise.
            promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage()));
        }
    }
    /**
     * Opens BaoZhangActivity with url, title, taxNo and user; unlike the other two methods it
     * passes no barcode or token.
     */
    @ReactMethod
    public void identifyImageSelector(ReadableMap params, final Promise promise){
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Intent intent = new Intent(currentActivity, BaoZhangActivity.class);
                // Photo results are returned as a JSON string with successflag "true", and
                // invoice results as the invoice's JSON.
                BaoZhangActivity.setInvoiceScannerCallBack(new InvoiceScannerCallBack() {
                    @Override
                    public void InvoiceMessage(InvoiceCheckBean.DataBean info) {
                        // React Native carries strings, not Java objects: the invoice goes as JSON.
                        promise.resolve(new Gson().toJson(info));
                        //发票信息
                    }

                    @Override
                    public void TakePhotoMessage(List<IdentificationBackBean.ImagelistBean> info) {
                        //拍照上传信息
                        Gson gson = new Gson();
                        // HashMap keeps no key order, so readers must look up successflag and
                        // imagelist by name, not by position.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("successflag","true");
                        map.put("imagelist",info);
                        promise.resolve(gson.toJson(map));
                    }
                });
                if(params.hasKey("url")) {
                    intent.putExtra("BaseUrl", params.getString("url"));
                }
                if(params.hasKey("title")) {
                    intent.putExtra("Title", params.getString("title"));
                }
                if(params.hasKey("taxNo")) {
                    intent.putExtra("taxNo", params.getString("taxNo"));
                }
                if(params.hasKey("user")) {
                    intent.putExtra("userName", params.getString("user"));
                }
                currentActivity.startActivity(intent);
            } else {
                promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : 没有当前Activity"));
            }
        } catch (Exception e) {
            // Failures such as an exception from startActivity end here, with the exception
            // message added to the rejection text.
            promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage()));
        }
    }
    /**
     * Opens ErCodeScanActivity and passes the same six optional keys as startImageSelector.
     */
    @ReactMethod
    public void startScanBar(ReadableMap params, final Promise promise){
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                // Here the photo list is resolved as its JSON array, not wrapped like in
                // identifyImageSelector.
                ErCodeScanActivity.setInvoiceScannerCallBack(new InvoiceScannerCallBack() {
                    @Override
                    public void InvoiceMessage(InvoiceCheckBean.DataBean info) {
                        //发票信息
                        promise.resolve(new Gson().toJson(info));
                    }

                    @Override
                    public void TakePhotoMessage(List<IdentificationBackBean.ImagelistBean> info) {
                        //拍照上传信息
                        promise.resolve(new Gson().toJson(info));
                    }
                });
                Intent intent = new Intent(currentActivity, ErCodeScanActivity.class);
                if(params.hasKey("barcode")) {
                    intent.putExtra("barcode", params.getString("barcode"));
                }
                if(params.hasKey("url")) {
                    intent.putExtra("BaseUrl", params.getString("url"));
                }
                if(params.hasKey("title")) {
                    intent.putExtra("Title", params.getString("title"));
                }
                if(params.hasKey("taxNo")) {
                    intent.putExtra("taxNo", params.getString("taxNo"));
                }
                if(params.hasKey("user")) {
                    intent.putExtra("userName", params.getString("user"));
                }

                if(params.hasKey("token")) {
                    intent.putExtra("token", params.getString("token"));
                }
                currentActivity.startActivity(intent);
            } else {
                promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : 没有当前Activity"));
            }
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage()));
        }
    }


}
