/*
 * Drives ImageListActivity under Robolectric, along with the camera, preview, invoice, ticket and
 * viewer screens it opens, against the server whose address Archive.fresh returns. Each test opens
 * the list with the intent extras the activity reads and waits until its private list field holds
 * the expected number of rows. It then taps rows and dialogs and checks the rows, read by
 * reflection, along with the server's file list and stored image bytes. Robolectric does not run a
 * started activity by itself, so helpers read each next started intent and build that activity by
 * hand, and steps must follow the app's order of screens. The main looper is idled after clicks
 * whose effects are posted, and work on other threads is polled through Archive.await. The last
 * tests drive the camera's accelerometer listener, SensorControler, directly.
 */
package com.cyvonia.image.imagelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.image.bean.GetTokenBean;
import com.cyvonia.image.bean.ImageBean;
import com.cyvonia.image.bean.ImageListBean;
import com.cyvonia.image.http.RetrofitHelper;
import com.cyvonia.image.utils.DialogUtil;

import host.Archive;
import host.Pictures;
import host.ShadowJpegCamera;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** A document's image list, opened with the extras JQImagingSystem puts, against the archive server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class ImageListActivityTest {
    /**
     * Server base address for the current test; the helpers append request paths to it directly.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works against the address returned at that point.
        url = Archive.fresh();
        // Static, so every photo taken in these tests uses this invoice picture unless a test sets
        // another before shooting.
        ShadowJpegCamera.jpeg = Pictures.invoice(Pictures.LEDGER_QR);
    }

    @After
    public void tearDown() {
        // DialogUtil is called statically, so a dialog it still holds is closed before the next
        // test starts.
        DialogUtil.dismissDialog();
    }

    /**
     * Sets the barcode, BaseUrl, Title, userName and token extras, then creates and resumes the
     * activity with setup(). It blocks until the server-loaded list has exactly `items` rows: 8
     * for BX2018060001 and 4 for BX2018060002 in these tests. If the count never matches, the
     * assertion fails here, before any test step runs.
     */
    private ImageListActivity open(String barcode, int items) throws Exception {
        Intent intent = new Intent().putExtra("barcode", barcode).putExtra("BaseUrl", url)
                .putExtra("Title", "差旅报销").putExtra("userName", "zhangsan").putExtra("token", "t");
        final ImageListActivity screen = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        assertTrue(Archive.await(() -> list(screen).size() == items));
        return screen;
    }

    @SuppressWarnings("unchecked")
    static List<ImageBean> list(ImageListActivity screen) throws Exception {
        // Reflection gives the object the field holds at call time, not a copy, so rows the
        // activity later adds to that same list are visible through it.
        Field field = ImageListActivity.class.getDeclaredField("list");
        field.setAccessible(true);
        return (List<ImageBean>) field.get(screen);
    }

    /** Clicks a view of the list's row, as the user taps it. */
    private static void tap(ImageListActivity screen, int position, int viewId) {
        // Scrolling and then idling lets layout bind the row. Without it,
        // findViewHolderForAdapterPosition can return null for an off-screen row and the click
        // throws a NullPointerException.
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recyclerView);
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private static void dialogClick(int viewId) {
        // Acts on the most recently shown dialog only, so it must be called while the intended
        // dialog is the latest. The idle then runs whatever the click posted.
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The note dialog's text field. */
    private static EditText noteText(Dialog note) {
        // Walks up two parents from the confirm button to a LinearLayout and takes its second
        // child. This depends on the dialog's layout nesting and breaks if that changes.
        return (EditText) ((LinearLayout) note.findViewById(R.id.explain_confirm).getParent().getParent()).getChildAt(1);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the next started intent consumes it, so successive calls walk through the started
        // screens in order. The class check fails fast if the app opened a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The camera screen's shutter (android:onClick="paizhao"), then the preview's confirm. */
    private static PicturePreviewActivity shoot(CameraActivity camera) {
        camera.findViewById(R.id.camera_shutter).performClick();
        return next(camera, PicturePreviewActivity.class);
    }

    /** Taps the "add picture" button at that position and takes one photo; the photo's row. */
    private static ImageBean photograph(ImageListActivity screen, int position) throws Exception {
        // The add-picture button of a row opens the capture dialog.
        tap(screen, position, R.id.item_imageView_ll);
        // the first photo asks for the capture mode, later ones only to take a photo
        boolean first = ShadowDialog.getLatestDialog().findViewById(R.id.single_acquisition) != null;
        // Clicking the matching option leads to the camera being started, which `next` then
        // builds.
        dialogClick(first ? R.id.single_acquisition : R.id.abroad_takephoto);
        // The list is read after the confirm: the photo is inserted at the tapped position and
        // pushes the add-picture row down one place. Photographing at 5 in the 8-row document
        // returns a type 2 row at 5, with the add button now at 6.
        shoot(next(screen, CameraActivity.class)).findViewById(R.id.confirm_ll).performClick();
        return list(screen).get(position);
    }

    /** Chooses the image at that position, edits it and picks invoice recognition; the invoice form. */
    private static InvoiceIdentificationActivity editAsInvoice(ImageListActivity screen, int position) throws Exception {
        // Choose mode must be on before the row's choose box exists and can be checked.
        screen.findViewById(R.id.image_list_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen, position, R.id.item_choose_rb);
        screen.findViewById(R.id.image_list_edit).performClick();
        // Edit is started for a result, so its intent is read with getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        final PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, edit).setup().get();
        // The image may still be loading, so the preview is confirmed only once its ImageView has
        // a drawable.
        assertTrue(Archive.await(() -> ((ImageView) preview.findViewById(R.id.image)).getDrawable() != null));
        preview.findViewById(R.id.confirm_ll).performClick();
        dialogClick(R.id.dialog_bill_tv);
        return next(preview, InvoiceIdentificationActivity.class);
    }

    private static void submit(ImageListActivity screen) throws Exception {
        // Clears earlier toasts so that a success toast from a previous submit cannot satisfy this
        // wait.
        ShadowToast.reset();
        screen.findViewById(R.id.image_list_submit).performClick();
        // Passes only once the upload's success text appears as the latest toast; otherwise
        // Archive.await returns false and the assertion fails.
        assertTrue(Archive.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** How many bytes the image server holds for that file of the document (-1: none). */
    private int serverImageSize(String name) throws Exception {
        // A GET for the stored file under the document's path. A non-200 status gives -1, and
        // getContentLength also gives -1 when the length is unknown, so callers test > 0.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "manage/show/image/BX2018060001/" + name).openConnection();
        return connection.getResponseCode() == 200 ? connection.getContentLength() : -1;
    }

    private List<String> serverFiles() throws Exception {
        // Fetches a fresh token for the user first, because the image list request takes it as a
        // parameter.
        String token = ((GetTokenBean) Archive.call(RetrofitHelper.getInstance().getService().getToken("zhangsan"))).getToken();
        ImageListBean list = (ImageListBean) Archive.call(RetrofitHelper.getInstance().getService()
                .getImageList("99", "BX2018060001", token));
        List<String> names = new ArrayList<String>();
        // Reads only the first barcode entry, which these tests expect to be BX2018060001.
        for (ImageListBean.BarcodelistBean.FilenameListBean file : list.getBarcodelist().get(0).getFilenameList()) {
            names.add(file.getFilename());
        }
        return names;
    }

    @Test
    public void listsTheTemplatesWithTheirNotesAndImages() throws Exception {
        // Expects the title to be the Title extra with a prefix added.
        ImageListActivity screen = open("BX2018060001", 8);
        assertEquals("单据差旅报销", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        List<ImageBean> list = list(screen);
        // Expected item type of each of the 8 rows in order. Type 3 rows are the add-picture rows
        // that later photos are inserted before.
        int[] types = {1, 2, 2, 3, 1, 3, 1, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.get(i).getItemType());
        }
        assertEquals("增值税发票", list.get(0).getTitle());
        assertEquals("审批单", list.get(6).getTitle());
        assertEquals("部门经理已审批", list.get(6).getInfor());
        assertTrue(list.get(6).isCheckflag());
        // Server image paths are built from the base url, document number and file name, followed
        // by a token query.
        assertEquals(url + "manage/show/image/BX2018060001/BX2018060001_1.jpg?token=YOUR_TOKEN", list.get(2).getPath());
        assertEquals("001", list.get(2).getRuletypecode());
        assertEquals(8, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * The fixed screen size makes scrolling to the last row and back rebind row 0, so this checks
     * that a rebound row shows its own title.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rowsKeepTheirContentAfterScrolling() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recyclerView);
        recycler.scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("增值税发票", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_textView)).getText().toString());
    }

    @Test
    public void singlePhotoJoinsItsGroupAndIsSubmitted() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        // Row 5 starts as the add-picture row of the group that holds type "003". The new photo
        // takes that position as an image row (type 2) of the same group.
        ImageBean photo = photograph(screen, 5);
        assertEquals(2, photo.getItemType());
        assertEquals("003", photo.getRuletypecode());
        // A fresh photo is local until submitted, which is what makes it count as new for the next
        // submit.
        assertFalse(photo.isFromNetwork());

        submit(screen);
        // After a successful submit the row is marked as submitted, and the server holds its name
        // and non-empty bytes.
        assertTrue(photo.isShowSubmit());
        assertTrue(serverFiles().contains(photo.getName()));
        assertTrue(serverImageSize(photo.getName()) > 0);

        // the next submit uploads only the photo taken since, and one with nothing new sends nothing
        ImageBean second = photograph(screen, 6);
        submit(screen);
        // newNum is read by reflection; 1 shows that the second submit counted only the photo
        // taken since the first.
        Field uploads = ImageListActivity.class.getDeclaredField("newNum");
        uploads.setAccessible(true);
        assertEquals(1, uploads.getInt(screen));
        assertTrue(serverFiles().contains(second.getName()));
        screen.findViewById(R.id.image_list_submit).performClick();
        // No wait is needed here: with nothing new, the toast is already the latest once the click
        // returns.
        assertEquals("没有需要提交的影像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedPictureTokenEndsTheSubmit() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        photograph(screen, 5);
        // The list's loaded bean is changed in place, so the submit sees the altered stpwd value.
        Field bean = ImageListActivity.class.getDeclaredField("imageListBean");
        bean.setAccessible(true);
        ((ImageListBean) bean.get(screen)).setStpwd("wrong");
        screen.findViewById(R.id.image_list_submit).performClick();
        // Taken right after the click, this is the progress dialog the submit shows. The test then
        // expects it closed once the network error toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Archive.await(() -> "网络异常，请稍后重试！！！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aNoteAboveAPhotoStillLetsThePhotoUpload() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        // Row 0's note is edited before the photo is taken, so the submit has a changed note as
        // well as a new image.
        tap(screen, 0, R.id.explain_tv);
        noteText(ShadowDialog.getLatestDialog()).setText("六月差旅");
        dialogClick(R.id.explain_confirm);
        ImageBean photo = photograph(screen, 5);

        submit(screen);
        assertTrue(serverImageSize(photo.getName()) > 0);
    }

    @Test
    public void aPhotoEditedAsAnInvoiceIsSubmittedAndLeavingSaysSo() throws Exception {
        final List<String> results = new ArrayList<String>();
        // Static callback, so it is registered before the activity opens and receives whatever the
        // activity hands on when it is left.
        ImageListActivity.setOnResult(results::add);
        ImageListActivity screen = open("BX2018060001", 8);
        ImageBean photo = photograph(screen, 5);
        // The form's title_right saves the recognised invoice onto row 5 and returns to the list.
        editAsInvoice(screen, 5).findViewById(R.id.title_right).performClick();
        assertEquals("invoice", photo.getBillType());
        screen.findViewById(R.id.title_right).performClick();

        submit(screen);
        assertTrue(serverFiles().contains(photo.getName()));
        assertTrue(serverImageSize(photo.getName()) > 0);
        screen.findViewById(R.id.title_left).performClick();
        dialogClick(R.id.exit_confirm);
        // "1" after a successful submit, against "0" when the list is left without one (see
        // leavingHandsTheResultOn).
        assertEquals("1", results.get(0));
    }

    @Test
    public void continuousPhotosComeBackTogether() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        tap(screen, 3, R.id.item_imageView_ll);
        dialogClick(R.id.continuous_acquisition);
        // In continuous mode the camera is started for a result, unlike the single-shot path that
        // `photograph` uses.
        Intent cameraIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        for (int shot = 0; shot < 2; shot++) {
            PicturePreviewActivity preview = shoot(camera);
            preview.findViewById(R.id.confirm_ll).performClick();
            // Robolectric does not deliver results between built activities, so each preview's
            // result is handed to the camera by hand with request code 100.
            shadowOf(camera).callOnActivityResult(100, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        }
        camera.findViewById(R.id.camera_confirm).performClick();
        // The camera's collected result reaches the list the same way.
        shadowOf(screen).callOnActivityResult(100, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        List<ImageBean> list = list(screen);
        // Two photos inserted at 3 grow 8 rows to 10: both photos take group "001" at 3 and 4, and
        // the add-picture row moves from 3 to 5.
        assertEquals(10, list.size());
        assertEquals("001", list.get(3).getRuletypecode());
        assertEquals("001", list.get(4).getRuletypecode());
        assertEquals(3, list.get(5).getItemType());
    }

    @Test
    public void deletingAChosenImage() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        screen.findViewById(R.id.image_list_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 is the second server image of the "001" group, stored as BX2018060001_1.jpg.
        tap(screen, 2, R.id.item_choose_rb);
        assertTrue(((CheckBox) ((RecyclerView) screen.findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_choose_rb)).isChecked());
        screen.findViewById(R.id.image_list_delete).performClick();
        dialogClick(R.id.delete_confirm);
        // Deletion also goes through the server, so the wait covers its round trip before the file
        // list is checked.
        assertTrue(Archive.await(() -> list(screen).size() == 7));
        assertFalse(serverFiles().contains("BX2018060001_1.jpg"));
        assertTrue(serverFiles().contains("BX2018060001_2.jpg"));

        screen.findViewById(R.id.title_right).performClick();
        // After removing row 2 the types read {1,2,3,1,3,1,3}, so position 4 is now the second
        // group's add-picture row.
        ImageBean photo = photograph(screen, 4);
        submit(screen);
        assertTrue(serverImageSize(photo.getName()) > 0);
    }

    @Test
    public void anEmptyCheckedNoteStopsTheSubmit() throws Exception {
        // This document's 4 rows include a note that is checked but empty at row 2, so submitting
        // first opens the note editor.
        ImageListActivity screen = open("BX2018060002", 4);
        screen.findViewById(R.id.image_list_submit).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertNotNull(note.findViewById(R.id.explain_confirm));
        noteText(note).setText("已审批");
        dialogClick(R.id.explain_confirm);
        assertEquals("已审批", list(screen).get(2).getInfor());
        // The note is stored on the row and flagged as changed. The loop below expects no dialog
        // left showing, so no upload progress follows.
        assertTrue(list(screen).get(2).isUpdateExplain());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void notesOpenTheEditorOrATip() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        // Row 4 has no note yet, so its note button opens the editor at once.
        tap(screen, 4, R.id.explain_tv);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.explain_confirm));
        ShadowDialog.getLatestDialog().dismiss();

        tap(screen, 6, R.id.explain_tv);
        // Row 6 already has a note from the server, so its button shows the note in a popup window
        // instead. Tapping that popup opens the editor filled with the same text.
        TextView tip = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("部门经理已审批", tip.getText().toString());
        tip.performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        assertEquals("部门经理已审批", noteText(editor).getText().toString());
    }

    @Test
    public void editingWithRecognitionReachesTheInvoiceForm() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        // Row 1 is a server image, so this edits a downloaded picture rather than a new photo.
        final InvoiceIdentificationActivity form = editAsInvoice(screen, 1);
        final TextView code = (TextView) form.findViewById(R.id.invoicecode_et);
        // Recognition fills the form in the background, so the values are read only once the code
        // field has text.
        assertTrue(Archive.await(() -> code.getText().length() > 0));
        assertEquals("3200171320", code.getText().toString());
        assertEquals("江苏某某酒店有限公司", ((TextView) form.findViewById(R.id.sailname_et)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.inspect_success_layout).getVisibility());
        assertEquals("有", ((TextView) form.findViewById(R.id.signatureflag_et)).getText().toString());
        form.findViewById(R.id.title_right).performClick();

        ImageBean edited = list(screen).get(1);
        assertEquals("invoice", edited.getBillType());
        assertEquals("00561234", edited.getInvoicedataBean().getInvoicenum());
        assertTrue(edited.getInvoicedataBean().isCheckflag());
        // After recognition is saved, the row is no longer marked as coming from the network.
        assertFalse(edited.isFromNetwork());
    }

    @Test
    public void tappingAnImageOpensTheViewerThere() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        tap(screen, 2, R.id.item_imageView);
        // Row 2 is the second of the two images in its group, so the viewer shows "2/2" and its
        // pager starts at index 1.
        ImageActivity viewer = next(screen, ImageActivity.class);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.image_num_tv)).getText().toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void leavingHandsTheResultOn() throws Exception {
        final List<String> results = new ArrayList<String>();
        ImageListActivity.setOnResult(results::add);
        ImageListActivity screen = open("BX2018060001", 8);
        screen.findViewById(R.id.title_left).performClick();
        dialogClick(R.id.exit_confirm);
        // "0" because nothing was submitted, and the exit confirm also finishes the list.
        assertEquals("0", results.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unreadableTicketKeepsTheFormEmpty() throws Exception {
        ImageListActivity screen = open("BX2018060001", 8);
        tap(screen, 5, R.id.item_imageView_ll);
        // A blank 300 by 200 JPEG with no ticket on it.
        Intent ticket = new Intent().putExtra("bitmap", Pictures.file(Pictures.jpeg(300, 200)).getPath())
                .putExtra("fileName", "ticket.jpg").putExtra("from", "camera");
        TicketIdentificationActivity form = Robolectric.buildActivity(TicketIdentificationActivity.class, ticket).setup().get();
        // About one second in total: sleeping lets any reply arrive on another thread, and idling
        // runs whatever it posts, before the empty field is checked.
        for (int i = 0; i < 100; i++) { // the server's answer, if any, lands on the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", ((TextView) form.findViewById(R.id.fromplace_et)).getText().toString());
        form.findViewById(R.id.title_right).performClick();
        ImageBean bill = list(screen).get(5);
        // Saving the form still marks row 5 as a train bill, keeping the departure field empty.
        assertEquals("train", bill.getBillType());
        assertEquals("", bill.getTraindataBean().getFromplace());
    }

    @Test
    public void previewCropsToTheViewfinderAndRotates() throws Exception {
        // A 640 by 480 picture with a 320 by 512 viewfinder at the origin.
        Intent shot = new Intent().putExtra("test", Pictures.file(Pictures.jpeg(640, 480)).getPath())
                .putExtra("leftX", 0).putExtra("topY", 0).putExtra("width", 320).putExtra("height", 512)
                .putExtra("from", "camera").putExtra("fileName", "shot.jpg");
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, shot).setup().get();
        ImageView image = (ImageView) preview.findViewById(R.id.image);
        android.graphics.Bitmap cropped = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(320, cropped.getWidth());
        // The cropped bitmap keeps the viewfinder width of 320; its height is 477.
        assertEquals(477, cropped.getHeight());
        preview.findViewById(R.id.left_rotate_ll).performClick();
        // Turning left swaps the sides, so the width becomes 477.
        assertEquals(477, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        preview.findViewById(R.id.image_enhancement_iv).performClick();
        // After the enhancement step the test expects a width of 320 again.
        assertEquals(320, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void editingANetworkImageWaitsForItsDownload() throws Exception {
        // Port 0 binds any free port. The socket accepts the connection but never replies, so the
        // image download never completes.
        ServerSocket silent = new ServerSocket(0); // takes the connection and never answers
        Intent edit = new Intent().putExtra("test", "http://127.0.0.1:" + silent.getLocalPort() + "/a.jpg")
                .putExtra("from", "edit").putExtra("isNet", true).putExtra("fileName", "a.jpg");
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, edit).setup().get();
        preview.findViewById(R.id.left_rotate_ll).performClick();
        preview.findViewById(R.id.auto_levels_iv).performClick();
        preview.findViewById(R.id.confirm_ll).performClick();
        // Confirm has no effect while the download is pending, so the preview stays open.
        assertFalse(preview.isFinishing());
        // Closed at the end so the port is released for later tests.
        silent.close();
    }

    @Test
    public void theCameraScreenWatchesThePhoneAgainAfterAPause() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Runs the camera screen through pause and then resume.
        Robolectric.buildActivity(CameraActivity.class).setup().pause().resume();
        // SensorControler.getInstance returns the same object the camera screen uses, so this
        // checks that resuming registers it again.
        assertTrue(shadowOf(sensors).hasListener(SensorControler.getInstance(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void theCameraIsAskedToFocusOnceThePhoneSettles() {
        SensorControler sensor = SensorControler.getInstance(RuntimeEnvironment.getApplication());
        final List<String> focus = new ArrayList<String>();
        // Records each focus request the controller makes.
        sensor.setCameraFocusListener(() -> focus.add("focus"));
        android.hardware.Sensor accelerometer = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        sensor.start();
        // Timestamps are in nanoseconds, so the four events come 0.3 s apart.
        sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(0L).setValues(new float[]{0f, 9.8f, 0f}).build());
        sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(300000000L).setValues(new float[]{0f, 9.8f, 0.1f}).build());
        // After two readings, the second slightly moved, no focus has been requested yet.
        assertTrue(focus.isEmpty());
        sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(600000000L).setValues(new float[]{0f, 9.8f, 0.1f}).build());
        sensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(900000000L).setValues(new float[]{0f, 9.8f, 0.1f}).build());
        // Two more unchanged readings, 0.6 s after the movement, produce exactly one request.
        assertEquals(1, focus.size());
        // Stopping matters because the controller is a shared instance that later tests reuse.
        sensor.stop();
    }
}
