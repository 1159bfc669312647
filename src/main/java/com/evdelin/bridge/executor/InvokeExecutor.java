/*
 * Calls a method named by a signature string. The target is either an object held in the context,
 * found by instance id, or, when no instance is given, a class loaded by name for a static call.
 * InvokeHelper splits the signature and resolves the parameter types, and the public method is
 * found with getMethod. Arguments are converted from JSON, and the return value is converted by
 * the method's declared return type.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeExecutor implements Executor {

	private Context context;

	public InvokeExecutor(Context context) {
		this.context = context;
	}

	@Override
	public Object execute(JSONObject input) throws BridgeException, JSONException {

		JSONObject instanceDescriptor = input.optJSONObject("instance");

		String methodSignature = input.getString("method");
		JSONArray args = input.getJSONArray("args");

		InvokeHelper helper = new InvokeHelper(context, methodSignature);

		try {
			Class<?> clazz = null;
			Object instance = null;
			if (instanceDescriptor == null) {// 如果没有实例则使用静态调用
				String className = input.getString("className");
				if (className == null || className.trim().equals("")) {
					throw new BridgeException("没有指定调用方法的对象或者类");
				} else {
					clazz = context.getClassLoader().loadClass(className);
					// The Class object stands in as receiver; Method.invoke ignores the receiver
					// when the method is static.
					instance = clazz;
				}
			} else {
				String id = instanceDescriptor.getString("id");
				instance = context.get(id);
				if (instance == null) {
					throw new BridgeException("无法找到instance:" + id);
				}
				clazz = instance.getClass();
			}
			Class<?>[] parameterTypes = helper.getParameterTypes();
			// getMethod finds only public methods, including inherited ones, that match the exact
			// parameter types.
			Method method = clazz.getMethod(helper.getMethodName(), parameterTypes);
			Object[] parameters = helper.getParameters(args);
			Object result = method.invoke(instance, parameters);
			return context.getConverter().convertInstance(result, method.getReturnType());
		} catch (NoSuchMethodException e) {
			throw new BridgeException("不存在的方法:" + methodSignature, e);
		} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new BridgeException(e);
		} catch (ClassNotFoundException e) {
			throw new BridgeException(e);
		}
	}

}
