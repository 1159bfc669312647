/*
 * Per-module state shared by the executors and the converter: Java objects stored under string ids
 * so JSON can refer to them, the Converter, and the class loader.
 */
package com.evdelin.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Context {
    public Converter converter;
    private ClassLoader classLoader;
    private ReactApplicationContext reactContext;
    private final Map<String, Object> map = new HashMap<String, Object>();

    public Context(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Returns the existing id when this very object is already stored; containsValue matches by
     * equals but the scan matches by identity, so an equal yet distinct object gets a new id.
     */
    public String put(Object value) {
        String key;
        if (this.map.containsValue(value)) {
            key = null;
            Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                if (entry.getValue() == value) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key != null) {
                return key;
            }
        }
        // Random ids look like "0.7316..._id".
        key = Math.random() + "_id";
        this.map.put(key, value);
        return key;
    }

    public Object get(String key) {
        return this.map.get(key);
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    public Converter getConverter() {
        return this.converter;
    }

    /**
     * Uses the React context's loader, or this class's own loader when there is no React context.
     */
    public ClassLoader getClassLoader() {
        return (this.reactContext != null) ?
                reactContext.getClassLoader() : this.getClass().getClassLoader();
    }

    public ReactApplicationContext getReactContext() {
        return this.reactContext;
    }
}
