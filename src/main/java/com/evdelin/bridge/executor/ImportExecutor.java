/*
 * Resolves a class by name through the context's class loader and returns the converter's JSON
 * description of it. An unknown name becomes a BridgeException that keeps the
 * ClassNotFoundException as its cause.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportExecutor implements Executor {

	public Context context;

	public ImportExecutor(Context context) {
		this.context = context;
	}

	@Override
	public JSONObject execute(JSONObject input) throws BridgeException, JSONException {

		String className = input.getString("className");

		try {
			Class<?> clazz = context.getClassLoader().loadClass(className);
			JSONObject result = context.getConverter().translateClass(clazz);
			return result;
		} catch (ClassNotFoundException e) {
			throw new BridgeException("无法找到类:" + className, e);
		}
	}

}
