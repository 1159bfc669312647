/*
 * Robolectric tests of the React Native host. NectarActivity is launched through ReactHost as
 * Android would, and NectarApplication records the intent, app info and React package it started
 * with. Native modules are taken by type from the application's Nectar package and called as React
 * would. Their effects are then checked on intents, key events, constants, promises, views and
 * HTTP traffic. ShadowReactRootView.started lists component names in start order and is cleared in
 * setUp, so indexes 0 and 1 mean the first and second root view of a test. Module calls that post
 * work to the UI thread need the main looper idled before checking.
 */
package com.cyvonia.gmt.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvonia.gmt.test.event.key.KeyEventAdapter;
import com.cyvonia.jqwatermark.CustomPackage;
import com.cyvonia.jqwatermark.WatermarkModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.minovel.VATDetectLine.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import host.ReactHost;
import host.ShadowReactRootView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The React host: NectarActivity launched as Android would, and its modules as React calls them. */
@RunWith(RobolectricTestRunner.class)
public class NectarHostTest {
    private NectarApplication application;

    @Before
    public void setUp() {
        application = (NectarApplication) RuntimeEnvironment.getApplication();
        // started is static, so without clearing it, names from earlier tests would shift the
        // indexes read below.
        ShadowReactRootView.started.clear();
    }

