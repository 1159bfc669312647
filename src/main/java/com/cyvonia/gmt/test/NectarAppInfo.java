/*
 * Describes an app to open: platform, whether it is the head app, root, entry and module, an
 * optional web address, a dev flag, type, web socket and token. Instances come from the two
 * factories, from a React Native config map or from JSON. toJson writes the same ten keys that
 * fromJson reads, so the record can travel as a string in an Intent extra. When an optional key is
 * absent, the PLATFORM, TYPE, WEBSOCKET and TOKEN defaults fill in; root, entry and module have no
 * default.
 */
package com.cyvonia.gmt.test;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NectarAppInfo {
    /**
     * Intent extra key under which NectarViewModule.switchApp puts the JSON text of an info.
     */
    public static final String PARAM_NAME = "appInfo";
    public static final String PRE_ASSETS = "file:///android_asset/";
    public static final String PRE_REACT_ASSETS = "assets://";
    /**
     * Broadcast actions: switchApp sends OPEN_HOTAPP carrying an info, and the dev-menu Back
     * option in NectarApplication sends BACK_APP with no extras.
     */
    public static final String ACTION_NECTAR_OPEN_HOTAPP = "NECTAR_OPEN_HOTAPP";
    public static final String ACTION_NECTAR_BACK_APP = "NECTAR_BACK_APP";

    /**
     * The config map and the JSON share these key names, so renaming one changes both the reading
     * and the writing of stored strings.
     */
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_HEAD = "head";
    public static final String KEY_ROOT = "root";
    public static final String KEY_ENTRY = "entry";
    public static final String KEY_MODULE = "module";
    public static final String KEY_WEB = "web";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DEV = "dev";
    public static final String KEY_WEBSOCKET = "webSocket";
    public static final String KEY_TOKEN = "token";

    /**
     * Fallbacks for absent keys; createHead and createHot also always set platform to PLATFORM.
     */
    public static final String PLATFORM = "android";
    public static final String TYPE = "normal";
    public static final String WEBSOCKET = "";
    public static final String TOKEN = "";

    public final String platform;
    public final boolean head;
    public final String root;
    public final String entry;
    public final String module;
    public final String web;
    public final boolean dev;
    public final String type;
    public final String webSocket;
    public final String token;

    /**
     * Head app: head is true and dev is forced to false, whatever the caller wants.
     */
    public static NectarAppInfo createHead(String root, String entry,
                                           String module, String web, String type, String webSocket, String token) {
        return new NectarAppInfo(PLATFORM, true, root, entry, module, web, false, type, webSocket, token);
    }

    /**
     * Non-head app; here the caller decides dev.
     */
    public static NectarAppInfo createHot(String root, String entry,
                                          String module, String web, boolean dev, String type, String webSocket, String token) {
        return new NectarAppInfo(PLATFORM, false, root, entry, module, web, dev, type, webSocket, token);
    }

    /**
     * root, entry and module are read without the hasKey check the other keys get; an absent web
     * becomes null and the other absent keys take the class defaults.
     */
    public static NectarAppInfo createFromConfig(ReadableMap config) {
        String root = config.getString(KEY_ROOT);

        String platform = config.hasKey(KEY_PLATFORM) ? config
                .getString(KEY_PLATFORM) : PLATFORM;
        boolean head = config.hasKey(KEY_HEAD) ? config.getBoolean(KEY_HEAD)
                : false;

        String entry = config.getString(KEY_ENTRY);
        String module = config.getString(KEY_MODULE);
        String web = config.hasKey(KEY_WEB) ? config.getString(KEY_WEB) : null;
        boolean dev = config.hasKey(KEY_DEV) ? config.getBoolean(KEY_DEV)
                : false;
        String type = config.hasKey(KEY_TYPE) ? config.getString(KEY_TYPE)
                : TYPE;
        String webSocket = config.hasKey(KEY_WEBSOCKET) ? config.getString(KEY_WEBSOCKET)
                : WEBSOCKET;
        String token = config.hasKey(KEY_TOKEN) ? config.getString(KEY_TOKEN)
                : TOKEN;

        return new NectarAppInfo(platform, head, root, entry, module, web, dev,
                type, webSocket, token);
    }

    /**
     * A null web passed to JSONObject.put removes the key, so fromJson then reads web as "" rather
     * than null.
     */
    public static JSONObject toJson(NectarAppInfo info) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_DEV, info.dev);
        jo.put(KEY_ENTRY, info.entry);
        jo.put(KEY_HEAD, info.head);
        jo.put(KEY_MODULE, info.module);
        jo.put(KEY_ROOT, info.root);
        jo.put(KEY_WEB, info.web);
        jo.put(KEY_PLATFORM, info.platform);
        jo.put(KEY_TYPE, info.type);
        jo.put(KEY_WEBSOCKET, info.webSocket);
        jo.put(KEY_TOKEN, info.token);
        return jo;
    }

    /**
     * getString on root, entry and module throws JSONException when any of them is absent; the
     * other keys use opt* with the same defaults as createFromConfig, except web, which falls back
     * to "" here.
     */
    public static NectarAppInfo fromJson(JSONObject jo) throws JSONException {
        return new NectarAppInfo(jo.optString(KEY_PLATFORM, PLATFORM),
                jo.optBoolean(KEY_HEAD, false), jo.getString(KEY_ROOT),
                jo.getString(KEY_ENTRY), jo.getString(KEY_MODULE),
                jo.optString(KEY_WEB), jo.optBoolean(KEY_DEV, false),
                jo.optString(KEY_TYPE, TYPE),
                jo.optString(KEY_WEBSOCKET, WEBSOCKET),
                jo.optString(KEY_TOKEN, TOKEN));
    }

    /**
     * Copies the arguments as given, with no checks; being protected, it is reached from outside
     * the package only through the factories or a subclass.
     */
    protected NectarAppInfo(String platform, boolean head, String root,
                            String entry, String module, String web, boolean dev, String type, String webSocket, String token) {
        this.platform = platform;
        this.dev = dev;
        this.head = head;
        this.root = root;
        this.entry = entry;
        this.module = module;
        this.web = web;
        this.type = type;
        this.webSocket = webSocket;
        this.token = token;

    }
}
