/*
 * Contract for one bridge command: takes the message's data object and returns its result.
 */
package com.evdelin.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public interface Executor {
    public Object execute(JSONObject data) throws BridgeException, JSONException;
}
