/*
 * Splits a signature such as "foo(int,java.lang.String)" into the method name "foo" and the type
 * list "int,java.lang.String". Each listed type is resolved through the converter, and JSON
 * arguments are converted against those types. Both the resolved types and the converted arguments
 * are cached, so later calls return the first results.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeHelper {
	private Context context;

	private String methodName;
	private String classNames;

	private Class<?>[] parameterTypesCache;
	private Object[] parametersCache;

	public InvokeHelper(Context context, String methodSignature) {
		this.context = context;
		int parenthesisIndex = methodSignature.indexOf("(");
		boolean hasParenthesis = parenthesisIndex > -1;
		if (hasParenthesis) {
			methodName = methodSignature.substring(0, parenthesisIndex);
			// Assumes the signature ends with ')', which is dropped. A signature without '('
			// leaves classNames null, meaning no parameters.
			classNames = methodSignature.substring(parenthesisIndex + 1, methodSignature.length() - 1);
		} else {
			methodName = methodSignature;
		}
	}

	public String getMethodName() {
		return methodName;
	}

	public Class<?>[] getParameterTypes() {
		if (parameterTypesCache != null) {
			return parameterTypesCache;
		}
		if (classNames != null && classNames.length() != 0) {
			String[] names = classNames.split(",");
			List<Class<?>> list = new ArrayList<Class<?>>();
			for (int i = 0; i < names.length; i++) {
				Class<?> clazz = context.getConverter().findClass(names[i]);
				list.add(clazz);
			}
			parameterTypesCache = list.toArray(new Class[0]);
			return parameterTypesCache;
		}
		// An empty result is not cached; a new array is returned each time.
		return new Class[0];
	}

	public Object[] getParameters(JSONArray jsonArray) throws JSONException {
		if (parametersCache != null) {
			return parametersCache;
		}
		Object[] result = new Object[jsonArray.length()];

		Class<?>[] parameterTypes = getParameterTypes();

		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element must be a JSON object, otherwise getJSONObject throws JSONException.
			JSONObject jo = jsonArray.getJSONObject(i);
			// Arguments beyond the declared types are converted without a target type.
			if (i < parameterTypes.length) {
				result[i] = context.getConverter().accept(jo, parameterTypes[i]);
			} else {
				result[i] = context.getConverter().accept(jo);
			}
		}
		parametersCache = result;
		return parametersCache;
	}
}
