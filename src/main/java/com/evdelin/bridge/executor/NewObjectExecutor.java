/*
 * Instantiates a class loaded by name and returns the new object converted as that class. With no
 * args, the public no-argument constructor is used. Otherwise the parameter types come from the
 * optional method signature through InvokeHelper, and the JSON args are converted against them.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewObjectExecutor implements Executor {

	private Context context;

	public NewObjectExecutor(Context context) {
		this.context = context;
	}

	@Override
	public Object execute(JSONObject input) throws BridgeException, JSONException {

		String className = input.getString("className");

		JSONArray args = input.optJSONArray("args");

		// Only the parenthesised part matters for constructors. "(int,java.lang.String)" yields an
		// empty name and two parameter types, while a missing method gives "" and zero types.
		String methodSignature = input.optString("method", "");

		InvokeHelper helper = new InvokeHelper(context, methodSignature);
		try {
			Class<?> clazz = context.getClassLoader().loadClass(className);
			// A null or empty args array skips the signature entirely, even if one is given.
			if (args == null || args.length() == 0) {
				Constructor<?> constructor = clazz.getConstructor();
				return context.getConverter().convertInstance(constructor.newInstance(), clazz);
			}

			Class<?>[] parameterTypes = helper.getParameterTypes();
			Constructor<?> constructor = clazz.getConstructor(parameterTypes);
			Object[] parameters = helper.getParameters(args);
			return context.getConverter().convertInstance(constructor.newInstance(parameters), clazz);

		} catch (ClassNotFoundException e) {
			throw new BridgeException("无法找到类:" + className, e);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new BridgeException("实例化对象失败:" + className, e);
		} catch (NoSuchMethodException e) {
			throw new BridgeException(e);
		} catch (SecurityException e) {
			throw new BridgeException(e);
		}
	}

}
