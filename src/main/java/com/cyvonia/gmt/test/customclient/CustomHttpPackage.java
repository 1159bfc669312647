package com.cyvonia.gmt.test.customclient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

/**
 * Gives React Native's networking the app's own HTTP client, built like RetrofitHelper's, so that
 * React's requests follow the same Domain-Name switching. It registers no module of its own.
 */
public class CustomHttpPackage implements ReactPackage {

    /**
     * The client is handed over when the package is made, before React builds any module (its
     * Networking module takes the client when it is built).
     */
    public CustomHttpPackage() {
        // React's networking keeps its cookies in the client's cookie jar container.
        OkHttpClientProvider.replaceOkHttpClient(RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer()))
                .build());
    }

    /**
     * The package registers no native modules. Its only effect is the client swap in the
     * constructor.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /**
     * Returns no JS modules.
     */
    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    /**
     * Returns no view managers.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
