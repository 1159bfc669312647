/*
 * React Native view manager that creates the "CordovaView" component and is also the ResourceFixer
 * for each view it makes. Cordova preferences, plugin entries and start URL are read once at
 * construction, and every view shares them, one cached thread pool and the web root from the
 * config map. The pageUrl prop is resolved against that web root, and tryFixUrl sends Cordova
 * scripts and plugin files requested under the root to the app's bundled www assets.
 */
package com.cyvonia.gmt.test;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginEntry;

public class CordovaViewManager extends SimpleViewManager<CordovaView> implements CordovaView.ResourceFixer {
    /**
     * Base URL of the bundled web files; every rewritten URL starts with it.
     */
    private static final String ASSET_BRIDGE = "file:///android_asset/www/";

    public static final String REACT_CLASS = "CordovaView";
    public static final String PROP_PAGE = "pageUrl";
    private CordovaPreferences preferences;
    protected String launchUrl;
    protected List<PluginEntry> pluginEntries;
    private Activity activity;
    private ExecutorService threadPool;
    private String webRoot;

    private Map<String, Object> config;

    /**
     * Views already created keep the web root they were given, so a new root applies only to later
     * views.
     */
    public void setConfig(Map<String, Object> config) {
        this.config = config;
        this.webRoot = (String)config.get("WebRoot");
    }

    /**
     * Config must be read before any view is created; the config map must be non-null, and a
     * WebRoot entry that is not a String makes the cast fail.
     */
    public CordovaViewManager(Activity activity,Map<String, Object> config){
        this.activity = activity;
        loadConfig();
        threadPool = Executors.newCachedThreadPool();
        this.config = config;
        this.webRoot = (String)this.config.get("WebRoot");
    }

    protected void loadConfig() {
        Config.init(activity);
        preferences = Config.getPreferences();
        pluginEntries = Config.getPluginEntries();
        launchUrl = Config.getStartUrl();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected CordovaView createViewInstance(ThemedReactContext themedReactContext) {
        CordovaView cv = new CordovaView(themedReactContext);
        cv.setWebRoot(this.webRoot);
        // Each view gets the manager itself as its ResourceFixer and the web root current at
        // creation.
        cv.init(activity,preferences,this,pluginEntries,threadPool);
        return cv;
    }

    @ReactProp(name = PROP_PAGE)
    public void setPageUrl(CordovaView view, String url) {
        // A cleared prop (null or "") goes on as null, which CordovaView shows as a blank page.
        view.setPageUrl(TextUtils.isEmpty(url) ? null : getUrl(url));
    }


    private String getUrl(String page) {
        final String protocol_regex = "^[a-z-]+://";
        Pattern protocolRegex = Pattern.compile(protocol_regex);
        Matcher matcher = protocolRegex.matcher(page);
        if (matcher.find()) {
            return page;
        } else {
            // Assume everything else is a content uri in the www root.
            if (page.charAt(0) == '/') {
                page = page.substring(1);
            }
            return webRoot + page;
        }
    }

    @Override
    public String tryFixUrl(String myWebRoot, String url) {
        String ret = null;
        if( myWebRoot!=null && url.startsWith(myWebRoot)) {
            if(url.endsWith("cordova.js") || url.endsWith("nectar.js") || url.indexOf("plugins/")!=-1) {
                if (url.endsWith("cordova.js")) {
                    ret = ASSET_BRIDGE + "cordova.js";
                } else if (url.endsWith("nectar.js")) {
                    ret = ASSET_BRIDGE + "nectar.js";
                } else if (url.indexOf("plugins/") != -1) {
                    ret = ASSET_BRIDGE + "plugins/"
                            + url.substring(url.indexOf("plugins/") + "plugins/".length());
                }
            }else if(url.startsWith("asset:///www/")){
                String path = url.substring(myWebRoot.length());
                ret = ASSET_BRIDGE + path;
            }
        }
        return ret;
    }
}
