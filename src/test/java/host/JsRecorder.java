package host;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ExecutorToken;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.MemoryPressure;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;

/**
 * React's catalyst instance is native and the host's part: this one hands out JS modules whose
 * every call ReactHost records. (A plain class: a java.lang.reflect.Proxy of CatalystInstance would
 * load React's native arrays.)
 */
class JsRecorder implements CatalystInstance {
    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return ReactHost.jsModule(jsInterface);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(ExecutorToken token, Class<T> jsInterface) {
        return ReactHost.jsModule(jsInterface);
    }

    /** Every React queue is the main looper. */
    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        final Handler main = new Handler(Looper.getMainLooper());
        final Object thread = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MessageQueueThread.class},
                (p, m, a) -> {
                    if (m.getName().equals("runOnQueue")) {
                        main.post((Runnable) a[0]);
                    }
                    return m.getName().equals("isOnThread") ? Looper.myLooper() == Looper.getMainLooper() : null;
                });
        return (ReactQueueConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ReactQueueConfiguration.class}, (p, m, a) -> thread);
    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public void runJSBundle() {
    }

    @Override
    public String getSourceURL() {
        return null;
    }

    @Override
    public void invokeCallback(ExecutorToken token, int callbackID, NativeArray arguments) {
    }

    @Override
    public void callFunction(ExecutorToken token, String module, String method, NativeArray arguments) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return false;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return Collections.emptyList();
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public boolean supportsProfiling() {
        return false;
    }

    @Override
    public void startProfiler(String title) {
    }

    @Override
    public void stopProfiler(String title, String filename) {
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
    }

    @Override
    public long getJavaScriptContext() {
        return 0;
    }

    @Override
    public void handleMemoryPressure(MemoryPressure level) {
    }
}
