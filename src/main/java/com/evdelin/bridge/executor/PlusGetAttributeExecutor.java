/*
 * Reads a static field of a class loaded by name and returns its value converted by the field's
 * declared type; instance fields are rejected.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusGetAttributeExecutor implements Executor {

	private Context context;

	public PlusGetAttributeExecutor(Context context) {
		this.context = context;
	}

	@Override
	public Object execute(JSONObject input) throws BridgeException, JSONException {

		String className = input.getString("className");
		String name = input.getString("name");

		try {
			Class<?> clazz = context.getClassLoader().loadClass(className);
			// Only fields declared on this class itself are found; inherited statics are not.
			Field field = clazz.getDeclaredField(name);
			if (!Modifier.isStatic(field.getModifiers())) {
				throw new BridgeException("不是静态属性:" + className + "." + name);
			}
			// For a static field the receiver passed to get is ignored, so the Class object serves
			// only as a placeholder.
			return context.getConverter().convertInstance(field.get(clazz), field.getType());
		} catch (ClassNotFoundException e) {
			throw new BridgeException("无法找到类:" + className, e);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			throw new BridgeException(e);
		}
	}

}
