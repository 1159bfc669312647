/*
 * Tests the app's Retrofit service against a local archive server from Archive.fresh(). That
 * server's base URL is registered as the putFile domain, so RetrofitUrlManager routes requests
 * there. Archive.call runs one call and returns either the parsed bean or an ApiException, so
 * tests assert on both outcomes. Most calls need a token from getToken, and the picture calls need
 * a second token from the server named by the document list's stip. Coverage runs through login,
 * listing, submit, delete, upload, recognition, invoice check and the mapping of failures to error
 * codes.
 */
package com.cyvonia.image.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvonia.image.bean.GetTokenBean;
import com.cyvonia.image.bean.IdentificationBackBean;
import com.cyvonia.image.bean.ImageListBean;
import com.cyvonia.image.bean.InvoiceCheckBean;
import com.cyvonia.image.bean.SuccessBean;
import com.sun.net.httpserver.HttpServer;

import host.Archive;
import host.Pictures;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Base64;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own Retrofit calls against the stand-in archive server. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveHttpTest {
    /**
     * The document barcode the archive holds; every listing, submit, upload and recognition uses
     * it.
     */
    private static final String BARCODE = "BX2018060001";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String url;
    private RetrofitService service;

    @Before
    public void setUp() throws Exception {
        url = Archive.fresh();
        service = RetrofitHelper.getInstance().getService();
        // Set after fresh() so each test's calls reach that test's server.
        RetrofitUrlManager.getInstance().putDomain("putFile", url);
    }

    private String token() throws Exception {
        // A known user gets a token; an unknown one gets sucessflag false and no token.
        return ((GetTokenBean) Archive.call(service.getToken("zhangsan"))).getToken();
    }

    private ImageListBean.BarcodelistBean document(String token) throws Exception {
        // The first entry of the barcode list is the document for BARCODE.
        return ((ImageListBean) Archive.call(service.getImageList("99", BARCODE, token))).getBarcodelist().get(0);
    }

    private static RequestBody json(String json) {
        return RequestBody.create(JSON, json);
    }

    @Test
    public void loginThenTheDocumentsTemplatesAndFiles() throws Exception {
        GetTokenBean unknown = (GetTokenBean) Archive.call(service.getToken("nobody"));
        assertEquals("false", unknown.getSucessflag());
        assertNull(unknown.getToken());

        ImageListBean list = (ImageListBean) Archive.call(service.getImageList("99", BARCODE, token()));
        // stip is the server base without its trailing slash, so it equals url minus its last
        // character.
        assertEquals(url.substring(0, url.length() - 1), list.getStip());
        assertEquals("1", list.getOcrenable());
        ImageListBean.BarcodelistBean document = list.getBarcodelist().get(0);
        // The document has three default rules; entry 2 has no file but a rule type name, check
        // flag and note, while entry 3 holds an invoice image.
        assertEquals(3, document.getRuleDefault().size());
        List<ImageListBean.BarcodelistBean.FilenameListBean> files = document.getFilenameList();
        assertEquals("", files.get(2).getFilename());
        assertEquals("审批单", files.get(2).getRuletypename());
        assertTrue(files.get(2).isCheckflag());
        assertEquals("部门经理已审批", files.get(2).getInfor());
        assertEquals("BX2018060001_1.jpg", files.get(3).getFilename());
        assertEquals("增值税发票", files.get(3).getRuletypename());

        // A token the server did not issue is refused with sucessflag false, not an exception.
        ImageListBean refused = (ImageListBean) Archive.call(service.getImageList("99", BARCODE, "forged"));
        assertEquals("false", refused.getSucessflag());
    }

    @Test
    public void submitThenDelete() throws Exception {
        String token = token();
        GetTokenBean submitted = (GetTokenBean) Archive.call(service.putFile("s1", token, json(
                "{\"typeflag\":\"3\",\"barcodelist\":[{\"barcode\":\"" + BARCODE + "\",\"filename\":["
                        + "{\"ruletypecode\":\"003\",\"infor\":\"出差\",\"checkflag\":false},"
                        + "{\"filename\":\"BX2018060001_1.jpg\",\"ruletypecode\":\"001\",\"infor\":\"\"},"
                        + "{\"filename\":\"new.jpg\",\"ruletypecode\":\"003\",\"infor\":\"\","
                        + "\"traindata\":{\"fromplace\":\"南京\"}}]}]}")));
        assertEquals("true", submitted.getSucessflag());
        // After submission the list grows from four files to five: new.jpg is appended with rule
        // 003 shown by name and its train data kept, and the file-less entry's note shows on entry
        // 1.
        List<ImageListBean.BarcodelistBean.FilenameListBean> files = document(token).getFilenameList();
        assertEquals("出差", files.get(1).getInfor());
        assertEquals(5, files.size());
        assertEquals("new.jpg", files.get(4).getFilename());
        assertEquals("火车票", files.get(4).getRuletypename());
        assertEquals("南京", files.get(4).getTraindata().getFromplace());

        // operatorflag 1 with a filelist removes those files, taking the list back to four.
        GetTokenBean deleted = (GetTokenBean) Archive.call(service.deletePicture(token, json(
                "{\"operatorflag\":\"1\",\"barcode\":\"" + BARCODE + "\",\"filelist\":[{\"filename\":\"new.jpg\"}]}")));
        assertEquals("true", deleted.getSucessflag());
        assertEquals(4, document(token).getFilenameList().size());
    }

    @Test
    public void pictureTokenUploadShowAndRemove() throws Exception {
        ImageListBean list = (ImageListBean) Archive.call(service.getImageList("99", BARCODE, token()));
        // Picture calls go to the host named by stip, registered as the token domain, using stuser
        // and stpwd from the same list.
        RetrofitUrlManager.getInstance().putDomain("token", list.getStip());
        String pictureToken = ((SuccessBean) Archive.call(service.getPictureToken(list.getStuser(), list.getStpwd()))).getToken();
        // A small JPEG from Pictures, sent as a multipart form with picture token, barcode and
        // target file name.
        File photo = Pictures.file(Pictures.jpeg(40, 30));
        List<MultipartBody.Part> parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", pictureToken).addFormDataPart("barcode", BARCODE)
                .addFormDataPart("filename", "up.jpg")
                .addFormDataPart("file", photo.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), photo))
                .build().parts();
        assertTrue(Archive.call(service.uploadMemberIcon(parts)) instanceof SuccessBean);
        String image = list.getStip() + "/manage/show/image/" + BARCODE + "/up.jpg?token=YOUR_TOKEN";
        // The image is fetched directly: 200 after upload and 404 after removePicture show it
        // appear and go.
        assertEquals(200, status(image));
        assertTrue(Archive.call(service.removePicture(BARCODE, "up.jpg", pictureToken)) instanceof SuccessBean);
        assertEquals(404, status(image));
        // A wrong password comes back as ApiException rather than a bean.
        assertTrue(Archive.call(service.getPictureToken(list.getStuser(), "wrong")) instanceof ApiException);
    }

    private static int status(String url) throws Exception {
        // Only the status code is read; the body is left unread.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private IdentificationBackBean.ImagelistBean recognise(byte[] jpeg) throws Exception {
        // The JPEG goes base64-encoded in imagelist.imagedata with type code 001; sucessflag is
        // checked before the first result is returned.
        String image = Base64.getEncoder().encodeToString(jpeg);
        IdentificationBackBean back = (IdentificationBackBean) Archive.call(service.identification("s1", token(), json(
                "{\"barcode\":\"" + BARCODE + "\",\"imagelist\":[{\"typecode\":\"001\",\"filename\":\"a.jpg\","
                        + "\"imagedata\":\"" + image + "\"}]}")));
        assertEquals("true", back.getSucessflag());
        return back.getImagelist().get(0);
    }

    @Test
    public void recognitionReadsTheInvoiceQrAndChecksTheLedger() throws Exception {
        // An invoice image carrying the ledger QR code is recognised with region [0, 0, 600, 400],
        // orientation 0 and every invoice field filled, check flag 1.
        IdentificationBackBean.ImagelistBean known = recognise(Pictures.invoice(Pictures.LEDGER_QR));
        assertTrue(known.isResultflag());
        assertEquals("[0, 0, 600, 400]", known.getRegion().toString());
        assertEquals(0f, known.getOrientation(), 0f);
        IdentificationBackBean.ImagelistBean.InvoicedataBean invoice = known.getInvoicedata();
        assertEquals("3200171130", invoice.getInvoicecode());
        assertEquals("08537640", invoice.getInvoicenum());
        assertEquals("20180612", invoice.getInvocedate());
        assertEquals("854.70", invoice.getNotaxmoney());
        assertEquals("12345678901234567890", invoice.getChecknum());
        assertEquals("1", invoice.getCheckflag());
        assertEquals("南京某某办公用品商店", invoice.getSailname());
        assertEquals("1000.00", invoice.getTotalmoney());

        // A QR code that reads but is not in the ledger still succeeds, with check flag 2 and the
        // not-found message.
        IdentificationBackBean.ImagelistBean unknown = recognise(Pictures.invoice("01,04,3200179999,00000001,10.00,20180601,1,X"));
        assertTrue(unknown.isResultflag());
        assertEquals("2", unknown.getInvoicedata().getCheckflag());
        assertEquals("查无此票", unknown.getResultinfor());

        // A plain image with no code fails recognition and carries no invoice data.
        IdentificationBackBean.ImagelistBean blank = recognise(Pictures.jpeg(300, 200));
        assertFalse(blank.isResultflag());
        assertNull(blank.getInvoicedata());
    }

    @Test
    public void invoiceCheckAgainstTheLedger() throws Exception {
        // invoicecheck goes to the putFile domain; a known code, number and date return the seller
        // name and state 1.
        InvoiceCheckBean found = (InvoiceCheckBean) Archive.call(service.invoicecheck("99", json(
                "{\"invoicecode\":\"3200171320\",\"invoicenum\":\"00561234\",\"invoicedate\":\"2018-05-20\"}")));
        assertTrue(found.isSuccess());
        assertEquals("江苏某某酒店有限公司", found.getData().getSalesName());
        assertEquals(1, found.getData().getState());
        InvoiceCheckBean missing = (InvoiceCheckBean) Archive.call(service.invoicecheck("99", json(
                "{\"invoicecode\":\"1\",\"invoicenum\":\"2\"}")));
        // An unknown code and number give success false with the same not-found message
        // recognition uses.
        assertFalse(missing.isSuccess());
        assertEquals("查无此票", missing.getMessage());
    }

    @Test
    public void failuresReachTheErrorConsumerAsApiException() throws Exception {
        // Binding and closing gives a port with no listener, so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        RetrofitUrlManager.getInstance().putDomain("putFile", "http://127.0.0.1:" + port + "/");
        ApiException down = (ApiException) Archive.call(service.invoicecheck("99", json("{}")));
        // A refused connection maps to Params.NETWORK_ERROR.
        assertEquals(Params.NETWORK_ERROR, down.getCode());

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The picture-token path answers with HTML where JSON is expected, which maps to
        // Params.PARSE_ERROR.
        html.createContext("/manage/auth/get", exchange -> {
            byte[] page = "<html>maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        html.start();
        try {
            RetrofitUrlManager.getInstance().putDomain("token", "http://127.0.0.1:" + html.getAddress().getPort());
            ApiException parse = (ApiException) Archive.call(service.getPictureToken("u", "p"));
            assertEquals(Params.PARSE_ERROR, parse.getCode());
        } finally {
            html.stop(0);
        }
    }
}
