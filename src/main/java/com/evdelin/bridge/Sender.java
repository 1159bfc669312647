/*
 * Callback that sends a JSON request out and returns the JSON reply.
 */
package com.evdelin.bridge;

import org.json.JSONObject;

public interface Sender {
    JSONObject send(JSONObject data);
}
