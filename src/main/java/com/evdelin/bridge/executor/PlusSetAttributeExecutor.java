/*
 * Assigns a static field of a class loaded by name, using a JSON value converted to the field's
 * declared type and making the field accessible while it is set. Instance fields are rejected, and
 * the result is always null.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusSetAttributeExecutor implements Executor {

	private Context context;

	public PlusSetAttributeExecutor(Context context) {
		this.context = context;
	}

	@Override
	public JSONObject execute(JSONObject input) throws BridgeException, JSONException {

		String className = input.getString("className");
		String name = input.getString("name");
		JSONObject value = input.getJSONObject("value");

		try {
			Class<?> clazz = context.getClassLoader().loadClass(className);
			Field field = clazz.getDeclaredField(name);
			// The static check comes before conversion, so an instance field never has its value
			// converted.
			if (!Modifier.isStatic(field.getModifiers())) {
				throw new BridgeException("不是静态属性:" + className + "." + name);
			}

			Object v = context.getConverter().accept(value, field.getType());

			boolean original = field.isAccessible();
			field.setAccessible(true);
			field.set(clazz, v);
			// Restores the flag read before the change, leaving the field's accessibility as it
			// was found.
			field.setAccessible(original);
		} catch (ClassNotFoundException e) {
			throw new BridgeException("无法找到类:" + className, e);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			throw new BridgeException(e);
		}

		return null;
	}
}
