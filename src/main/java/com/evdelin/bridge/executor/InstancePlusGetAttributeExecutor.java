/*
 * Reads an instance field of an object held in the context. The object is looked up by id, its
 * runtime class name must equal the given className, and the field value is converted by the
 * field's declared type.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class InstancePlusGetAttributeExecutor implements Executor {

	private Context context;

	public InstancePlusGetAttributeExecutor(Context context) {
		this.context = context;
	}

	@Override
	public Object execute(JSONObject input) throws BridgeException, JSONException {

		String name = input.getString("name");

		JSONObject instance = input.getJSONObject("instance");
		String id = instance.getString("id");

		Object obj = context.get(id);
		if (obj == null) {
			throw new BridgeException("不存在的对象:" + id);
		}

		String className = instance.getString("className");
		Class<?> clazz = obj.getClass();

		// An exact match is required, so a subclass instance described by a superclass name fails
		// here.
		if (!clazz.getName().equals(className)) {
			throw new BridgeException("对象类型错误");
		}

		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones.
			Field field = clazz.getDeclaredField(name);

			boolean original = field.isAccessible();
			field.setAccessible(true);
			Object fieldValue = field.get(obj);
			field.setAccessible(original);

			return context.getConverter().convertInstance(fieldValue, field.getType());
		} catch (NoSuchFieldException | SecurityException e) {
			throw new BridgeException("查询属性" + name + "失败", e);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new BridgeException("读取属性" + name + "失败", e);
		}
	}

}
