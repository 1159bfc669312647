/*
 * Writes an instance field of an object held in the context, with the same id lookup and exact
 * class-name check as the matching getter. The JSON value is converted to the field's declared
 * type before it is stored, and the result is always null.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class InstancePlusSetAttributeExecutor implements Executor {

	private Context context;

	public InstancePlusSetAttributeExecutor(Context context) {
		this.context = context;
	}

	@Override
	public JSONObject execute(JSONObject input) throws BridgeException, JSONException {

		String name = input.getString("name");
		JSONObject instance = input.getJSONObject("instance");
		JSONObject value = input.getJSONObject("value");

		String id = instance.getString("id");

		Object obj = context.get(id);
		if (obj == null) {
			throw new BridgeException("不存在的对象:" + id);
		}

		String className = instance.getString("className");
		Class<?> clazz = obj.getClass();

		if (!clazz.getName().equals(className)) {
			throw new BridgeException("对象类型错误");
		}

		try {
			// Only fields declared directly on the runtime class are found.
			Field field = clazz.getDeclaredField(name);
			// Conversion happens before accessibility is changed, so a conversion failure leaves
			// the field's accessible flag untouched.
			Object v = context.getConverter().accept(value, field.getType());

			boolean original = field.isAccessible();
			field.setAccessible(true);
			field.set(obj, v);
			field.setAccessible(original);
		} catch (NoSuchFieldException | SecurityException e) {
			throw new BridgeException("查询属性" + name + "失败", e);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new BridgeException("修改属性" + name + "失败", e);
		}

		return null;
	}

}
