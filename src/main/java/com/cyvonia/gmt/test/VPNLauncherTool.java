/*
 * React Native module that drives the activity's SSL VPN. registerVpn stores the address, user and
 * password in the activity and starts login, logout ends the session, and Vpn_resp calls
 * doVpnLogin with 1. registerVpn and logout both do their work on the UI thread and settle the
 * promise only in the matching success callback; no reject is ever called, so a failed login or
 * logout leaves the promise pending.
 */
package com.cyvonia.gmt.test;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class VPNLauncherTool extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "VPNLauncherTool";
    private NectarActivity activity;
    public VPNLauncherTool(ReactApplicationContext reactContext, NectarActivity activity) {
        super(reactContext);
        this.activity = activity;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void registerVpn(final String ip, final String user, final String password, final Promise promise){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The credentials are written to the activity's fields before initSslVpn is
                // called.
                activity.VPN_IP = ip;
                activity.USER = user;
                activity.PASSWORD = password;
                activity.initSslVpn(new VpnCallBack() {
                    @Override
                    public void LoginSuccess() {
                        // Resolves with an empty string; LogoutSuccess during registration does
                        // nothing.
                        promise.resolve("");
                    }

                    @Override
                    public void LogoutSuccess() {

                    }
                });
            }
        });

    }

    @ReactMethod
    public void Vpn_resp(){
        // Unlike the other two methods, this calls the activity on the bridge's thread and does
        // not switch to the UI thread.
        activity.doVpnLogin(1);
    }

    @ReactMethod
    public void logout(final Promise promise){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.vpnLogout(new VpnCallBack() {
                    @Override
                    public void LoginSuccess() {

                    }

                    @Override
                    public void LogoutSuccess() {
                        // Only logout's LogoutSuccess settles its promise; LoginSuccess here is
                        // ignored.
                        promise.resolve("");
                    }
                });
            }
        });

    }
}
