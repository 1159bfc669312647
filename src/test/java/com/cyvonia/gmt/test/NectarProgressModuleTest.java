/*
 * Tests NectarProgressModule.showProgress against a local HTTP server that serves a fixed byte
 * array as /app.apk. The module downloads off the main thread to Test.apk in external storage. It
 * then checks the downloaded package's signature against the installed app's and either starts the
 * installer or shows a toast and removes the file. Because that work is asynchronous, the tests
 * poll, idling the main looper where needed, until an intent, toast or dialog change appears. They
 * give up after 500 tries of 20 ms.
 */
package com.cyvonia.gmt.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import host.ReactHost;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** showProgress downloads the update from a server of the test's own and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class NectarProgressModuleTest {
    /**
     * The body is only read back and compared; the signature checked comes from the package
     * manager shadow, not from these bytes.
     */
    private static final byte[] APK = "PK fake package".getBytes();
    private HttpServer server;
    private Activity activity;
    private NectarProgressModule module;
    private File file;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        file = new File(Environment.getExternalStorageDirectory(), "Test.apk");
        activity = Robolectric.setupActivity(Activity.class);
        module = new NectarProgressModule(ReactHost.resumedOn(activity), activity);
        // The installed app is given one fixed signature, and each test sets the downloaded file's
        // to match it or not.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("a1b2c3")};
    }

    /** What the device's package parser reads from the downloaded file. */
    private void downloadedPackageSignedWith(String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = activity.getPackageName();
        info.signatures = new Signature[]{new Signature(signature)};
        // Keyed by the download path, so it must be the same file the module writes.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
    }

    /** The toast the module shows from its download thread, once the main looper has run it. */
    private static String toast() throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds; idling runs the toast the download thread
        // posted.
        for (int i = 0; ShadowToast.getTextOfLatestToast() == null && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadsAndStartsTheInstaller() throws Exception {
        downloadedPackageSignedWith("a1b2c3");
        module.showProgress(url("/app.apk"));
        Intent install = null;
        for (int i = 0; install == null && i < 500; i++) {
            Thread.sleep(20);
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data points at the downloaded file, whose bytes must equal what the server
        // sent.
        assertEquals(file.getPath(), install.getData().getPath());
        assertEquals(new String(APK), new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aPackageSignedByAnotherKeyIsNotInstalled() throws Exception {
        // With a mismatched signature the module toasts, starts no installer and deletes the file.
        downloadedPackageSignedWith("d4e5f6");
        module.showProgress(url("/app.apk"));
        assertEquals("安装包校验失败", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(file.exists());
    }

    @Test
    public void aLostConnectionClosesTheDialog() throws Exception {
        // Binding port 0 and then closing it leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        module.showProgress("http://127.0.0.1:" + closed.getLocalPort() + "/app.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; dialog.isShowing() && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailingServerShowsTheNetworkToast() throws Exception {
        // HttpServer answers 404 for a path with no context, and the module reports that with the
        // network toast.
        module.showProgress(url("/missing.apk"));
        assertEquals("网络连接错误！请检查网络", toast());
    }
}
