package host;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React's catalyst instance is native: JS modules are the host's part, recorded by ReactHost. */
@Implements(ReactContext.class)
public class ShadowReactContext {
    @Implementation
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return ReactHost.jsModule(jsInterface);
    }

    @Implementation
    public boolean hasActiveCatalystInstance() {
        return true;
    }
}
