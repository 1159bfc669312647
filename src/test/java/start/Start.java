package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonia.gmt.test.NectarActivity;
import com.cyvonia.gmt.test.NectarApplication;
import com.cyvonia.gmt.test.NectarViewModule;
import com.cyvonia.image.imagelibrary.ImageListActivity;
import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.utils.JQImagingSystem;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import host.Archive;
import host.ReactHost;
import host.ShadowReactRootView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on Robolectric: NectarActivity launched as Android would, up to where React's
 * native bridge takes over; then React's part: each package's modules and view managers on a
 * context resumed on the activity, and two modules called. Run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        NectarActivity activity = ReactHost.launch(NectarActivity.class, new Intent(Intent.ACTION_MAIN));
        NectarApplication application = (NectarApplication) activity.getApplication();
        System.out.println("NectarActivity launched: React component " + ShadowReactRootView.started
                + " from asset " + application.getIntent().getStringExtra("BundleAssetName")
                + "; React's native bridge takes over here.");
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("The screen shows: " + content.getClass().getSimpleName()
                + " (empty until the JS bundle renders into it)");

        ReactApplicationContext react = ReactHost.resumedOn(activity);
        JQImagingSystem imaging = null;
        for (ReactPackage reactPackage : ReactHost.packages(application.getReactNativeHost())) {
            List<String> names = new ArrayList<String>();
            for (NativeModule module : reactPackage.createNativeModules(react)) {
                names.add(module.getName());
                imaging = module instanceof JQImagingSystem ? (JQImagingSystem) module : imaging;
            }
            List<String> views = new ArrayList<String>();
            for (ViewManager manager : reactPackage.createViewManagers(react)) {
                views.add(manager.getName());
            }
            System.out.println(reactPackage.getClass().getSimpleName() + ": modules " + names + ", views " + views);
        }

        for (NativeModule module : application.getNectarPackage().createNativeModules(react)) {
            if (module instanceof NectarViewModule) {
                ((NectarViewModule) module).switchApp(JavaOnlyMap.of("root", "assets://apps/crm/",
                        "entry", "index.android", "module", "CRM"));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent hot = shadowOf(activity).getNextStartedActivity();
        System.out.println("switchApp(CRM) opens " + hot.getComponent().getShortClassName() + " for component "
                + hot.getStringExtra("mainComponentName") + " from asset " + hot.getStringExtra("BundleAssetName"));

        String url = Archive.fresh();
        imaging.startImageSelector(JavaOnlyMap.of("barcode", "BX2018060001", "url", url, "title", "差旅报销",
                "user", "zhangsan"), new ReactHost.Settled().promise);
        final ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Archive.await(() -> ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recyclerView))
                .getAdapter().getItemCount() > 0);
        System.out.println("JQImagingSystem.startImageSelector opens \""
                + ((TextView) list.findViewById(R.id.title_name)).getText() + "\" with "
                + ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount()
                + " rows from the archive server at " + url);
    }
}
