/*
 * Exposes a React Native module under the name "CordovaViewManager" that hands a named event with
 * a string payload to the CordovaView found by view id in the held activity, and reports a bad id
 * through the fail callback.
 */
package com.cyvonia.gmt.test;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CordovaViewModule extends ReactContextBaseJavaModule {
	public static final String REACT_CLASS = "CordovaViewManager";
	private Activity activity;

	public CordovaViewModule(ReactApplicationContext reactContext, Activity activity) {
		super(reactContext);
		this.activity = activity;
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@ReactMethod
	public void fireEvent(int id, String evt, String data, Callback failCallback, Callback successCallback) {
		// A missing view (null) also fails the instanceof test, so it gets the same message, for
		// example "invalid view id:42".
		View v = activity.findViewById(id);
		if (v instanceof CordovaView) {
			CordovaView cv = (CordovaView) v;
			cv.fireEvent(evt, data, failCallback, successCallback);
		} else {
			failCallback.invoke("invalid view id:" + id);
		}

	}
}
