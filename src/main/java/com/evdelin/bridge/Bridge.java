/*
 * Routes JSON command messages to executors by name. newDefaultBridge installs a Converter on one
 * shared Context, then wires that context into every executor, and also gives the implements
 * executor the React context and the Sender. handle reads the message's "command" name, picks the
 * matching executor, passes it the message's "data" object and returns whatever the executor
 * produces.
 */
package com.evdelin.bridge;

import com.evdelin.bridge.executor.GetContextExecutor;
import com.evdelin.bridge.executor.ImplementsExecutor;
import com.evdelin.bridge.executor.ImportExecutor;
import com.evdelin.bridge.executor.InstancePlusGetAttributeExecutor;
import com.evdelin.bridge.executor.InstancePlusSetAttributeExecutor;
import com.evdelin.bridge.executor.InvokeExecutor;
import com.evdelin.bridge.executor.NewObjectExecutor;
import com.evdelin.bridge.executor.PlusGetAttributeExecutor;
import com.evdelin.bridge.executor.PlusSetAttributeExecutor;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge {
    public static final String IMPORT = "import";
    public static final String NEW_OBJECT = "newObject";
    public static final String PLUS_GET_ATTRIBUTE = "plusGetAttribute";
    public static final String INSTANCE_PLUS_GET_ATTRIBUTE = "instance-plusGetAttribute";
    public static final String PLUS_SET_ATTRIBUTE = "plusSetAttribute";
    public static final String INSTANCE_PLUS_SET_ATTRIBUTE = "instance-plusSetAttribute";
    public static final String INVOKE = "invoke";
    public static final String IMPLEMENTS = "implements";
    public static final String GET_CONTEXT = "getContext";
    /**
     * Keyed by the command constants above; each name maps to one executor, and the map is filled
     * only in newDefaultBridge.
     */
    private Map<String, Executor> commands = new HashMap<String, Executor>();

    public static Bridge newDefaultBridge(Sender sender, Context context, ReactApplicationContext reactContext) {
        Bridge bridge = new Bridge();
        // The converter is installed before the executors are built, so all of them, sharing this
        // same context, can reach it through the context.
        context.setConverter(new Converter(context));
        bridge.commands.put(IMPORT, new ImportExecutor(context));
        bridge.commands.put(NEW_OBJECT, new NewObjectExecutor(context));
        bridge.commands.put(PLUS_GET_ATTRIBUTE, new PlusGetAttributeExecutor(context));
        bridge.commands.put(PLUS_SET_ATTRIBUTE, new PlusSetAttributeExecutor(context));
        bridge.commands.put(INSTANCE_PLUS_GET_ATTRIBUTE, new InstancePlusGetAttributeExecutor(context));
        bridge.commands.put(INSTANCE_PLUS_SET_ATTRIBUTE, new InstancePlusSetAttributeExecutor(context));
        bridge.commands.put(INVOKE, new InvokeExecutor(context));
        bridge.commands.put(IMPLEMENTS, new ImplementsExecutor(context, reactContext, sender));
        bridge.commands.put(GET_CONTEXT, new GetContextExecutor(context));
        return bridge;
    }

    public Object handle(JSONObject input) throws BridgeException, JSONException {
        // optString gives an empty string when "command" is absent; that matches no key, so such a
        // message ends in the BridgeException below.
        String commandName = input.optString("command");
        Executor command = this.commands.get(commandName);
        if (command == null) {
            throw new BridgeException("无法识别的指令");
        }
        // optJSONObject yields null when "data" is missing or is not an object, so an executor may
        // receive null.
        return command.execute(input.optJSONObject("data"));
    }
}
