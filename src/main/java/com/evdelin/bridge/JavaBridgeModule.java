/*
 * Exposes the bridge to JavaScript as the React Native module "JavaBridge". JavaScript calls send,
 * which queues commands on operateDispatcher; one Worker thread runs them and settles the Promise
 * of the send call that queued each one. When the implements executor calls the Sender, the
 * calling thread emits an "implementMethodInvoke" event and keeps taking from the same queue,
 * running any commands that arrive. The wait ends when send queues a reply under the id
 * "response", and that reply's body is returned. Destroying the module interrupts the worker.
 */
package com.evdelin.bridge;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaBridgeModule extends ReactContextBaseJavaModule {
    private Bridge bridge;
    private Context ctx;
    private MessageDispatcher dispatcher = new MessageDispatcher();
    /**
     * Single queue carrying both commands and the JavaScript replies to requests sent out through
     * the Sender.
     */
    private MessageDispatcher operateDispatcher = new MessageDispatcher();
    private Worker worker;

    public JavaBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.ctx = new Context(reactContext);
        this.bridge = Bridge.newDefaultBridge(new Sender() {
            @Override
            public JSONObject send(JSONObject body) {
                WritableMap data = Arguments.createMap();
                // Request ids look like "rid_0.5821..."; the event carries this id, the kind
                // "request" and the body as JSON text.
                String id = "rid_" + Math.random();
                data.putString("id", id);
                data.putString("kind", "request");
                data.putString("body", body.toString());
                sendEvent(JavaBridgeModule.this.getReactApplicationContext(),
                        "implementMethodInvoke", data);
                // Keep serving incoming commands until the JS side answers this request.
                while (true) {
                    Promise promise = null;
                    try {
                        JavaBridgeData javaBridgeData = operateDispatcher.waitForData();
                        String messageId = javaBridgeData.getId();
                        JSONObject messageData = javaBridgeData.getData();
                        promise = javaBridgeData.getPromise();
                        // The promise of the send call that delivered the reply is settled with
                        // null, and the reply's body becomes the return value of Sender.send.
                        if (messageId.equals("response")) {
                            promise.resolve(null);
                            return messageData;
                        } else {
                            // Any other message is a command and runs here, so JavaScript can call
                            // into Java while this request is pending; its response has the same
                            // shape as the Worker's.
                            Object result = bridge.handle(messageData);
                            JSONObject response = new JSONObject();
                            if (result != null) {
                                response.put("id", messageId);
                                response.put("kind", "response");
                                response.put("body", result);
                                promise.resolve(response.toString());
                            } else {
                                response.put("id", messageId);
                                response.put("kind", "response");
                                response.put("body", null);
                                promise.resolve(response.toString());
                            }
                        }
                    } catch (BridgeException | JSONException | RuntimeException e) {
                        e.printStackTrace();
                        promise.reject(e);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this.ctx, reactContext);
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
    }

    @Override
    public String getName() {
        return "JavaBridge";
    }


    /**
     * data is JSON text with "id" and "body", where body may be an object or JSON text, e.g.
     * {"id":"7","body":{"command":"invoke","data":{}}}; input that cannot be parsed rejects the
     * promise.
     */
    @ReactMethod
    public void send(String data, final Promise promise) {
        try {
            JSONObject receive = new JSONObject(data).optJSONObject("body");
            if (receive == null) {
                receive = new JSONObject(new JSONObject(data).optString("body"));
            }
            final String id = new JSONObject(data).optString("id");
            // A JavaScript reply is queued under the fixed id "response", which the Sender loop
            // looks for, with its inner "body" object as the data.
            if (receive != null && receive.optString("kind").equals("response")) {
                JavaBridgeData javaBridgeData = new JavaBridgeData();
                javaBridgeData.setId("response");
                javaBridgeData.setData(receive.optJSONObject("body"));
                javaBridgeData.setPromise(promise);
                operateDispatcher.emitWithData(javaBridgeData);
            } else {
                // The worker starts with the first command; replies never start it.
                if (worker == null) {
                    worker = new Worker(bridge, operateDispatcher);
                    worker.start();
                }
                JavaBridgeData javaBridgeData = new JavaBridgeData();
                // The JavaScript id is kept so the response can echo it.
                javaBridgeData.setId(id);
                javaBridgeData.setData(receive);
                javaBridgeData.setPromise(promise);
                operateDispatcher.emitWithData(javaBridgeData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
        }

    }

    @Override
    public void onCatalystInstanceDestroy() {
        // React is done with this module: its worker stops.
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * Single consumer of the command queue; the fields hold the message in progress and are used
     * only by this thread.
     */
    public static class Worker extends Thread {
        private Bridge bridge;
        private MessageDispatcher operateDispatcher;
        private JSONObject data;
        private String id;
        private Promise promise;

        public Worker(Bridge bridge, MessageDispatcher operateDispatcher) {
            this.bridge = bridge;
            this.operateDispatcher = operateDispatcher;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt during the wait ends the thread, which is how
                    // onCatalystInstanceDestroy stops it.
                    JavaBridgeData javaBridgeData = operateDispatcher.waitForData();
                    this.id = javaBridgeData.getId();
                    this.data = javaBridgeData.getData();
                    this.promise = javaBridgeData.getPromise();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                System.out.println("----- Thread ID -----:" + Thread.currentThread().getId());
                Object result = null;
                try {
                    // A failed command rejects its promise, and the loop moves on to the next
                    // message.
                    result = this.bridge.handle(this.data);
                } catch (BridgeException | JSONException | RuntimeException e) {
                    e.printStackTrace();
                    this.promise.reject(e);
                    continue;
                }
                try {
                    // Resolved as text of the form {"id": id, "kind": "response", "body": result};
                    // when result is null, put with null leaves "body" out.
                    JSONObject response = new JSONObject();
                    if (result != null) {
                        response.put("id", this.id);
                        response.put("kind", "response");
                        response.put("body", result);
                        this.promise.resolve(response.toString());

                    } else {
                        response.put("id", this.id);
                        response.put("kind", "response");
                        response.put("body", null);
                        this.promise.resolve(response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