    private NectarActivity launchHead() throws Exception {
        // A plain ACTION_MAIN intent with no app extras, as a launcher sends; the activity runs
        // the head app for it.
        return ReactHost.launch(NectarActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @SuppressWarnings("unchecked")
    private static <T extends NativeModule> T module(NectarActivity activity, ReactApplicationContext react, Class<T> type) {
        // Returns the first module of the wanted type from a newly built module list; if none
        // matches, an AssertionError naming the type fails the test.
        for (NativeModule module : ((NectarApplication) activity.getApplication()).getNectarPackage().createNativeModules(react)) {
            if (type.isInstance(module)) {
                return (T) module;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void theLauncherRunsTheHeadApp() throws Exception {
        NectarActivity activity = launchHead();
        Intent intent = application.getIntent();
        // With no extras of its own, the head gets MDP as main component, index.android.bundle as
        // asset and index.android as JS module, and MDP again in the NectarAppInfo JSON.
        assertEquals("MDP", intent.getStringExtra("mainComponentName"));
        assertEquals("index.android.bundle", intent.getStringExtra("BundleAssetName"));
        assertEquals("index.android", intent.getStringExtra("JSMainModuleName"));
        assertEquals("MDP", new JSONObject(intent.getStringExtra("NectarAppInfo")).getString("module"));
        assertNotNull(application.getNectarPackage());
        assertEquals("MDP", ShadowReactRootView.started.get(0));
        assertEquals("MDP", application.info.module);
        // The activity becomes the application's live instance and keeps running.
        assertTrue(application.hasInstance());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchAppOpensTheHotAppAndBackReturns() throws Exception {
        NectarActivity head = launchHead();
        NectarViewModule views = module(head, ReactHost.resumedOn(head), NectarViewModule.class);
        // switchApp takes a map of root, entry, module and web, and posts its work to the main
        // looper, hence the idle before checking.
        views.switchApp(JavaOnlyMap.of("root", "assets://apps/crm/", "entry", "index.android", "module", "CRM",
                "web", "file:///android_asset/www/crm/"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent hot = shadowOf(head).getNextStartedActivity();
        assertEquals(NectarActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("CRM", new JSONObject(hot.getStringExtra("NectarAppInfo")).getString("module"));
        assertEquals("apps/crm/index.android.bundle", hot.getStringExtra("BundleAssetName"));
        // The head finishes and clears the instance, so the hot app's activity can take over.
        assertTrue(head.isFinishing());
        assertFalse(application.hasInstance());

        NectarActivity crm = ReactHost.launch(NectarActivity.class, hot);
        assertEquals("CRM", application.getIntent().getStringExtra("mainComponentName"));
        assertEquals("CRM", ShadowReactRootView.started.get(1));
        // The back-app broadcast makes the hot app start an activity with no NectarAppInfo, as the
        // head is launched, and finish itself.
        crm.sendBroadcast(new Intent(NectarAppInfo.ACTION_NECTAR_BACK_APP));
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(crm).getNextStartedActivity();
        assertNull(back.getStringExtra("NectarAppInfo"));
        assertTrue(crm.isFinishing());
    }

    @Test
    public void keysReachJsUnlessConsumed() throws Exception {
        NectarActivity activity = launchHead();
        NectarEventListener keys = module(activity, ReactHost.resumedOn(activity),
                com.cyvonia.gmt.test.event.key.KeyEventModule.class);
        // With no consuming listener, a key down reaches JS as keyDown with its keyCode.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Object[] emit = ReactHost.lastCall("emit");
        assertEquals("keyDown", emit[0]);
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, ((JavaOnlyMap) emit[1]).getInt("keyCode"));

        // Its key adapter returns true for both up and down, claiming every key.
        NectarEventListener consumer = new NectarEventListener() {
            @Override
            public String onEvent(String type, WritableMap param) {
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> T getAdapter(Class<T> classes) {
                return (T) new KeyEventAdapter() {
                    @Override
                    public boolean onKeyUp(int keyCode, KeyEvent event) {
                        return true;
                    }

                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        return true;
                    }
                };
            }
        };
        activity.addEventListener(consumer);
        activity.removeEventListener(0);
        activity.addEventListener(keys);
        // Cleared so that a null lastCall below shows nothing was emitted after this point.
        ReactHost.jsCalls.clear();
        // The consuming listener stops the key: onKeyUp reports it handled and nothing reaches JS.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNull(ReactHost.lastCall("emit"));
        activity.removeEventListener(consumer);
        // Once the consumer is gone, key up events reach JS again as keyUp.
        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("keyUp", ReactHost.lastCall("emit")[0]);
        activity.removeEventListener(keys);
    }

    @Test
    public void deviceModuleGivesTheRunningApp() throws Exception {
        NectarActivity activity = launchHead();
        Map<String, Object> constants = module(activity, ReactHost.resumedOn(activity), NectarDeviceModule.class).getConstants();
        assertEquals("MDP", constants.get("module"));
        assertEquals("assets://", constants.get("root"));
        assertEquals(true, constants.get("head"));
        assertEquals("android", constants.get("platform"));
    }

    @Test
    public void vpnLoginAndLogoutResolve() throws Exception {
        NectarActivity activity = launchHead();
        VPNLauncherTool vpn = module(activity, ReactHost.resumedOn(activity), VPNLauncherTool.class);
        ReactHost.Settled login = new ReactHost.Settled();
        // registerVpn settles its promise on the main looper, after which the activity's USER
        // field holds the user name given.
        vpn.registerVpn("127.0.0.1", "zhangsan", "secret", login.promise);
        shadowOf(Looper.getMainLooper()).idle();
        // Login and logout both resolve with an empty string.
        assertEquals("", login.await());
        assertEquals("zhangsan", activity.USER);
        ReactHost.Settled logout = new ReactHost.Settled();
        vpn.logout(logout.promise);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", logout.await());
    }

    @Test
    public void watermarkIsDrawnSavedAndToggled() throws Exception {
        NectarActivity activity = launchHead();
        // The watermark module is the first module of CustomPackage, built on the same React
        // context.
        WatermarkModule watermark = (WatermarkModule) new CustomPackage().createNativeModules(ReactHost.resumedOn(activity)).get(0);
        File file = new File(activity.getCacheDir(), "watermark.png");
        // The image is written to the given path and the overlay added through the main looper,
        // hence the idle before checking both.
        watermark.setWatermark("内部资料", 24, 0x33000000, file.getPath(), 320, 480);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.length() > 0);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The overlay is expected as the last child of the content frame, so it draws over the
        // others.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay instanceof ImageView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Hiding sets GONE and showing sets VISIBLE on the same view, each through the main
        // looper.
        watermark.hiddenWaterMark();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        watermark.showWaterMark();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void reactRequestsFollowTheDomainSwitch() throws Exception {
        // Clears the process-wide OkHttp client so one left by an earlier test is not reused.
        OkHttpClientProvider.replaceOkHttpClient(null);
        NectarActivity activity = launchHead();
        ReactApplicationContext react = ReactHost.resumedOn(activity);
        NetworkingModule networking = null;
        // Keeps the first NetworkingModule found, in package and module order.
        for (ReactPackage reactPackage : ReactHost.packages(application.getReactNativeHost())) {
            for (NativeModule module : reactPackage.createNativeModules(react)) {
                networking = networking == null && module instanceof NetworkingModule ? (NetworkingModule) module : networking;
            }
        }
        LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            RetrofitUrlManager.getInstance().putDomain("react", "http://127.0.0.1:" + server.getAddress().getPort());
            // The request's own host and port are not where it goes: the Domain-Name header makes
            // RetrofitUrlManager swap in the react domain, so it lands on the local server.
            networking.sendRequest(null, "GET", "http://127.0.0.1:9/ping", 1,
                    JavaOnlyArray.of(JavaOnlyArray.of("Domain-Name", "react")), null, "text", false, 0);
            // The server records paths on its own thread; poll waits up to 5 seconds for the hit.
            assertEquals("/ping", hits.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void vatMainActivityRunsUnderTheSameApplication() throws Exception {
        launchHead();
        // A second activity under the same application starts a root view for component data, the
        // last name in started.
        ReactHost.launch(MainActivity.class, new Intent());
        assertEquals("data", ShadowReactRootView.started.get(ShadowReactRootView.started.size() - 1));
    }
}
