/*
 * React Native module that downloads a file from a given URL to external storage while a modal
 * percent dialog is shown, then opens the system installer for it. showProgress builds the dialog
 * on the calling thread and starts a worker thread that runs run(); run streams the response to
 * Test.apk, updates and cancels the dialog, and calls update. update starts the installer only
 * when the archive's package name and signatures match this app's, and then finishes the activity.
 * downloadUrl and the static dialog are fields shared with the worker, so a second call changes
 * what a running thread later reads.
 */
package com.cyvonia.gmt.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class NectarProgressModule extends ReactContextBaseJavaModule implements Runnable{
	private Activity activity;
	private String downloadUrl;
	/**
	 * Written only by the worker thread.
	 */
	private int percent;
	private static ProgressDialog progressDialog;

	public NectarProgressModule(ReactApplicationContext reactContext, Activity activity) {
		super(reactContext);
		this.activity = activity;
	}

	@Override
	public String getName() {
		return "NectarProgressModule";
	}

	//显示进度
	@ReactMethod
	public void showProgress(final String url){
		// Stored in a field because run() reads it on the worker thread.
		downloadUrl = url;
		//创建ProgressDialog对象
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMax(100);
		progressDialog.setTitle("正在下载");
		// 设置进度条风格，风格为长形
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 的进度条是否不明确
		progressDialog.incrementProgressBy(0);
		progressDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The download updates and closes this dialog, so it starts once the dialog exists.
		downloadFile();
	}

	@Override
	public void run() {
		try {
			// 获取文件大小
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			int contentLength = conn.getContentLength();
			int code = conn.getResponseCode();
			if (code == 200) {
				// The file always goes to the root of external storage as Test.apk, and
				// FileOutputStream overwrites any earlier download.
				String destFileDir = Environment.getExternalStorageDirectory()+"/";
				String destFileName = "Test.apk";
				File dir = new File(destFileDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, destFileName);
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = conn.getInputStream();
				// Reads in chunks of up to 1 MiB.
				byte[] buffer = new byte[1024 * 1024];
				int len;
				int sum = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					sum += len;
					// 计算百分比 (an answer without a length, -1, gives none)
					if (contentLength > 0) {
						// Example: 512,000 of 1,024,000 bytes gives 50. Doing the sum in double
						// stops sum*100 from overflowing int, which would happen past about 21 MB.
						percent = (int) ((double)sum*100 / contentLength);
						// 更新进度
						progressDialog.setProgress(percent);
					}
				}
				fos.flush();
				fos.close();
				is.close();
				conn.disconnect();
				// The dialog is cancelled before update, so it is gone when the installer opens.
				progressDialog.cancel();
				update(destFileDir+destFileName);
			} else {
				// Toast 需在主线程显示
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "网络连接错误！请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
				progressDialog.cancel();
			}
		} catch (MalformedURLException e) {
			// A bad URL only cancels the dialog, with no message shown.
			progressDialog.cancel();
		} catch (IOException e) {
			e.printStackTrace();
			progressDialog.cancel();
		}
	}

	// 下载更新文件
	private void downloadFile() {
		Thread thread = new Thread(this);
		thread.start();
	}

	// 安装软件: only a package of this app, signed as this app is
	private void update(String filename) {
		PackageManager pm = activity.getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, and the
		// check below treats that as a mismatch.
		PackageInfo apk = pm.getPackageArchiveInfo(filename, PackageManager.GET_SIGNATURES);
		try {
			PackageInfo self = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (apk == null || !self.packageName.equals(apk.packageName)
					|| !Arrays.equals(self.signatures, apk.signatures)) {
				// A rejected archive is deleted so it does not stay on storage.
				new File(filename).delete();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "安装包校验失败", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be read, the file is kept and no message is
			// shown.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(filename)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
		// The activity finishes once the installer intent has been started.
		activity.finish();
	}
}
