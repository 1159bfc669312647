/*
 * Listener that receives typed events with optional map data, returns a string reply and can
 * supply an adapter of a requested class.
 */
package com.cyvonia.gmt.test;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;

public interface NectarEventListener {

	String onEvent(String type, @Nullable WritableMap param);

	<T> T getAdapter(Class<T> classes);
}
