/*
 * Backs a dynamic proxy so that Java callers of an interface reach an object on the other side of
 * the bridge. A call whose method name is listed has each argument converted, is wrapped in an
 * INVOKE command carrying the remote object id, and is passed to the sender; the reply is
 * converted back to the method's return type. Every other call goes to a plain local Object.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.Bridge;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Converter;
import com.evdelin.bridge.Sender;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BridgeInvocationHandler implements InvocationHandler {

    /**
     * Matched by name only, so every overload sharing a listed name is forwarded.
     */
    private Set<String> proxyMethodsSet = new HashSet<String>();

    private Object owner = new Object();

    public Sender sender;

    private String ownerId;

    private Converter converter;

    public BridgeInvocationHandler(Context context, Sender sender, String ownerId, String[] proxyMethods) {
        this.sender = sender;
        this.ownerId = ownerId;
        converter = context.getConverter();

        for (int i = 0; i < proxyMethods.length; i++) {
            proxyMethodsSet.add(proxyMethods[i]);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String methodName = method.getName();
        Object returnValue = null;
        if (proxyMethodsSet.contains(methodName)) {// 这些方法将被调用js对象的相关方法

            // Proxy passes null args for a no-argument method; the loop reads args only while
            // types is non-empty, so that case never indexes null.
            Class<?>[] types = method.getParameterTypes();

            JSONArray argsArray = new JSONArray();
            for (int i = 0; i < types.length; i++) {
                Object arg = converter.convertInstance(args[i], types[i]);
                argsArray.put(arg);
            }

            JSONObject body = new JSONObject();
            body.put("command", Bridge.INVOKE);

            JSONObject data = new JSONObject();
            data.put("method", method.getName());
            data.put("id", ownerId);
            data.put("args", argsArray);

            body.put("data", data);

            JSONObject result = sender.send(body);

            returnValue = converter.accept(result, method.getReturnType());
        } else {
            returnValue = method.invoke(owner, args);
        }

        return returnValue;
    }

}
