package host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The camera is a device: its shutter delivers the test's own JPEG. */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    public static byte[] jpeg;
    /** The preview sizes the camera offers, as in "1280x720,640x480"; null for Robolectric's own. */
    public static String previewSizes;
    /** The camera the app opened last. */
    public static Camera lastOpened;
    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        lastOpened = ShadowCamera.open();
        if (previewSizes != null) {
            Camera.Parameters parameters = lastOpened.getParameters();
            parameters.set("preview-size-values", previewSizes);
            lastOpened.setParameters(parameters);
        }
        return lastOpened;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpegCallback) {
        jpegCallback.onPictureTaken(jpeg, camera);
    }
}
