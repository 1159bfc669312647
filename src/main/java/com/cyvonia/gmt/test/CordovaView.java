/*
 * Hosts an Apache Cordova web view inside a React Native view and passes events both ways between
 * the page and React. init must run once before setPageUrl or fireEvent, since those use the web
 * view, engine and bridge plugin it creates. init builds the Cordova interface, then a system
 * WebView engine whose client sends each request URL through the ResourceFixer with the current
 * webroot. It then wraps and initializes the engine with the plugin entries, registers
 * BridgePlugin and adds the web view as a full-size child. Events to the page go through the
 * plugin's kept callback channel once the page has opened it, or otherwise as injected script;
 * events from the page reach doSendEvent through the plugin's sendevent action or the
 * cordovabridge JavaScript interface.
 */
package com.cyvonia.gmt.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaView extends FrameLayout {

    private Activity activity;

    private CordovaPreferences preferences;

    /**
     * Asked on every intercepted request whether the URL should be served from another location.
     */
    private ResourceFixer resourceFixer;

    private CordovaWebView appView;

    private CordovaWebViewEngine appEngine;


    private CordovaInterfaceImpl cordovaInterface;

    /**
     * Created in init; whether its channel is set decides how fireEvent delivers an event.
     */
    private BridgePlugin bridgePlugin;

    public String getWebRoot() {
        return webroot;
    }

    /**
     * Read on each intercepted request rather than copied into the engine, so a change applies to
     * later requests; with the manager's fixer a null root rewrites nothing.
     */
    private String webroot;

    public void setWebRoot(String webroot) {
        this.webroot = webroot;
    }


    public CordovaView(Context context) {
        super(context);
    }

    /**
     * activity and preferences are stored first because makeWebViewEngine reads both; the
     * interface is built before the view because appView.init needs it.
     */
    public void init(Activity activity, CordovaPreferences prefs, ResourceFixer fixer, List<PluginEntry> pluginEntries, ExecutorService threadPool) {
        this.activity = activity;
        this.preferences = prefs;
        this.resourceFixer = fixer;
        this.cordovaInterface = makeCordovaInterface(threadPool);

        appEngine = makeWebViewEngine();
        appView = makeWebView(appEngine);

        initViews(appView);

        // A fresh CordovaWebViewImpl is not initialized yet, so this runs unless a subclass's
        // makeWebView returns a view that already is.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }

        bridgePlugin = new BridgePlugin();
        // Registered under the name "_CordovaBridge" alongside the configured plugin entries, so
        // page scripts can reach its eventbridge and sendevent actions through Cordova's exec.
        appView.getPluginManager().addService(new PluginEntry(BridgePlugin.NAME, bridgePlugin));
        // Runs only after the bridge plugin has been added, so the plugin manager handed to the
        // interface already contains it.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        addView(appView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public String getPageUrl() {
        return pageUrl;
    }

    private String pageUrl;

    public void setPageUrl(String url) {
        this.pageUrl = url == null ? "about://blank" : url;
        this.appView.loadUrlIntoView(this.pageUrl, true);
    }

    public CordovaWebView getAppView() {
        return appView;
    }


    protected CordovaWebView makeWebView(CordovaWebViewEngine engine) {
        return new CordovaWebViewImpl(engine);
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        // The engine runs on a new SystemWebView for the host activity; the anonymous subclass
        // changes init and adds readResource.
        CordovaWebViewEngine engine = new SystemWebViewEngine(new SystemWebView(activity), preferences) {
            @Override
            public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client,
                             CordovaResourceApi resourceApi, PluginManager pluginManager,
                             NativeToJsMessageQueue nativeToJsMessageQueue) {

                // The custom client is set before the base init runs, so it is in place when the
                // engine initializes the WebView.
                webView.setWebViewClient(new SystemWebViewClient(this) {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                        // A non-null result from the fixer is read and served by readResource;
                        // null leaves the request to Cordova's default client handling.
                        String fixed = resourceFixer.tryFixUrl(webroot, url);
                        return fixed != null ? readResource(fixed) : super.shouldInterceptRequest(webView, url);
                    }
                });

                super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue);

                // Exposed to page scripts as window.cordovabridge; fireEvent's fallback script
                // runs only when this object exists.
                webView.addJavascriptInterface(new JSBridge(), JSBridge.NAME);
            }

            // Opens the rewritten URI through Cordova's resource API, which can read file and
            // asset URIs, and uses its MIME type; the response is never null, so a rewritten
            // request always gets an answer from here.
            protected WebResourceResponse readResource(String uri) {
                WebResourceResponse response;

                try {
                    CordovaResourceApi.OpenForReadResult result = resourceApi.openForRead(Uri.parse(uri), true);

                    response = new WebResourceResponse(result.mimeType, "UTF-8", result.inputStream);
                } catch (IOException e) {
                    if (!(e instanceof FileNotFoundException)) {
                        LOG.e(TAG, "Error occurred while loading a file (returning a 404).", e);
                    }
                    // Any read failure becomes a text/plain response with no body; missing files
                    // are not logged, other I/O errors are.
                    response = new WebResourceResponse("text/plain", "UTF-8", null);
                }
                return response;
            }
        };
        return engine;

    }

    /**
     * onMessage handles two ids: "onReceivedError", whose data must be a JSONObject with
     * errorCode, description and url, and "exit", which finishes the activity; every id returns
     * null, and a JSONObject missing a key only prints the stack trace.
     */
    protected CordovaInterfaceImpl makeCordovaInterface(ExecutorService threadPool) {
        return new CordovaInterfaceImpl(activity, threadPool) {
            @Override
            public Object onMessage(String id, Object data) {
                if ("onReceivedError".equals(id)) {
                    JSONObject d = (JSONObject) data;
                    try {
                        CordovaView.this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("exit".equals(id)) {
                    activity.finish();
                }
                return null;
            }
        };
    }

    /**
     * Without a BackgroundColor preference the web view keeps its own default background.
     */
    protected void initViews(CordovaWebView appView) {
        appView.getView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Loads the configured error page, or shows an error dialog when none applies.
     */
    public void onReceivedError(int errorCode, final String description, final String failingUrl) {

        final CordovaView me = this;

        // If errorUrl specified, then load it
        final String errorUrl = preferences.getString("errorUrl", null);
        // Comparing with failingUrl keeps a failing error page from being reloaded again and
        // again; the page is shown through Cordova's showWebPage on the UI thread.
        if ((errorUrl != null) && !failingUrl.equals(errorUrl) && (appView != null)) {
            // Load URL on UI thread
            me.activity.runOnUiThread(new Runnable() {
                public void run() {
                    me.appView.showWebPage(errorUrl, false, true, null);
                }
            });
        }
        // If not, then display error dialog
        else {
            // A failed host lookup shows nothing; any other code hides the web view and shows a
            // dialog that finishes the activity.
            final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
            me.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (exit) {
                        me.appView.getView().setVisibility(View.GONE);
                        me.displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                    }
                }
            });
        }
    }

    /**
     * Display an error dialog and optionally exit application.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        // Posts to the UI thread itself, so it can be called from any thread.
        final CordovaView me = this;
        me.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(me.activity);
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    // Not cancelable, so only the button closes the dialog; if building or showing
                    // it throws, the activity is finished whatever exit says.
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (exit) {
                                me.activity.finish();
                            }
                        }
                    });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    me.activity.finish();
                }
            }
        });
    }

    //信息通信
    public void fireEvent(String type, String data, final Callback errorCallback, final Callback successCallback) {
        // dispatch to jsbridge api
        if (bridgePlugin.channel!=null) {
            // The event goes out as a kept-callback result on the channel the page opened, and
            // neither callback is invoked on this path.
            bridgePlugin.sendEvent(type,data);
        }else{
            // quote turns both strings into JavaScript string literals; for type "tap" and data
            // "1" the script is if(window.cordovabridge) {nectar.event.fire("tap","1"); }.
            final String js = String.format("if(window.cordovabridge) {nectar.event.fire(%1$s,%2$s); }", JSONObject.quote(type), JSONObject.quote(data));
            // WebView.loadUrl must run on the UI thread; successCallback receives true once
            // loadUrl has been called, not when the script finishes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebView)appEngine.getView()).loadUrl("javascript:" + js);
                    successCallback.invoke(true);
                }
            });
        }
    }

    public void doSendEvent(String type, String data){
        // The event carries the two strings as the "type" and "data" fields of a map.
        WritableMap event = Arguments.createMap();
        event.putString("type",type);
        event.putString("data",data);
        // This cast needs the view to be created with a React context, which the view manager
        // always does. Sent as topChange so the React side gets it as onChange for this view's id.
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
    }

    /**
     * Cordova plugin that lets the page open a long-lived event channel to native code and send
     * events back to React.
     */
    protected class BridgePlugin extends CordovaPlugin{
        public static final String NAME = "_CordovaBridge";

        public static final String ACTION_EVENTBRIDGE = "eventbridge";
        public static final String ACTION_SENDEVENT = "sendevent";

        protected static final String TAG = "CordovaBridge";

        /**
         * Callback context from the most recent eventbridge call; each new call replaces it, and
         * it stays null until the page makes one.
         */
        protected CallbackContext channel;

        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            // eventbridge stores the context and sends no result, so the call stays open;
            // sendevent parses rawArgs as a JSON array and forwards its first two strings,
            // throwing JSONException if either is missing; any other action goes to the base
            // plugin.
            boolean handled = true;
            if (ACTION_EVENTBRIDGE.equals(action)) {
                channel = callbackContext;
            }else if (ACTION_SENDEVENT.equals(action)) {
                JSONArray args = new JSONArray(rawArgs);
                doSendEvent(args.getString(0),args.getString(1));
            } else {
                handled = super.execute(action, rawArgs, callbackContext);
            }
            return handled;
        }

        /**
         * Returns false without sending when no channel is open; a failure while building the JSON
         * is logged and the object is still sent as it stands.
         */
        public boolean sendEvent(String type, String data) {
            boolean success = false;

            JSONObject obj = new JSONObject();
            try {
                obj.put("type", type);
                obj.put("data", data);
            } catch (JSONException e) {
                LOG.e(TAG, "Failed to create event message", e);
            }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
            // Keeping the callback lets the same channel carry any number of later events.
            pluginResult.setKeepCallback(true);
            if (channel != null) {
                channel.sendPluginResult(pluginResult);
                success = true;
            }

            return success;
        }
    }

    /**
     * Its annotated methods can be called by page scripts through window.cordovabridge and run on
     * a thread other than the UI thread.
     */
    protected class JSBridge{
        /**
         * Script interface to enable the bridge api from WebCore.
         */
        public static final String NAME = "cordovabridge";

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void sendEvent(String type, String data) {
            doSendEvent(type, data);
        }
    }

    /**
     * Returns the URL to serve in place of the requested one, or null to leave the request alone.
     */
    public interface ResourceFixer{
        String tryFixUrl(String myWebRoot, String url);
    }
}
