package com.evdelin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelin.bridge.test.mock.Dog;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import host.ReactHost;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JavaBridgeModule as React calls it: send(json, promise), with the JSON React sends. */
@RunWith(RobolectricTestRunner.class)
public class JavaBridgeModuleTest {
    private static final String DOG = "com.evdelin.bridge.test.mock.Dog";
    public static int counter;
    private JavaBridgeModule module;
    private int ids;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReactApplicationContext context = ReactHost.resumedOn(activity);
        module = (JavaBridgeModule) new JavaBridgePackage().createNativeModules(context).get(0);
    }

    private JSONObject send(String command, String data) throws Exception {
        awaitWorkerIdle();
        String id = "c" + (++ids);
        ReactHost.Settled settled = new ReactHost.Settled();
        module.send("{\"id\":\"" + id + "\",\"body\":{\"command\":\"" + command + "\",\"data\":" + data + "}}",
                settled.promise);
        JSONObject response = new JSONObject((String) settled.await());
        assertEquals(id, response.getString("id"));
        assertEquals("response", response.getString("kind"));
        return response;
    }

    /** The worker thread waits for the next message (the dispatcher drops a wake-up sent before it waits). */
    private void awaitWorkerIdle() throws Exception {
        Field field = JavaBridgeModule.class.getDeclaredField("worker");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(module);
        for (int i = 0; worker != null && worker.getState() != Thread.State.WAITING && i < 500; i++) {
            Thread.sleep(10);
        }
    }

    private static String str(String value) {
        return "{\"type\":\"string\",\"value\":\"" + value + "\"}";
    }

    private JSONObject newDog(String name) throws Exception {
        return send("newObject", "{\"className\":\"" + DOG + "\",\"method\":\"Dog(String)\",\"args\":[" + str(name) + "]}")
                .getJSONObject("body").getJSONObject("value");
    }

    @Test
    public void newObjectThenInvoke() throws Exception {
        JSONObject dog = newDog("rex");
        assertEquals(DOG, dog.getString("className"));
        JSONObject body = send("invoke", "{\"instance\":" + dog + ",\"method\":\"sayHello(String)\",\"args\":["
                + str("bob") + "]}").getJSONObject("body");
        assertEquals("string", body.getString("type"));
        assertEquals("hello bob, i'am dog:rex", body.getString("value"));
    }

    @Test
    public void equalObjectsGetTheirOwnIds() throws Exception {
        String newList = "{\"className\":\"java.util.ArrayList\",\"method\":\"ArrayList()\",\"args\":[]}";
        JSONObject first = send("newObject", newList).getJSONObject("body").getJSONObject("value");
        JSONObject second = send("newObject", newList).getJSONObject("body").getJSONObject("value");
        assertNotEquals(first.getString("id"), second.getString("id"));
        send("invoke", "{\"instance\":" + first + ",\"method\":\"add(Object)\",\"args\":[" + str("x") + "]}");
        assertEquals(0, send("invoke", "{\"instance\":" + second + ",\"method\":\"size\",\"args\":[]}")
                .getJSONObject("body").getInt("value"));
    }

    @Test
    public void staticInvokeWithoutInstance() throws Exception {
        JSONObject body = send("invoke", "{\"className\":\"" + DOG + "\",\"method\":\"getDefaultName\",\"args\":[]}")
                .getJSONObject("body");
        assertEquals("cute_dog", body.getString("value"));
    }

    @Test
    public void importListsStaticConstants() throws Exception {
        JSONObject body = send("import", "{\"className\":\"" + DOG + "\"}").getJSONObject("body");
        assertEquals(DOG, body.getString("className"));
        assertEquals("cute_dog", body.getJSONObject("statics").getJSONObject("DEFAULT_NAME").getString("value"));
    }

    @Test
    public void staticAttributes() throws Exception {
        JSONObject body = send("plusGetAttribute", "{\"className\":\"" + DOG + "\",\"name\":\"DEFAULT_NAME\"}")
                .getJSONObject("body");
        assertEquals("cute_dog", body.getString("value"));
        String me = JavaBridgeModuleTest.class.getName();
        assertTrue(send("plusSetAttribute", "{\"className\":\"" + me + "\",\"name\":\"counter\",\"value\":"
                + "{\"type\":\"number\",\"value\":42}}").isNull("body"));
        assertEquals(42, counter);
    }

    @Test
    public void instanceAttributes() throws Exception {
        JSONObject dog = newDog("rex");
        assertTrue(send("instance-plusSetAttribute", "{\"instance\":" + dog
                + ",\"name\":\"number\",\"value\":{\"type\":\"number\",\"value\":7}}").isNull("body"));
        assertEquals(7, send("invoke", "{\"instance\":" + dog + ",\"method\":\"getNumber\",\"args\":[]}")
                .getJSONObject("body").getInt("value"));
        assertEquals(7, send("instance-plusGetAttribute", "{\"instance\":" + dog + ",\"name\":\"number\"}")
                .getJSONObject("body").getInt("value"));
    }

    @Test
    public void getContextHandsTheReactContext() throws Exception {
        JSONObject value = send("getContext", "{}").getJSONObject("body").getJSONObject("value");
        assertEquals(ReactApplicationContext.class.getName(), value.getString("className"));
    }

    @Test
    public void errorsResolveWithAnEmptyBody() throws Exception {
        assertTrue(send("fly", "{}").isNull("body"));
        assertTrue(send("import", "{\"className\":\"com.evdelin.bridge.test.mock.Cat\"}").isNull("body"));
        assertTrue(send("invoke", "{\"className\":\"" + DOG + "\",\"method\":\"bark\",\"args\":[]}").isNull("body"));
        JSONObject dog = newDog("rex");
        dog.put("id", "gone");
        assertTrue(send("instance-plusGetAttribute", "{\"instance\":" + dog + ",\"name\":\"number\"}").isNull("body"));
    }

    @Test
    public void implementsCallsBackIntoJs() throws Exception {
        JSONObject animal = send("implements", "{\"className\":\"com.evdelin.bridge.test.mock.Animal\","
                + "\"id\":\"js_animal\",\"methodNames\":[\"sayHello\"]}").getJSONObject("body").getJSONObject("value");
        awaitWorkerIdle();
        ReactHost.Settled call = new ReactHost.Settled();
        module.send("{\"id\":\"call\",\"body\":{\"command\":\"invoke\",\"data\":{\"instance\":" + animal
                + ",\"method\":\"sayHello(String)\",\"args\":[" + str("tom") + "]}}}", call.promise);

        Object[] event = null;
        for (int i = 0; event == null && i < 500; i++) {
            Thread.sleep(10);
            event = ReactHost.lastCall("emit");
        }
        assertEquals("implementMethodInvoke", event[0]);
        JavaOnlyMap request = (JavaOnlyMap) event[1];
        assertEquals("request", request.getString("kind"));
        JSONObject body = new JSONObject(request.getString("body"));
        assertEquals("invoke", body.getString("command"));
        assertEquals("js_animal", body.getJSONObject("data").getString("id"));
        assertEquals("sayHello", body.getJSONObject("data").getString("method"));
        assertEquals("tom", body.getJSONObject("data").getJSONArray("args").getJSONObject(0).getString("value"));

        awaitWorkerIdle();
        module.send("{\"id\":\"" + request.getString("id") + "\",\"body\":{\"kind\":\"response\",\"body\":"
                + str("meow, tom") + "}}", new ReactHost.Settled().promise);
        JSONObject response = new JSONObject((String) call.await());
        assertEquals("meow, tom", response.getJSONObject("body").getString("value"));
    }
}
