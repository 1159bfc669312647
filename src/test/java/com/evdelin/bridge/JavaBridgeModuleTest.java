/*
 * Drives JavaBridgeModule the way React does: the module comes from JavaBridgePackage on a resumed
 * Robolectric activity, and each request is a JSON envelope of an id plus a body holding a command
 * and its data. The helpers build envelopes in sent, wait and check the matching response in send,
 * or wait for a rejection message in rejected. Each request takes a fresh id from the ids counter.
 * The tests cover construction, method calls, static and instance fields, the React context and
 * error rejections. They also cover a JS-implemented interface whose call goes out as an emitted
 * event and only finishes after a later send carries the answer back.
 */
package com.evdelin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelin.bridge.test.mock.Dog;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import host.ReactHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JavaBridgeModule as React calls it: send(json, promise), with the JSON React sends. */
@RunWith(RobolectricTestRunner.class)
public class JavaBridgeModuleTest {
    /**
     * Fully qualified mock class name, used as className in requests and compared with the
     * className the bridge reports for new instances.
     */
    private static final String DOG = "com.evdelin.bridge.test.mock.Dog";
    /**
     * Public and static because plusSetAttribute writes it reflectively by this class's name and
     * the field name "counter"; the test then reads it directly.
     */
    public static int counter;
    private JavaBridgeModule module;
    /**
     * Request id counter; JUnit builds a fresh test instance per method, so the first request of
     * every test is "c1" (or "e1" for an expected rejection).
     */
    private int ids;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReactApplicationContext context = ReactHost.resumedOn(activity);
        // The bridge is taken as the first module the package creates; the cast throws
        // ClassCastException if another module comes first.
        module = (JavaBridgeModule) new JavaBridgePackage().createNativeModules(context).get(0);
    }

    /**
     * Builds the envelope by plain concatenation, so data must already be valid JSON text and id
     * and command are inserted unescaped. Returns without waiting, which lets a caller send more
     * requests before this promise settles.
     */
    private ReactHost.Settled sent(String id, String command, String data) {
        ReactHost.Settled settled = new ReactHost.Settled();
        module.send("{\"id\":\"" + id + "\",\"body\":{\"command\":\"" + command + "\",\"data\":" + data + "}}",
                settled.promise);
        return settled;
    }

    /**
     * A response must echo the request id and carry kind "response"; e.g. the second send in a
     * test must come back with id "c2".
     */
    private JSONObject send(String command, String data) throws Exception {
        String id = "c" + (++ids);
        JSONObject response = new JSONObject((String) sent(id, command, data).await());
        assertEquals(id, response.getString("id"));
        assertEquals("response", response.getString("kind"));
        return response;
    }

    /**
     * Returns the rejection message itself, so tests can compare it exactly or search it for an
     * exception name.
     */
    private String rejected(String command, String data) throws Exception {
        return sent("e" + (++ids), command, data).awaitRejection();
    }

    /**
     * Wraps a value as a tagged string argument; the value is not escaped, so it must not contain
     * quotes or backslashes.
     */
    private static String str(String value) {
        return "{\"type\":\"string\",\"value\":\"" + value + "\"}";
    }

    /**
     * The constructor is picked by the signature "Dog(String)"; the returned body.value is the
     * instance handle (className and id) that later requests pass back as "instance".
     */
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
        // The reply combines the argument "bob" with the name "rex" given at construction.
        assertEquals("hello bob, i'am dog:rex", body.getString("value"));
    }

    @Test
    public void equalObjectsGetTheirOwnIds() throws Exception {
        String newList = "{\"className\":\"java.util.ArrayList\",\"method\":\"ArrayList()\",\"args\":[]}";
        JSONObject first = send("newObject", newList).getJSONObject("body").getJSONObject("value");
        JSONObject second = send("newObject", newList).getJSONObject("body").getJSONObject("value");
        // The two lists are equal as values yet must get different handles, and adding to the
        // first must leave the second at size 0, so each id resolves to its own object.
        assertNotEquals(first.getString("id"), second.getString("id"));
        send("invoke", "{\"instance\":" + first + ",\"method\":\"add(Object)\",\"args\":[" + str("x") + "]}");
        // "size" has no parameter list, so the method is looked up by bare name.
        assertEquals(0, send("invoke", "{\"instance\":" + second + ",\"method\":\"size\",\"args\":[]}")
                .getJSONObject("body").getInt("value"));
    }

    @Test
    public void staticInvokeWithoutInstance() throws Exception {
        // Giving className instead of instance makes this a static call.
        JSONObject body = send("invoke", "{\"className\":\"" + DOG + "\",\"method\":\"getDefaultName\",\"args\":[]}")
                .getJSONObject("body");
        assertEquals("cute_dog", body.getString("value"));
    }

    @Test
    public void importListsStaticConstants() throws Exception {
        JSONObject body = send("import", "{\"className\":\"" + DOG + "\"}").getJSONObject("body");
        assertEquals(DOG, body.getString("className"));
        // import answers with a statics map keyed by field name, each entry tagged like any other
        // value.
        assertEquals("cute_dog", body.getJSONObject("statics").getJSONObject("DEFAULT_NAME").getString("value"));
    }

    @Test
    public void staticAttributes() throws Exception {
        JSONObject body = send("plusGetAttribute", "{\"className\":\"" + DOG + "\",\"name\":\"DEFAULT_NAME\"}")
                .getJSONObject("body");
        assertEquals("cute_dog", body.getString("value"));
        String me = JavaBridgeModuleTest.class.getName();
        // A successful set resolves with a null body; the tagged number 42 lands in the int field.
        assertTrue(send("plusSetAttribute", "{\"className\":\"" + me + "\",\"name\":\"counter\",\"value\":"
                + "{\"type\":\"number\",\"value\":42}}").isNull("body"));
        assertEquals(42, counter);
    }

    @Test
    public void instanceAttributes() throws Exception {
        JSONObject dog = newDog("rex");
        // The instance field is set through the handle; the getter call below confirms the live
        // object changed, not a copy.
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
    public void errorsRejectAndTheWorkerGoesOn() throws Exception {
        // Each failure rejects with its own message: an unknown command, an unknown class, an
        // unknown method on a known class, and an unknown object id.
        assertEquals("无法识别的指令", rejected("fly", "{}"));
        assertEquals("无法找到类:com.evdelin.bridge.test.mock.Cat",
                rejected("import", "{\"className\":\"com.evdelin.bridge.test.mock.Cat\"}"));
        assertEquals("不存在的方法:bark",
                rejected("invoke", "{\"className\":\"" + DOG + "\",\"method\":\"bark\",\"args\":[]}"));
        JSONObject dog = newDog("rex");
        // Rewriting the handle to an id the bridge never issued makes the object lookup fail.
        dog.put("id", "gone");
        assertEquals("不存在的对象:gone",
                rejected("instance-plusGetAttribute", "{\"instance\":" + dog + ",\"name\":\"number\"}"));
        // Reflection failures pass their exception name through: no Dog(boolean) constructor
        // exists, and the parameter type Cat in "bark(Cat)" cannot be resolved.
        assertTrue(rejected("newObject", "{\"className\":\"" + DOG + "\",\"method\":\"Dog(boolean)\",\"args\":["
                + "{\"type\":\"boolean\",\"value\":true}]}").contains("NoSuchMethodException"));
        assertTrue(rejected("invoke", "{\"className\":\"" + DOG + "\",\"method\":\"bark(Cat)\",\"args\":[]}")
                .contains("ClassNotFoundException"));
        // A normal call still succeeds after all those rejections, so a failed command does not
        // stop later ones.
        assertEquals("cute_dog", send("invoke", "{\"className\":\"" + DOG + "\",\"method\":\"getDefaultName\",\"args\":[]}")
                .getJSONObject("body").getString("value"));
    }

    @Test
    public void implementsCallsBackIntoJs() throws Exception {
        // implements returns a handle for an Animal whose listed method "sayHello" is forwarded to
        // the JS object "js_animal".
        JSONObject animal = send("implements", "{\"className\":\"com.evdelin.bridge.test.mock.Animal\","
                + "\"id\":\"js_animal\",\"methodNames\":[\"sayHello\"]}").getJSONObject("body").getJSONObject("value");
        // This call cannot settle until JS answers, so sent is used and the promise is awaited
        // only after the answer is delivered.
        ReactHost.Settled call = sent("call", "invoke", "{\"instance\":" + animal
                + ",\"method\":\"sayHello(String)\",\"args\":[" + str("tom") + "]}");

        Object[] event = null;
        // Polls up to 500 times at 10 ms, about five seconds, for the "emit" call that ReactHost
        // records.
        for (int i = 0; event == null && i < 500; i++) {
            Thread.sleep(10);
            event = ReactHost.lastCall("emit");
        }
        // event[0] is the event name; event[1] is a map with kind "request", its own id and the
        // body as JSON text.
        assertEquals("implementMethodInvoke", event[0]);
        JavaOnlyMap request = (JavaOnlyMap) event[1];
        assertEquals("request", request.getString("kind"));
        JSONObject body = new JSONObject(request.getString("body"));
        assertEquals("invoke", body.getString("command"));
        assertEquals("js_animal", body.getJSONObject("data").getString("id"));
        assertEquals("sayHello", body.getJSONObject("data").getString("method"));
        assertEquals("tom", body.getJSONObject("data").getJSONArray("args").getJSONObject(0).getString("value"));

        // while Java waits for that answer, a failing command from JS is rejected
        assertEquals("无法识别的指令", rejected("fly", "{}"));
        ReactHost.Settled answer = new ReactHost.Settled();
        // The answer reuses the emitted request id and wraps a response body, which routes the
        // value to the waiting proxy call.
        module.send("{\"id\":\"" + request.getString("id") + "\",\"body\":{\"kind\":\"response\",\"body\":"
                + str("meow, tom") + "}}", answer.promise);
        JSONObject response = new JSONObject((String) call.await());
        assertEquals("meow, tom", response.getJSONObject("body").getString("value"));
        // Delivering the answer resolves its own promise with JSONObject.NULL, while the original
        // call resolves with the JS value.
        assertEquals(JSONObject.NULL, answer.await());
    }
}
