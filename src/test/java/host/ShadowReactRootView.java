package host;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * React's native bridge takes over at startReactApplication and cannot load on the JVM: the host's
 * part, so the app's own code runs up to there and the started component is recorded.
 */
@Implements(ReactRootView.class)
public class ShadowReactRootView extends ShadowViewGroup {
    public static final List<String> started = new CopyOnWriteArrayList<String>();

    @Implementation
    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle launchOptions) {
        started.add(moduleName);
    }
}
