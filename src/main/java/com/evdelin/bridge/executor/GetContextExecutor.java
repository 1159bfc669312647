/*
 * Ignores its input and returns the React context, converted by the shared converter with the
 * context's own runtime class as the declared type.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.BridgeException;
import com.evdelin.bridge.Context;
import com.evdelin.bridge.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class GetContextExecutor implements Executor {

	private Context context;

	public GetContextExecutor(Context context) {
		this.context = context;
	}

	@Override
	public Object execute(JSONObject input) throws BridgeException, JSONException {
		return context.getConverter().convertInstance(context.getReactContext(),
				context.getReactContext().getClass());
	}

}
