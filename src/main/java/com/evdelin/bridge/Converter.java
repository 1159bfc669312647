/*
 * Translates values between Java and JSON envelopes of the form {"type": ..., "value": ...}.
 * convertInstance turns a Java value into an envelope chosen by its declared class, and accept
 * reverses this, optionally steered by a target class. Objects that are not numbers, booleans,
 * strings or arrays are stored in the shared Context and travel as "instance" envelopes carrying
 * className and id. accept resolves such an id back to the same stored object. findClass turns
 * type names from JSON into Class objects, and translateClass describes a class's public static
 * final fields as envelopes.
 */
package com.evdelin.bridge;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Converter {
    /**
     * Keys of every envelope: TYPE names the kind and VALUE holds the payload.
     */
    public static final String TYPE = "type";

    public static final String TYPE_OBJECT = "object";
    public static final String TYPE_ARRAY = "array";
    public static final String TYPE_FUNCTION = "function";
    public static final String TYPE_NULL = "null";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_NUMBER = "number";


    public static final String VALUE = "value";
    /**
     * Shared id registry where instances are stored and looked up.
     */
    private Context context;


    public Converter(Context context) {
        this.context = context;
    }


    /**
     * The branch is picked from clazz, not from the value's runtime class, so value must be the
     * boxed type that clazz names; e.g. (7, int.class) gives {"type":"number","value":7}. A null
     * value gives null rather than a null envelope, and char values, having no branch, go down the
     * instance path.
     */
    public Object convertInstance(Object value, Class<?> clazz) throws JSONException {
        Object converted;
        if (value == null) {
            converted = null;
        } else {
            JSONObject result = new JSONObject();
            if (clazz == int.class || clazz == Integer.class) {
                result.put(TYPE, TYPE_NUMBER);
                result.put(VALUE, ((int) value));
            } else if (clazz == float.class || clazz == Float.class) {
                result.put(TYPE, TYPE_NUMBER);
                result.put(VALUE, ((float) value));
            } else if (clazz == double.class || clazz == Double.class) {
                result.put(TYPE, TYPE_NUMBER);
                result.put(VALUE, ((double) value));
            } else if (clazz == short.class || clazz == Short.class) {
                result.put(TYPE, TYPE_NUMBER);
                result.put(VALUE, ((short) value));
            } else if (clazz == long.class || clazz == Long.class) {
                result.put(TYPE, TYPE_NUMBER);
                result.put(VALUE, ((long) value));
            } else if (clazz == boolean.class || clazz == Boolean.class) {
                result.put(TYPE, TYPE_BOOLEAN);
                result.put(VALUE, ((boolean) value));
            } else if (clazz == String.class) {
                result.put(TYPE, TYPE_STRING);
                result.put(VALUE, ((String) value));
            } else if (clazz == byte.class || clazz == Byte.class) {
                result.put(TYPE, TYPE_NUMBER);
                result.put(VALUE, ((byte) value));
            } else {
                // Arrays become a bare JSONArray of element envelopes, not a typed envelope; e.g.
                // an int[] {1, 2} gives [{"type":"number","value":1},{"type":"number","value":2}].
                if (clazz.isArray()) {
                    List<Object> l = new ArrayList<>();
                    for (int i = 0; i < Array.getLength(value); i++) {
                        l.add(Array.get(value, i));
                    }
                    Class<?> componentClass = clazz.getComponentType();
                    JSONArray array = new JSONArray();
                    converted = array;
                    for (int i = 0; i < l.size(); i++) {
                        array.put(this.convertInstance(l.get(i), componentClass));
                    }
                    return converted;
                }

                // Every other object is registered in the Context, and passing the same object
                // again reuses its id.
                String id = this.context.put(value);
                result.put(TYPE, "instance");
                JSONObject instanceInfo = new JSONObject();
                instanceInfo.put("className", clazz.getName());
                instanceInfo.put("id", id);
                result.put(VALUE, instanceInfo);
            }
            converted = result;

        }
        return converted;
    }

    public Object accept(JSONObject arg) throws JSONException {
        return this.accept(arg, null);
    }

    /**
     * Steps run in order. Void or a "null" type yields null. Next, a clazz among the listed types
     * reads "value" directly and ignores "type". Otherwise "type" alone picks the conversion, with
     * clazz only refining numbers.
     */
    public Object accept(JSONObject arg, Class<?> clazz) throws JSONException {
        Object obj = null;
        if (clazz == void.class || TYPE_NULL.equals(arg.optString(TYPE))) {
            obj = null;
        } else {
            if (clazz != null) {
                if ((boolean.class == clazz || Boolean.class == clazz)) {
                    obj = arg.getBoolean(VALUE);
                    return obj;
                } else if (String.class == clazz) {
                    obj = arg.getString(VALUE);
                    return obj;
                } else if (int.class == clazz || Integer.class == clazz) {
                    obj = arg.getInt(VALUE);
                    return obj;
                } else if (long.class == clazz || Long.class == clazz) {
                    obj = arg.getLong(VALUE);
                    return obj;
                } else if (Class.class == clazz) {
                    // A Class target expects a type name such as "int[]" and resolves it with
                    // findClass.
                    obj = this.findClass(arg.getString(VALUE));
                    return obj;
                } else if (byte.class == clazz || Byte.class == clazz) {
                    obj = ((byte) arg.getInt(VALUE));
                    return obj;
                } else if (clazz.isArray()) {
                    JSONArray jsonArray = arg.getJSONArray(VALUE);
                    Class<?> componentClass = clazz.getComponentType();
                    obj = Array.newInstance(componentClass, jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object element = this.accept(jsonArray.getJSONObject(i), componentClass);
                        Array.set(obj, i, element);
                    }
                    return obj;
                }
            }

            // getString throws JSONException when "type" is missing.
            String type = arg.getString(TYPE);

            switch (type) {
                case TYPE_BOOLEAN: {
                    obj = arg.getBoolean(VALUE);
                    break;
                }
                case TYPE_STRING: {
                    obj = arg.getString(VALUE);
                    break;
                }
                case TYPE_NUMBER: {
                    if (clazz == int.class || clazz == Integer.class) {
                        obj = arg.getInt(VALUE);
                    } else if (clazz == double.class || clazz == Double.class) {
                        obj = arg.getDouble(VALUE);
                    } else if (clazz == long.class || clazz == Long.class) {
                        obj = arg.getLong(VALUE);
                    } else if (clazz == float.class || clazz == Float.class) {
                        obj = (float) arg.getDouble(VALUE);
                    } else if (clazz == short.class || clazz == Short.class) {
                        obj = (short) arg.getInt(VALUE);
                    } else if (arg.getDouble(VALUE) % 1 != 0) {
                        obj = arg.getDouble(VALUE);
                    } else {
                        obj = arg.getInt(VALUE);
                    }
                    break;
                }
                // Each member is itself an envelope, converted without a target class, so the
                // result is a HashMap of plain values.
                case TYPE_OBJECT: {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jo = arg.getJSONObject(VALUE);
                    Iterator it = jo.keys();
                    while (it.hasNext()) {
                        String name = it.next().toString();
                        map.put(name, this.accept(jo.getJSONObject(name)));
                    }
                    obj = map;
                    break;
                }
                // An id that the Context does not hold gives null.
                case "instance": {
                    String id = arg.getJSONObject(VALUE).getString("id");
                    obj = this.context.get(id);
                    break;
                }
                // An unknown type is an unchecked failure, which JavaBridgeModule catches as a
                // RuntimeException and uses to reject the promise.
                default:
                    throw new RuntimeException("不支持的类型");
            }
        }


        return obj;
    }


    /**
     * Reports only public fields (getFields includes inherited ones) that are both static and
     * final, as {"className": ..., "statics": {name: envelope}}. An IllegalAccessException ends
     * the scan, and the fields gathered so far are returned.
     */
    public JSONObject translateClass(Class<?> clazz) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("className", clazz.getName());
        JSONObject statics = new JSONObject();
        result.put("statics", statics);
        Field[] fields = clazz.getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                int modifier = fields[i].getModifiers();
                if (Modifier.isFinal(modifier) && Modifier.isStatic(modifier)) {
                    statics.put(fields[i].getName(),
                            this.convertInstance(fields[i].get(clazz), fields[i].getType()));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A trailing "[]" is stripped and the element class is resolved recursively, so "int[][]"
     * becomes int, then int[], then int[][]. Besides primitives, only "Object" and "String" work
     * as short names. Other names go to the context's class loader, and an unknown one surfaces as
     * an unchecked exception.
     */
    public Class<?> findClass(String className) {
        Class<?> found;
        className = className.trim();
        if (className.endsWith("[]")) {
            String eleClassName = className.substring(0, className.length() - 2);
            Class<?> eleClass = this.findClass(eleClassName);
            found = Array.newInstance(eleClass, 0).getClass();
        } else if ("int".equals(className)) {
            found = int.class;
        } else if ("double".equals(className)) {
            found = double.class;
        } else if ("long".equals(className)) {
            found = long.class;
        } else if ("Object".equals(className)) {
            found = Object.class;
        } else if ("String".equals(className)) {
            found = String.class;
        } else if ("boolean".equals(className)) {
            found = boolean.class;
        } else if ("byte".equals(className)) {
            found = byte.class;
        } else if ("float".equals(className)) {
            found = float.class;
        } else if ("short".equals(className)) {
            found = short.class;
        } else if ("char".equals(className)) {
            found = char.class;
        } else {
            try {
                ClassLoader cl = this.context.getClassLoader();
                found = cl.loadClass(className);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return found;
    }
}
