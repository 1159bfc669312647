/*
 * Creates a Java implementation of a named interface whose listed methods are served remotely. The
 * request gives the interface name, the remote object id and the method names. These feed a
 * BridgeInvocationHandler behind a java.lang.reflect.Proxy, and the proxy is returned after
 * conversion by the context's converter.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;
import com.evdelin.bridge.Sender;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImplementsExecutor implements Executor {

	
	private Sender sender;
	private Context context;
	private ReactApplicationContext rctx;
	
	public ImplementsExecutor(Context context,ReactApplicationContext rctx,Sender  sender){
		this.sender = sender;
		this.context = context;
		this.rctx = rctx;
	}
	@Override
	public Object execute(JSONObject input) throws BridgeException, JSONException {
		
		String superClassName = input.getString("className");
		String id = input.getString("id");
		
		JSONArray arrays = input.getJSONArray("methodNames");
		
		String [] methodNames = new String[arrays.length()];
		for (int i = 0; i < arrays.length(); i++) {
			methodNames[i] = arrays.getString(i);
		}
		
		try {
			Class<?> superClass = context.getClassLoader().loadClass(superClassName);
			Object instance = null;
			// Proxy can only implement interfaces, so a class name is rejected with a
			// BridgeException.
			if(superClass.isInterface()){
				BridgeInvocationHandler handler = new BridgeInvocationHandler(context,sender,id,methodNames);
				// The proxy is defined in this executor's class loader, not the context's, so the
				// interface must be visible from it.
				Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{superClass}, handler);
				instance = context.getConverter().convertInstance(proxy, superClass);
			} else {
				throw new BridgeException("不是接口:" + superClassName);
			}
			return instance;
		} catch (ClassNotFoundException e) {
			throw new BridgeException("无法找到类:"+superClassName,e);
		} 
	}

}
