/*
 * Robolectric tests for a Cordova WebView wrapped as a React Native view. Each test builds a
 * CordovaViewManager rooted at an asset web root and creates view id 7. The tests then drive that
 * view through prop updates, URL rewriting, request interception, the JS prompt bridge and events
 * in both directions. setUp runs first because every test reads the shared activity, React
 * context, manager and view. Module calls address views by id, so the id set in setUp is the one
 * fireEvent names and receiveEvent reports.
 */
package com.cyvonia.gmt.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.sun.net.httpserver.HttpServer;

import host.ReactHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Cordova page inside a React view, as React creates it, sets its props and calls its module. */
@RunWith(RobolectricTestRunner.class)
public class CordovaViewTest {
    /**
     * Passed as the manager's WebRoot constant: relative page props resolve under it and asset
     * rewrites are checked against it.
     */
    private static final String ROOT = "file:///android_asset/www/app/";
    private Activity activity;
    private ReactApplicationContext react;
    private CordovaViewManager manager;
    private CordovaView view;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        react = ReactHost.resumedOn(activity);
        manager = new CordovaViewManager(activity, Collections.<String, Object>singletonMap("WebRoot", ROOT));
        view = manager.createView(new ThemedReactContext(react, activity), new JSResponderHandler());
        // fireEvent must name 7, and receiveEvent reports 7; 8 is used below as an id with no
        // view.
        view.setId(7);
        activity.setContentView(view);
    }

    private WebView webView() {
        return (WebView) view.getAppView().getView();
    }

    private void setPage(String page) {
        // Props go through updateProperties with a diff map, the path React takes.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(CordovaViewManager.PROP_PAGE, page)));
    }

    @Test
    public void pageUrlGoesUnderTheWebRoot() {
        // The leading slash is dropped when joined to the root, so /index.html becomes ROOT +
        // index.html, while an absolute https URL loads as given.
        setPage("/index.html");
        assertEquals(ROOT + "index.html", shadowOf(webView()).getLastLoadedUrl());
        setPage("https://example.org/page.html");
        assertEquals("https://example.org/page.html", shadowOf(webView()).getLastLoadedUrl());
        setPage(null);
        assertEquals("about://blank", view.getPageUrl());
        setPage("https://example.org/page.html");
        setPage("");
        assertEquals("about://blank", view.getPageUrl());
    }

    @Test
    public void webRootRequestsComeFromTheAssets() throws Exception {
        assertEquals("file:///android_asset/www/cordova.js", manager.tryFixUrl(ROOT, ROOT + "cordova.js"));
        assertEquals("file:///android_asset/www/nectar.js", manager.tryFixUrl(ROOT, ROOT + "lib/nectar.js"));
        assertEquals("file:///android_asset/www/plugins/a/b.js", manager.tryFixUrl(ROOT, ROOT + "x/plugins/a/b.js"));
        assertEquals("file:///android_asset/www/page.html", manager.tryFixUrl("asset:///www/", "asset:///www/page.html"));
        assertNull(manager.tryFixUrl(ROOT, ROOT + "index.html"));
        assertNull(manager.tryFixUrl(ROOT, "https://example.org/cordova.js"));

        // The WebViewClient serves the rewritten asset itself, and nectar.js must contain the
        // cordovabridge.sendEvent call the page uses to reach native code.
        WebResourceResponse response = shadowOf(webView()).getWebViewClient()
                .shouldInterceptRequest(webView(), ROOT + "nectar.js");
        assertTrue(read(response.getData()).contains("cordovabridge.sendEvent"));
    }

    @Test
    public void pagesFromAServerLoadAndUseTheBridge() throws Exception {
        // Port 0 lets the OS pick a free port; the server needs no contexts because only the page
        // URL is checked here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/form.html";
            setPage(page);
            assertEquals(page, shadowOf(webView()).getLastLoadedUrl());
            // Pages off the web root are not intercepted, so the client returns null.
            assertNull(shadowOf(webView()).getWebViewClient().shouldInterceptRequest(webView(), page));
            JsPromptResult result = new JsPromptResult(r -> { });
            // A gap_init prompt starts the Cordova JS bridge; an integer answer, possibly
            // negative, shows a page from a server may use the bridge.
            shadowOf(webView()).getWebChromeClient().onJsPrompt(webView(), page, "", "gap_init:0", result);
            assertTrue(result.getStringResult().matches("-?[0-9]+"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Reads to end of stream in 4096-byte chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Holds what the error and success callbacks receive; JUnit makes a new test instance per
     * test, so it starts empty.
     */
    private final List<Object> results = new ArrayList<Object>();

    private CordovaViewModule module() {
        // Built fresh each call; fireEvent finds the target view by its id.
        return new CordovaViewModule(react, activity);
    }

    @Test
    public void fireEventGoesThroughTheChannelOnceOpened() throws Exception {
        final List<PluginResult> sent = new ArrayList<PluginResult>();
        CordovaPlugin bridge = view.getAppView().getPluginManager().getPlugin("_CordovaBridge");
        // The eventbridge action registers this callback as the page's event channel, and the
        // sendPluginResult override captures what would go to JS.
        bridge.execute("eventbridge", "[]", new CallbackContext("channel", view.getAppView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                sent.add(result);
            }
        });
        // With a channel open, the event goes as a JSON message with type and data, the callback
        // is kept for later events, and neither React callback runs.
        module().fireEvent(7, "ping", "{\"n\":1}", args -> results.add("fail"), args -> results.add(args[0]));
        JSONObject event = new JSONObject(sent.get(0).getMessage());
        assertEquals("ping", event.getString("type"));
        assertEquals("{\"n\":1}", event.getString("data"));
        assertTrue(sent.get(0).getKeepCallback());
        assertTrue(results.isEmpty());
    }

    @Test
    public void fireEventInjectsScriptWithoutChannel() {
        module().fireEvent(7, "ping", "it's", args -> results.add("fail"), args -> results.add(args[0]));
        // Without a channel the view loads a javascript: URL guarded by window.cordovabridge; the
        // data is JSON-quoted, so the apostrophe needs no escaping, and success receives true.
        assertEquals("javascript:if(window.cordovabridge) {nectar.event.fire(\"ping\",\"it's\"); }",
                shadowOf(webView()).getLastLoadedUrl());
        assertEquals(Collections.<Object>singletonList(true), results);
    }

    @Test
    public void fireEventOnAnotherViewFails() {
        // Id 8 has no view, so only the error callback runs, with a message naming the id.
        module().fireEvent(8, "ping", "", args -> results.add(args[0]), args -> results.add("success"));
        assertEquals(Collections.<Object>singletonList("invalid view id:8"), results);
    }

    @Test
    public void pageEventsReachReactAsTopChange() throws Exception {
        // The object added as the cordovabridge JavaScript interface is called by reflection, as
        // the page would call sendEvent(type, data).
        Object jsBridge = shadowOf(webView()).getJavascriptInterface("cordovabridge");
        jsBridge.getClass().getMethod("sendEvent", String.class, String.class).invoke(jsBridge, "saved", "42");
        // React gets it via receiveEvent on view 7 as a topChange event carrying type and data.
        Object[] call = ReactHost.lastCall("receiveEvent");
        assertEquals(7, call[0]);
        assertEquals("topChange", call[1]);
        assertEquals(JavaOnlyMap.of("type", "saved", "data", "42"), call[2]);

        // The _CordovaBridge plugin's sendevent action, given a JSON array of type and data, takes
        // the same route to React.
        view.getAppView().getPluginManager().getPlugin("_CordovaBridge")
                .execute("sendevent", "[\"closed\",\"\"]", new CallbackContext("c", view.getAppView()));
        assertEquals(JavaOnlyMap.of("type", "closed", "data", ""), ReactHost.lastCall("receiveEvent")[2]);
    }

    @Test
    public void disguiseActivityOpensTheStartPage() {
        // DisguiseActivity lays out a WebView with id 100 that loads the bundled www/index.html at
        // start.
        DisguiseActivity disguise = Robolectric.setupActivity(DisguiseActivity.class);
        WebView page = (WebView) disguise.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
    }
}
