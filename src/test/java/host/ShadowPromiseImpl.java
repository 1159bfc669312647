package host;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** React's promise rejects with a native map, which cannot load on the JVM: its Java-only map stands in. */
@Implements(PromiseImpl.class)
public class ShadowPromiseImpl {
    @RealObject
    private PromiseImpl promise;

    @Implementation
    public void reject(String code, String message, Throwable e) {
        Callback reject = ReflectionHelpers.getField(promise, "mReject");
        reject.invoke(JavaOnlyMap.of("code", code == null ? "EUNSPECIFIED" : code, "message", message));
    }
}
