package com.evdelin.bridge;

import com.facebook.react.bridge.Promise;

import org.json.JSONObject;

/**
 * One message for the bridge's worker: a JS command, or (id "response") JS's reply to a Java call.
 */
public class JavaBridgeData {
    private String id;
    private JSONObject data;
    /**
     * Set only when a caller is waiting on this message; otherwise left null.
     */
    private Promise promise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Promise getPromise() {
        return promise;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }
}
