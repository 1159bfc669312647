/*
 * Tests the type rules beneath the bridge commands without React, on a Context built with null.
 * Converter.accept turns tagged JSON values of the form {type, value} into Java values, coerced to
 * a parameter type when one is given. convertInstance goes the other way, tagging plain values and
 * registering objects in the Context as instance handles. findClass resolves type names, and
 * InvokeHelper splits a signature string into a name and parameter types and converts arguments to
 * match. One test checks that MessageDispatcher hands each message to its waiting worker.
 */
package com.evdelin.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evdelin.bridge.executor.InvokeHelper;
import com.evdelin.bridge.test.mock.Dog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The type rules the commands rest on: Converter both ways, and InvokeHelper's signatures. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A Context without a React context is enough here, since no test reaches Android or React
     * calls.
     */
    private final Context context = new Context(null);
    private final Converter converter = new Converter(context);

    {
        // Runs after the field initializers in each test instance, so the Context can resolve
        // instance ids through this converter.
        context.setConverter(converter);
    }

    /**
     * Builds a tagged value in the shape Converter reads.
     */
    private static JSONObject js(String type, Object value) throws Exception {
        return new JSONObject().put("type", type).put("value", value);
    }

    @Test
    public void acceptFollowsTheParameterType() throws Exception {
        // Conversion to int truncates rather than rounds: 3.9 becomes 3.
        assertEquals(3, converter.accept(js("number", 3.9), int.class));
        assertEquals(3L, converter.accept(js("number", 3), long.class));
        assertEquals(2.5, converter.accept(js("number", 2.5), double.class));
        assertEquals((byte) 7, converter.accept(js("number", 7), Byte.class));
        assertEquals(2.5f, converter.accept(js("number", 2.5), float.class));
        assertEquals((short) 3, converter.accept(js("number", 3), Short.class));
        // Type "null" gives null for a reference target.
        assertNull(converter.accept(new JSONObject().put("type", "null"), String.class));
        assertEquals(true, converter.accept(js("boolean", true), boolean.class));
        // A string converted to Class is resolved as a class name.
        assertEquals(Dog.class, converter.accept(js("string", Dog.class.getName()), Class.class));
        // A void target yields null whatever the value.
        assertNull(converter.accept(js("string", "x"), void.class));
        // Array elements are converted one by one to the component type, here int.
        int[] ints = (int[]) converter.accept(js("array", new JSONArray().put(js("number", 1)).put(js("number", 2))),
                int[].class);
        assertArrayEquals(new int[]{1, 2}, ints);
    }

    @Test
    public void acceptWithoutTypeFollowsTheJsType() throws Exception {
        assertEquals("s", converter.accept(js("string", "s")));
        // Without a target type, a whole number comes back as Integer 4 while 0.5 stays a Double.
        assertEquals(4, converter.accept(js("number", 4)));
        assertEquals(0.5, converter.accept(js("number", 0.5)));
        assertNull(converter.accept(new JSONObject().put("type", "null")));
        // An object becomes a Map whose members are converted recursively.
        Map<?, ?> map = (Map<?, ?>) converter.accept(js("object", new JSONObject().put("a", js("boolean", false))));
        assertEquals(false, map.get("a"));
        Dog dog = new Dog();
        // put returns the id under which the Context holds the object; an instance tag with that
        // id resolves to the same object.
        String id = context.put(dog);
        assertSame(dog, converter.accept(js("instance", new JSONObject().put("id", id))));
        try {
            // An unsupported JS type such as "function" throws a RuntimeException.
            converter.accept(js("function", "f"));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void convertInstanceTagsValuesAndKeepsInstances() throws Exception {
        assertNull(converter.convertInstance(null, String.class));
        // Primitive and boxed values are tagged by kind; arrays become JSONArrays of tagged
        // elements.
        assertEquals("number", ((JSONObject) converter.convertInstance(5L, long.class)).getString("type"));
        assertEquals("boolean", ((JSONObject) converter.convertInstance(true, Boolean.class)).getString("type"));
        JSONArray bytes = (JSONArray) converter.convertInstance(new byte[]{1, 2}, byte[].class);
        assertEquals(2, bytes.getJSONObject(1).getInt("value"));
        assertEquals(4, ((JSONArray) converter.convertInstance(new int[]{3, 4}, int[].class))
                .getJSONObject(1).getInt("value"));
        assertEquals("b", ((JSONArray) converter.convertInstance(new String[]{"a", "b"}, String[].class))
                .getJSONObject(1).getString("value"));
        Dog dog = new Dog();
        JSONObject first = (JSONObject) converter.convertInstance(dog, Dog.class);
        JSONObject again = (JSONObject) converter.convertInstance(dog, Dog.class);
        assertEquals("instance", first.getString("type"));
        // Converting the same object twice yields the same handle id.
        assertEquals(first.getJSONObject("value").getString("id"), again.getJSONObject("value").getString("id"));
    }

    @Test
    public void findClassNamesPrimitivesArraysAndShortNames() {
        // Surrounding spaces are trimmed before lookup.
        assertEquals(int.class, converter.findClass(" int "));
        assertArrayEquals(new Class[]{float.class, short.class, char.class},
                new Class[]{converter.findClass("float"), converter.findClass("short"), converter.findClass("char")});
        // A "[]" suffix gives the array class, short names like String and Object resolve without
        // a package, and nested classes use the $ binary name.
        assertEquals(String[].class, converter.findClass("String[]"));
        assertEquals(Object.class, converter.findClass("Object"));
        assertEquals(Dog.Leg.class, converter.findClass("com.evdelin.bridge.test.mock.Dog$Leg"));
        try {
            // An unresolvable name throws a RuntimeException rather than returning null.
            converter.findClass("com.evdelin.bridge.test.mock.Cat");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void theDispatcherWakesItsWorkerForEachMessage() throws Exception {
        // Checks that no message is lost when emitWithData races with the worker returning to
        // waitForData.
        final MessageDispatcher dispatcher = new MessageDispatcher();
        final AtomicInteger taken = new AtomicInteger();
        Thread worker = new Thread(() -> {
            try {
                // The worker stops on a null message or when interrupted.
                while (dispatcher.waitForData() != null) {
                    taken.incrementAndGet();
                }
            } catch (InterruptedException stopped) {
            }
        });
        worker.start();
        // each message goes out the moment the last one is taken, as the worker turns to wait
        for (int i = 1; i <= 100000; i++) {
            dispatcher.emitWithData(new JavaBridgeData());
            long deadline = System.currentTimeMillis() + 5000;
            // Busy-waits up to five seconds per round; a missed wake-up leaves taken at i - 1 and
            // fails the assertion below.
            while (taken.get() < i && System.currentTimeMillis() < deadline) {
                continue;
            }
            assertEquals(i, taken.get());
        }
        // The interrupt ends the worker through InterruptedException.
        worker.interrupt();
    }

    @Test
    public void invokeHelperParsesSignatures() throws Exception {
        // A bare method name parses to zero parameter types.
        InvokeHelper plain = new InvokeHelper(context, "getNumber");
        assertEquals("getNumber", plain.getMethodName());
        assertEquals(0, plain.getParameterTypes().length);

        // The space after the comma is tolerated, and the text before the parenthesis becomes the
        // method name.
        InvokeHelper typed = new InvokeHelper(context, "Dog(int, String[])");
        assertEquals("Dog", typed.getMethodName());
        assertArrayEquals(new Class[]{int.class, String[].class}, typed.getParameterTypes());
        // Each tagged argument is converted to its parsed type: number 2 becomes int 2, and an
        // array of strings becomes String[].
        Object[] args = typed.getParameters(new JSONArray().put(js("number", 2))
                .put(js("array", new JSONArray().put(js("string", "a")))));
        assertEquals(2, args[0]);
        assertArrayEquals(new String[]{"a"}, (String[]) args[1]);
        // The parsed types find the real constructor, so the signature and the converted arguments
        // must match Dog(int, String[]).
        Dog dog = Dog.class.getConstructor(typed.getParameterTypes()).newInstance(args);
        assertEquals("test.name", dog.getName());
    }
}
