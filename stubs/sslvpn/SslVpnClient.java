package sslvpn;

import android.content.Context;

/**
 * Stand-in for the vendor's SSL VPN client SDK (a network service that cannot run here), with the
 * members NectarActivity calls: it keeps the gateway address and answers a user-and-password login
 * and a logout at once, through the callback.
 */
public class SslVpnClient {
    /** User-and-password authentication. */
    public static final int AUTH_PASSWORD = 1;
    private final String gateway;
    private final Callback callback;
    private boolean online;

    public interface Callback {
        void onLogin();

        void onLogout();
    }

    public SslVpnClient(Context context, String gateway, Callback callback) {
        this.gateway = gateway;
        this.callback = callback;
    }

    /** Logs in to the gateway; only password authentication with a user name is accepted. */
    public void login(int authType, String user, String password) {
        if (gateway != null && authType == AUTH_PASSWORD && user != null && !user.isEmpty() && password != null) {
            online = true;
            callback.onLogin();
        }
    }

    public void logout() {
        online = false;
        callback.onLogout();
    }

    public boolean isOnline() {
        return online;
    }
}
