package host;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Does React Native's part for tests: React's catalyst instance is native, so the JS side is a
 * recorder of every call made to a JS module (event emitters, see JsRecorder), and
 * promises land in queues.
 */
public final class ReactHost {
    /** Every JS module call: {method name, args...}. */
    public static final List<Object[]> jsCalls = new CopyOnWriteArrayList<Object[]>();

    private ReactHost() {
    }

    public static ReactApplicationContext resumedOn(Activity activity) {
        jsCalls.clear();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.initializeWithInstance(new JsRecorder());
        context.onHostResume(activity);
        return context;
    }

    /**
     * Launches an activity as Android would, with the native library folder Android gives an app
     * (React's SoLoader looks there).
     */
    public static <T extends Activity> T launch(Class<T> type, android.content.Intent intent) throws java.io.IOException {
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                java.nio.file.Files.createTempDirectory("lib").toString();
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's React packages, made as React makes them when it builds its instance manager. */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages(ReactNativeHost host) throws ReflectiveOperationException {
        java.lang.reflect.Method packages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        packages.setAccessible(true);
        return (List<ReactPackage>) packages.invoke(host);
    }

    /** The args of the last JS call of that method, or null. */
    public static Object[] lastCall(String method) {
        for (int i = jsCalls.size() - 1; i >= 0; i--) {
            if (jsCalls.get(i)[0].equals(method)) {
                return Arrays.copyOfRange(jsCalls.get(i), 1, jsCalls.get(i).length);
            }
        }
        return null;
    }

    /** A JS module whose every call is recorded. */
    @SuppressWarnings("unchecked")
    static <T> T jsModule(Class<T> type) {
        return (T) Proxy.newProxyInstance(ReactHost.class.getClassLoader(), new Class[]{type},
                (p, method, args) -> {
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    jsCalls.add(call);
                    return null;
                });
    }

    /** A promise as React hands one to a module; settled values land in the queue (null as JSONObject.NULL). */
    public static class Settled {
        public final LinkedBlockingQueue<Object> resolved = new LinkedBlockingQueue<Object>();
        public final LinkedBlockingQueue<Object> rejected = new LinkedBlockingQueue<Object>();
        public final PromiseImpl promise = new PromiseImpl(
                args -> resolved.add(args[0] == null ? org.json.JSONObject.NULL : args[0]), args -> rejected.add(args[0]));

        /** The resolved value, idling the main looper (where results land) while it waits. */
        public Object await() throws InterruptedException {
            return await(resolved, "resolved; rejected: ", rejected);
        }

        /** The rejection's message, waiting the same way. */
        public String awaitRejection() throws InterruptedException {
            return ((com.facebook.react.bridge.ReadableMap) await(rejected, "rejected; resolved: ", resolved))
                    .getString("message");
        }

        private static Object await(LinkedBlockingQueue<Object> queue, String what, LinkedBlockingQueue<Object> other)
                throws InterruptedException {
            Object value = null;
            for (int i = 0; value == null && i < 1000; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                value = queue.poll(10, TimeUnit.MILLISECONDS);
            }
            if (value == null) {
                throw new AssertionError("promise not " + what + other);
            }
            return value;
        }
    }
}
