/*
 * Opens the VAT invoice screens through MyVATIntentModule on a resumed host activity, then drives
 * them with Robolectric. Camera capture gets its JPEG bytes from ShadowJpegCamera, and image
 * import gets its file from a registered gallery picker. The tests check what the capture hands to
 * the recognition screen. Recognition fails once the licence is refused, so the two flows end in
 * refusedAndConfirmed, which resolves the promise given when the screen was opened. Other tests
 * cover rejection of unknown screens, the auto-photo path, corner rotation in DotRotateUtils and
 * the editable rows and date picker of ResultAdapter.
 */
package com.minovel.VATDetectLine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.minovel.VATDetectLine.activity.EtRecogImgActivity;
import com.minovel.VATDetectLine.activity.VATDiscernActivity;
import com.minovel.VATDetectLine.activity.VatScanActivity;
import com.minovel.VATDetectLine.adapter.ResultAdapter;
import com.minovel.VATDetectLine.utils.DataUtil;
import com.minovel.VATDetectLine.utils.DotRotateUtils;
import com.minovel.VATDetectLine.utils.MyVATIntentModule;
import com.minovel.VATDetectLine.utils.MyVATReactPackage;

import host.ReactHost;
import host.Pictures;
import host.ShadowJpegCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VAT screens as React opens them through MyVATIntentModule, with the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class VatRecognitionTest {
    private Activity host;
    private MyVATIntentModule module;
    /**
     * One promise per test: it is handed to the module when a screen is opened and awaited once
     * the user confirms.
     */
    private final ReactHost.Settled settled = new ReactHost.Settled();

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
        ReactApplicationContext react = ReactHost.resumedOn(host);
        // The VAT module is taken as the first module the package creates.
        module = (MyVATIntentModule) new MyVATReactPackage().createNativeModules(react).get(0);
    }

    /**
     * The result view appears only after work posted to the main looper, so this idles the looper
     * up to 500 times at 10 ms until the view is VISIBLE. It returns quietly on timeout, and the
     * caller's text assertion then fails.
     */
    private static void idleUntil(View view) throws InterruptedException {
        for (int i = 0; view.getVisibility() != View.VISIBLE && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The refused licence toasts, nothing is recognised, and confirm resolves StateCode -1. */
    private void refusedAndConfirmed(Activity screen) throws Exception {
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        TextView failed = (TextView) screen.findViewById(R.id.tv_failed_result_etop);
        idleUntil(failed);
        assertEquals("识别失败!\r\n请重新拍照!", failed.getText().toString());
        screen.findViewById(R.id.btn_title_certain).performClick();
        // Confirming after a failed recognition resolves with the JSON text of StateCode "-1",
        // then finishes the screen.
        assertEquals("{\"StateCode\":\"-1\"}", settled.await());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void capturedInvoiceGoesToRecognition() throws Exception {
        // showSelector only starts the named activity from the host; the test reads that intent
        // and builds the activity itself.
        module.showSelector(VatScanActivity.class.getName(), settled.promise);
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(VatScanActivity.class.getName(), scan.getComponent().getClassName());

        VatScanActivity capture = Robolectric.buildActivity(VatScanActivity.class, scan).setup().get();
        SurfaceView surface = (SurfaceView) capture.findViewById(R.id.sv_camera_etop);
        // Robolectric creates no real surface, so each registered callback gets surfaceCreated by
        // hand to start the camera preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Set before the shutter click so the shadow camera returns these bytes; 400 by 300 is a
        // landscape picture.
        ShadowJpegCamera.jpeg = Pictures.jpeg(400, 300);
        capture.findViewById(R.id.btn_shutter_etop).performClick();

        Intent discern = shadowOf(capture).getNextStartedActivity();
        assertEquals(VATDiscernActivity.class.getName(), discern.getComponent().getClassName());
        // The captured bytes reach the next screen through DataUtil's shared data, not through the
        // intent.
        assertArrayEquals(ShadowJpegCamera.jpeg, DataUtil.getData());
        // the portrait frame (30..270 across, 100..300 down) turned into the landscape picture
        assertArrayEquals(new int[]{100, 300, 300, 100}, discern.getIntArrayExtra("m_lineX"));
        assertArrayEquals(new int[]{30, 30, 270, 270}, discern.getIntArrayExtra("m_lineY"));
        // The capture is also written to a file whose path travels in the intent, and that file
        // must not be empty.
        assertTrue(new File(discern.getStringExtra("strCaptureFilePath")).length() > 0);
        assertTrue(capture.isFinishing());

        refusedAndConfirmed(Robolectric.buildActivity(VATDiscernActivity.class, discern).setup().get());
    }

    @Test
    public void importedImageGoesToRecognition() throws Exception {
        // Import uses the same promise as capture, so it ends with the same confirm result.
        module.startImportActivity(EtRecogImgActivity.class.getName(), settled.promise);
        Intent start = shadowOf(host).getNextStartedActivity();
        EtRecogImgActivity screen = launchWithPicker(start);
        // The screen starts its picker for a result at creation; that request code is reused to
        // deliver the picked file.
        int pick = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        // A 300 by 200 JPEG in a temp file is returned as the picked image through its file Uri.
        File image = File.createTempFile("invoice", ".jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(Pictures.jpeg(300, 200));
        out.close();
        shadowOf(screen).callOnActivityResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Idles so the work the screen posts after the result runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        refusedAndConfirmed(screen);
    }

    private static EtRecogImgActivity launchWithPicker(Intent start) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName gallery = new ComponentName("com.android.gallery", "Gallery");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
        return Robolectric.buildActivity(EtRecogImgActivity.class, start).setup().get();
    }

    @Test
    public void cancelledPickClosesTheImport() throws Exception {
        module.startImportActivity(EtRecogImgActivity.class.getName(), settled.promise);
        EtRecogImgActivity screen = launchWithPicker(shadowOf(host).getNextStartedActivity());
        int pick = shadowOf(screen).getNextStartedActivityForResult().requestCode;
        // A cancelled pick with no data intent makes the screen finish.
        shadowOf(screen).callOnActivityResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownScreensReject() throws Exception {
        // An unknown class name rejects with a message that contains the name as given, for both
        // full and short names.
        module.showSelector("com.minovel.VATDetectLine.activity.NoSuchActivity", settled.promise);
        assertEquals("不能打开Activity : com.minovel.VATDetectLine.activity.NoSuchActivity", settled.awaitRejection());
        ReactHost.Settled imported = new ReactHost.Settled();
        module.startImportActivity("NoSuchActivity", imported.promise);
        assertEquals("不能打开Activity : NoSuchActivity", imported.awaitRejection());
    }

    @Test
    public void autoPhotoShootsOnceThePreviewRuns() throws Exception {
        ShadowJpegCamera.jpeg = Pictures.jpeg(300, 400);
        // With isAutoPhoto set, the shot is taken once the preview starts, with no shutter click,
        // and the flag is passed on to the recognition intent.
        VatScanActivity capture = Robolectric.buildActivity(VatScanActivity.class,
                new Intent().putExtra("isAutoPhoto", true)).setup().get();
        SurfaceView surface = (SurfaceView) capture.findViewById(R.id.sv_camera_etop);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Intent discern = shadowOf(capture).getNextStartedActivity();
        assertTrue(discern.getBooleanExtra("isAutoPhoto", false));
        // a portrait picture needs no turn
        assertArrayEquals(new int[]{30, 270, 270, 30}, discern.getIntArrayExtra("m_lineX"));
        assertArrayEquals(new int[]{100, 100, 300, 300}, discern.getIntArrayExtra("m_lineY"));
    }

    @Test
    public void dotRotateTurnsCornersBothWays() {
        DotRotateUtils rotate = new DotRotateUtils();
        // The rotation works within a 300-pixel side.
        rotate.setBitWH(300);
        // completeXY turns upright corners to the sensor's orientation, so the first corner (30,
        // 100) becomes (100, 30).
        int[][] sensor = rotate.completeXY(new int[]{30, 270, 270, 30}, new int[]{100, 100, 300, 300});
        assertArrayEquals(new int[]{100, 30}, sensor[0]);
        // DotXY goes back: (100, 30) becomes (30, 100), and the third corner (300, 270) becomes
        // (270, 300).
        int[][] upright = rotate.DotXY(new int[]{100, 300, 300, 100}, new int[]{30, 30, 270, 270});
        assertArrayEquals(new int[]{30, 100}, upright[0]);
        assertArrayEquals(new int[]{270, 300}, upright[2]);
    }

    @Test
    public void resultRowsKeepLabelsEditsAndTheDate() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Three rows in order: invoice code, invoice number and issue date, so row 2 gets the date
        // picker.
        ArrayList<String> values = new ArrayList<String>(Arrays.asList("3200", "0042", "2017-06-20"));
        ResultAdapter adapter = new ResultAdapter(screen, values);
        ListView list = new ListView(screen);

        View code = adapter.getView(0, null, list);
        assertEquals("*发票代码 ：", ((TextView) code.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("3200", ((EditText) code.findViewById(R.id.et_result)).getText().toString());

        ((EditText) adapter.getView(1, null, list).findViewById(R.id.et_result)).setText("0043");
        assertEquals("0043", adapter.getResultList().get(1));
        assertEquals("0042", adapter.getItem(1));
        assertEquals("0043", ((EditText) adapter.getView(1, null, list).findViewById(R.id.et_result)).getText().toString());

        View dateRow = adapter.getView(2, null, list);
        assertEquals("*开票日期 ：", ((TextView) dateRow.findViewById(R.id.tv_result)).getText().toString());
        TextView date = (TextView) dateRow.findViewById(R.id.tv_result_date);
        assertEquals("2017-06-20", date.getText().toString());
        // Tapping the date opens a DatePickerDialog; its month is zero-based, so updateDate(2018,
        // 0, 5) is written back as "2018-01-05".
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2018, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2018-01-05", date.getText().toString());
        assertEquals("2018-01-05", adapter.getResultList().get(2));
    }
}
