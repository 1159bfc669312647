/*
 * React Native package that builds this app's native modules and two view managers around one
 * NectarActivity and a shared config map. The activity also serves as the EventListenerManager for
 * the key event module. setConfig forwards a new map to the Cordova view manager, so it can run
 * only after createViewManagers has created that manager.
 */
package com.cyvonia.gmt.test;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.cyvonia.gmt.test.event.key.KeyEventModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NectarPackage implements ReactPackage {

	private Map<String, Object> config;
	private NectarActivity activity;
	private CordovaViewManager cordovaManager;

	public NectarPackage(NectarActivity activity, Map<String, Object> config) {
		this.activity = activity;
		this.config = config;
	}

	public void setConfig(Map<String, Object> config) {
		this.config = config;
		cordovaManager.setConfig(config);
	}

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		return Arrays.<NativeModule>asList(new CordovaViewModule(reactContext, activity),
				new NectarViewModule(reactContext, activity),
				new NectarDeviceModule(reactContext, activity),
				new KeyEventModule(reactContext, getEventListenerManager()),
				new NectarProgressModule(reactContext,activity),
				new VPNLauncherTool(reactContext,activity)
                );
	}

	public EventListenerManager getEventListenerManager() {
		// The activity itself is returned, so key event listeners register on it.
		return activity;
	}

	@Override
	public List<Class<? extends JavaScriptModule>> createJSModules() {
		return Collections.emptyList();
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		// Each call makes a new manager and replaces the reference that setConfig updates;
		// NectarViewManager is given the config too.
		this.cordovaManager = new CordovaViewManager(activity, config);
		return Arrays.<ViewManager>asList(cordovaManager, new NectarViewManager(activity, config));
	}
}
