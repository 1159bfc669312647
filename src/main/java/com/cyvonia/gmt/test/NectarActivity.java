/*
 * Hosts React apps: on create it picks the head app, or the NectarAppInfo JSON in its intent,
 * gives NectarApplication an intent with the bundle names and a NectarPackage with the web root,
 * then loads that app's component. A receiver registered for the activity's lifetime replaces it
 * with a new NectarActivity for an opened hot app or for the head app. Key presses go first to
 * listeners that offer a KeyEventAdapter, and the VPN client reports to whichever VpnCallBack was
 * passed last.
 */
package com.cyvonia.gmt.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvonia.gmt.test.event.key.KeyEventAdapter;
import com.facebook.react.ReactActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sslvpn.SslVpnClient;

/**
 * The launcher: runs the head app, or the hot app its intent names, in React. It hands
 * NectarApplication the intent React reads and the NectarPackage, opens hot apps and returns to the
 * head app on their broadcasts, passes keys to its listeners and drives the SSL VPN.
 */
public class NectarActivity extends ReactActivity implements EventListenerManager {
    public static final String HEAD_COMPONENT = "MDP";
    private static final String BUNDLE_ENTRY = "index.android";

    /**
     * Read by initSslVpn and doVpnLogin, so these three must hold their values before initSslVpn
     * is called.
     */
    String VPN_IP;
    String USER;
    String PASSWORD;
    private SslVpnClient vpnClient;
    /**
     * The most recent callback given to initSslVpn or vpnLogout; both client callbacks report to
     * it.
     */
    private VpnCallBack vpnCallBack;
    private NectarAppInfo appInfo;
    /**
     * Filled by modules such as KeyEventModule as they are built; consumedByListeners asks them in
     * insertion order.
     */
    private final List<NectarEventListener> listeners = new ArrayList<NectarEventListener>();

    private final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no extras the new activity falls back to headApp in onCreate, so any action
            // other than opening a hot app returns to the head app.
            Intent next = new Intent(NectarActivity.this, NectarActivity.class);
            if (NectarAppInfo.ACTION_NECTAR_OPEN_HOTAPP.equals(intent.getAction())) {
                try {
                    // The hot app arrives as JSON under PARAM_NAME; if it fails to parse, nothing
                    // is cleared and this activity stays.
                    next = intentFor(NectarAppInfo.fromJson(new JSONObject(intent.getStringExtra(NectarAppInfo.PARAM_NAME))));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            ((NectarApplication) getApplication()).clear();
            startActivity(next);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appInfo = headApp();
        String json = getIntent().getStringExtra("NectarAppInfo");
        if (json != null) {
            try {
                appInfo = NectarAppInfo.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NectarApplication application = (NectarApplication) getApplication();
        // Intent and package go to the application before super.onCreate, so they are in place
        // when ReactActivity sets itself up.
        application.setIntent(intentFor(appInfo));
        Map<String, Object> config = new HashMap<String, Object>();
        // A null or empty web falls back to the bundled pages: a hot app with web "" gets
        // PRE_ASSETS + "www/", as the head app does.
        config.put("WebRoot", appInfo.web == null || appInfo.web.isEmpty() ? NectarAppInfo.PRE_ASSETS + "www/" : appInfo.web);
        application.setNectarPackage(new NectarPackage(this, config));
        IntentFilter filter = new IntentFilter(NectarAppInfo.ACTION_NECTAR_OPEN_HOTAPP);
        filter.addAction(NectarAppInfo.ACTION_NECTAR_BACK_APP);
        registerReceiver(appReceiver, filter);
        super.onCreate(savedInstanceState);
        // ReactActivity names its component when constructed, before the intent is known.
        loadApp(appInfo.module);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(appReceiver);
        super.onDestroy();
    }

    /** The head app: component "MDP" from the bundled asset, its web pages under assets/www. */
    static NectarAppInfo headApp() {
        return NectarAppInfo.createHead(NectarAppInfo.PRE_REACT_ASSETS, BUNDLE_ENTRY, HEAD_COMPONENT,
                NectarAppInfo.PRE_ASSETS + "www/", NectarAppInfo.TYPE, NectarAppInfo.WEBSOCKET, NectarAppInfo.TOKEN);
    }

    /** A NectarActivity intent carrying the app under the names NectarApplication reads. */
    Intent intentFor(NectarAppInfo info) {
        Intent intent = new Intent(this, NectarActivity.class);
        // The prefix is stripped so the asset name is relative: root NectarView.PRE_REACT_ASSETS +
        // "a/" with entry "index.android" gives "a/index.android" plus EXT_BUNDLE.
        String root = info.root.startsWith(NectarView.PRE_REACT_ASSETS)
                ? info.root.substring(NectarView.PRE_REACT_ASSETS.length()) : info.root;
        intent.putExtra("mainComponentName", info.module);
        intent.putExtra("BundleAssetName", root + info.entry + NectarView.EXT_BUNDLE);
        intent.putExtra("JSMainModuleName", info.entry);
        try {
            // If serialization fails, the intent carries no NectarAppInfo and a NectarActivity
            // started from it shows the head app.
            intent.putExtra("NectarAppInfo", NectarAppInfo.toJson(info).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public void addEventListener(NectarEventListener pk) {
        listeners.add(pk);
    }

    @Override
    public void removeEventListener(NectarEventListener pk) {
        listeners.remove(pk);
    }

    @Override
    public void removeEventListener(int i) {
        // Removes by position, not by listener; an index outside the list throws
        // IndexOutOfBoundsException.
        listeners.remove(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super handler runs only when no listener consumed the key.
        return consumedByListeners(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return consumedByListeners(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /** Hands the key to each listener's KeyEventAdapter in turn, until one consumes it. */
    private boolean consumedByListeners(int keyCode, KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        // Iterates over a copy so a listener may add or remove listeners while handling the key.
        for (NectarEventListener listener : new ArrayList<NectarEventListener>(listeners)) {
            KeyEventAdapter adapter = listener.getAdapter(KeyEventAdapter.class);
            if (adapter != null && (down ? adapter.onKeyDown(keyCode, event) : adapter.onKeyUp(keyCode, event))) {
                return true;
            }
        }
        return false;
    }

    /** Connects the SSL VPN client to VPN_IP and logs in with USER and PASSWORD. */
    void initSslVpn(VpnCallBack callBack) {
        vpnCallBack = callBack;
        // Each call builds a new client; its callbacks read vpnCallBack when they fire, not when
        // built.
        vpnClient = new SslVpnClient(this, VPN_IP, new SslVpnClient.Callback() {
            @Override
            public void onLogin() {
                vpnCallBack.LoginSuccess();
            }

            @Override
            public void onLogout() {
                vpnCallBack.LogoutSuccess();
            }
        });
        doVpnLogin(SslVpnClient.AUTH_PASSWORD);
    }

    void doVpnLogin(int authType) {
        // Does nothing until initSslVpn has built the client.
        if (vpnClient != null) {
            vpnClient.login(authType, USER, PASSWORD);
        }
    }

    void vpnLogout(VpnCallBack callBack) {
        vpnCallBack = callBack;
        if (vpnClient != null) {
            vpnClient.logout();
        }
    }
}
