/*
 * Exercises JQImagingSystem, created through ImageReactPackage on a plain resumed Activity, by
 * following each call into the screen it starts. Covered are the reimbursement camera, the QR
 * scanner and the image list, plus TestActivity's region cutting. Each test passes params() and
 * settled.promise to a module method, builds the started activity from the host's next intent, and
 * drives the camera through ShadowJpegCamera's static fields. It then reads the promise's resolved
 * value, a JSON string or a result code, through settled.await. A test needing a media store
 * registers the nested Gallery provider, whose rows the test sets statically.
 */
package com.cyvonia.image.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.imagelibrary.BaoZhangActivity;
import com.cyvonia.image.imagelibrary.ErCodeScanActivity;
import com.cyvonia.image.imagelibrary.ISListActivity;
import com.cyvonia.image.imagelibrary.ImageListActivity;
import com.cyvonia.image.imagelibrary.R;
import com.cyvonia.image.imagelibrary.TestActivity;
import com.facebook.react.bridge.JavaOnlyMap;

import host.Archive;
import host.Pictures;
import host.ReactHost;
import host.ShadowJpegCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** JQImagingSystem as React calls it, with the archive server's address as url. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class JQImagingSystemTest {
    private String url;
    private Activity host;
    private JQImagingSystem module;
    /**
     * Captures what the module resolves; JUnit creates a new test instance per test, so a value
     * never carries over from another test.
     */
    private final ReactHost.Settled settled = new ReactHost.Settled();

    @Before
    public void setUp() throws Exception {
        url = Archive.fresh();
        host = Robolectric.setupActivity(Activity.class);
        // Takes the first native module the package creates, which these tests expect to be
        // JQImagingSystem.
        module = (JQImagingSystem) new ImageReactPackage().createNativeModules(ReactHost.resumedOn(host)).get(0);
    }

    @After
    public void tearDown() {
        DialogUtil.dismissDialog();
        // Static shadow state is cleared so that only the test that sets preview sizes sees them.
        ShadowJpegCamera.previewSizes = null;
    }

    private JavaOnlyMap params() {
        // Keys the module reads: barcode, server url, title, tax number, user and token.
        return JavaOnlyMap.of("barcode", "BX2018060001", "url", url, "title", "报账", "taxNo", "91320100MA1MXXXX1A",
                "user", "zhangsan", "token", "t");
    }

    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Robolectric never creates a real surface, so every registered callback is told the surface
     * exists, as a device would do.
     */
    private static void surfaceCreated(SurfaceView surface) {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The reimbursement camera, logged in and previewing. */
    private BaoZhangActivity capture() throws Exception {
        // Starts the reimbursement camera.
        module.identifyImageSelector(params(), settled.promise);
        final BaoZhangActivity screen = started(BaoZhangActivity.class);
        final Field token = BaoZhangActivity.class.getDeclaredField("token");
        token.setAccessible(true);
        // The screen fetches its token in the background, and shooting before it arrives would run
        // without one.
        assertTrue(Archive.await(() -> token.get(screen) != null));
        // Runs only after the token has arrived, so the camera preview starts on a logged-in
        // screen.
        surfaceCreated((SurfaceView) screen.findViewById(R.id.face_attendance_sv));
        return screen;
    }

    /** The shutter, then the autofocus succeeding. */
    private static void shoot(BaoZhangActivity screen, byte[] jpeg) {
        // Set before the shutter so that the capture returns this picture.
        ShadowJpegCamera.jpeg = jpeg;
        screen.findViewById(R.id.pause_ib).performClick();
        Camera camera = ShadowJpegCamera.lastOpened;
        // The shutter only asks the last opened camera to autofocus; reporting success is what
        // lets the capture go on.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    private JSONArray recognised() throws Exception {
        JSONObject json = new JSONObject((String) settled.await());
        // A failed recognition fails here instead of returning an empty list.
        assertEquals("true", json.getString("successflag"));
        return json.getJSONArray("imagelist");
    }

    @Test
    public void singleShotResolvesWithTheRecognisedCutImage() throws Exception {
        BaoZhangActivity screen = capture();
        shoot(screen, Pictures.invoice(Pictures.LEDGER_QR));
        JSONObject image = recognised().getJSONObject(0);
        assertEquals("08537640", image.getJSONObject("invoicedata").getString("invoicenum"));
        assertEquals("1", image.getJSONObject("invoicedata").getString("checkflag"));
        Bitmap cut = BitmapFactory.decodeFile(image.getString("imageFilePath"));
        // The saved cut of the recognised invoice is expected to be 600 by 400.
        assertEquals(600, cut.getWidth());
        assertEquals(400, cut.getHeight());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp")
    public void thePreviewTakesTheSizeOfTheScreensShape() throws Exception {
        // Two 16:9 and 4:3 choices for the shadowed camera to offer; the 480 by 640 dp screen has
        // a 3:4 shape.
        ShadowJpegCamera.previewSizes = "1280x720,1280x960";
        capture();
        // 1280 by 960 is the 4:3 choice matching the screen, hence a preview height of 960.
        assertEquals(960, ShadowJpegCamera.lastOpened.getParameters().getPreviewSize().height);
    }

    @Test
    public void continuousShotsGoTogether() throws Exception {
        BaoZhangActivity screen = capture();
        // Switches to continuous mode, so shots are collected until complete_tv is pressed.
        screen.findViewById(R.id.continuity).performClick();
        shoot(screen, Pictures.invoice(Pictures.LEDGER_QR));
        shoot(screen, Pictures.invoice("01,04,3200171320,00561234,1886.79,20180520,1,X"));
        assertEquals("2", ((TextView) screen.findViewById(R.id.image_num_tv)).getText().toString());
        screen.findViewById(R.id.complete_tv).performClick();
        JSONArray images = recognised();
        assertEquals(2, images.length());
        // Each collected shot is saved as a file whose path is in the result.
        assertTrue(new File(images.getJSONObject(1).getString("imageFilePath")).isFile());
    }

    @Test
    public void aPictureFromTheGalleryIsRecognised() throws Exception {
        BaoZhangActivity screen = capture();
        File picture = Pictures.file(Pictures.invoice(Pictures.LEDGER_QR));
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
        rows.addRow(new Object[]{picture.getPath(), picture.getName()});
        // Static, so it must be set before the provider is created and queried.
        Gallery.rows = rows;
        // Registers Gallery under the media store authority, so the album screen's query returns
        // these rows.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        screen.findViewById(R.id.Album_ib).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ISListActivity gallery = Robolectric.buildActivity(ISListActivity.class, pick).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rvImageList);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the first cell closes the gallery and sends that picture to recognition.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(gallery.isFinishing());
        assertEquals("3200171130", recognised().getJSONObject(0).getJSONObject("invoicedata").getString("invoicecode"));
    }

    @Test
    public void anUnreadableShotToastsAndWaits() throws Exception {
        BaoZhangActivity screen = capture();
        shoot(screen, Pictures.jpeg(640, 480));
        assertTrue(Archive.await(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast())));
        // A failed shot leaves the promise unresolved and the screen open, ready for another try.
        assertTrue(settled.resolved.isEmpty());
        assertTrue(!screen.isFinishing());
    }

    private ErCodeScanActivity scan(String qr) throws Exception {
        // Starts the QR scanner.
        module.startScanBar(params(), settled.promise);
        ErCodeScanActivity screen = started(ErCodeScanActivity.class);
        show(qr);
        return screen;
    }

    /** The scanner's camera shows that code, once a restart's delay is over. */
    private static void show(String qr) throws Exception {
        // 500 ms of main-looper time lets the scanner's delayed restart run before a frame is
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Camera camera = ShadowJpegCamera.lastOpened;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's current preview size so the decoder reads it at its
        // true dimensions.
        shadowOf(camera).invokePreviewCallback(Pictures.frame(qr, size.width, size.height));
    }

    @Test
    public void scannedLedgerInvoiceResolvesWithItsCheck() throws Exception {
        scan(Pictures.LEDGER_QR);
        JSONObject invoice = new JSONObject((String) settled.await());
        assertEquals("3200171130", invoice.getString("InvoiceCode"));
        assertEquals("南京某某办公用品商店", invoice.getString("SalesName"));
    }

    @Test
    public void codesThatAreNoInvoiceLetTheScanGoOn() throws Exception {
        scan("01,04,3200171130");
        // The first code is too short and the second has a bad date field; the test expects
        // neither to resolve the promise, so scanning goes on to the third.
        show("01,04,3200171130,08537640,854.70,2018,1,X");
        show(Pictures.LEDGER_QR);
        assertEquals("3200171130", new JSONObject((String) settled.await()).getString("InvoiceCode"));
    }

    @Test
    public void scannedUnknownInvoiceToasts() throws Exception {
        scan("01,04,3200179999,00000001,10.00,20180601,1,X");
        // A code that decodes but is not known to the server shows the failure toast and resolves
        // nothing.
        assertTrue(Archive.await(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(settled.resolved.isEmpty());
    }

    @Test
    public void imageSelectorResolvesWhenTheListIsLeft() throws Exception {
        module.startImageSelector(params(), settled.promise);
        ImageListActivity list = started(ImageListActivity.class);
        // The title is the "title" parameter with a prefix added.
        assertEquals("单据报账", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
        list.findViewById(R.id.title_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm).performClick();
        // Leaving without submitting resolves the promise with "0".
        assertEquals("0", settled.await());
    }

    @Test
    public void testActivityCutsAndTurnsRegions() throws Exception {
        IdentificationBackBean.ImagelistBean region = new IdentificationBackBean.ImagelistBean();
        // Read as left, top, right and bottom, the region is 300 by 200 inside the 600 by 400
        // picture.
        region.setRegion(new ArrayList<Integer>(Arrays.asList(100, 50, 400, 250)));
        region.setOrientation(90f);
        Intent intent = new Intent().putExtra("path", Pictures.file(Pictures.jpeg(600, 400)).getPath())
                .putExtra("list", new ArrayList<IdentificationBackBean.ImagelistBean>(Arrays.asList(region)));
        TestActivity pages = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(200, page.getWidth());
        // The 90 degree turn swaps the sides, so 300 by 200 becomes the asserted 200 by 300.
        assertEquals(300, page.getHeight());
    }

    /** The device's media store, holding the rows a test gives it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test can set the rows before Robolectric creates the provider.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
