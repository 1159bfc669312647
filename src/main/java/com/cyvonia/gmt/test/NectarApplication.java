/*
 * Application that hosts one React Native instance whose setup is driven by the Intent given to
 * setIntent: it supplies the main component name, the app info JSON, the bundle asset name and the
 * JS module name. setIntent and setNectarPackage must be called before the host builds its
 * instance manager, because getIntent() and getNectarPackage() are read at that time. For a
 * non-head component a Back dev option is added that broadcasts ACTION_NECTAR_BACK_APP. When the
 * info's type is "debug", a reload broadcast carrying the web socket and the token is sent.
 */
package com.cyvonia.gmt.test;

import android.app.Application;
import android.content.Intent;

import cn.jpush.reactnativejpush.JPushPackage;
import cn.reactnative.modules.update.UpdateContext;
import cn.reactnative.modules.update.UpdatePackage;

import com.evdelin.bridge.JavaBridgePackage;
import com.minovel.VATDetectLine.utils.MyVATReactPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.devsupport.DevOptionHandler;
import com.facebook.react.devsupport.DevServerHelper;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.cyvonia.gmt.test.customclient.CustomHttpPackage;
import com.cyvonia.image.utils.ImageReactPackage;
import com.cyvonia.jqwatermark.CustomPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.philipphecht.RNDocViewerPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.rnfs.RNFSPackage;
import com.theweflex.react.WeChatPackage;
import com.zphhhhh.speech.SpeechPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class NectarApplication extends Application implements ReactApplication {
	private NectarPackage nectarPackage;
	/**
	 * Set from the intent's JSON each time an instance manager is created; if parsing fails, it
	 * keeps its earlier value.
	 */
	NectarAppInfo info;
	private ReactInstanceManager mReactInstanceManager;
	public Intent intent;
	/**
	 * Both flags are passed to JPushPackage as given.
	 */
	private boolean SHUTDOWN_TOAST = false;
	private boolean SHUTDOWN_LOG = false;

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setNectarPackage(NectarPackage nectarPackage) {
		this.nectarPackage = nectarPackage;
	}

	public NectarPackage getNectarPackage() {
		return nectarPackage;
	}

	

	private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {


		@Override
		protected ReactInstanceManager createReactInstanceManager() {
			mReactInstanceManager = super.createReactInstanceManager();
			// equals is called directly on the extra, so the intent must carry mainComponentName.
			if (!getIntent().getStringExtra("mainComponentName").equals(NectarActivity.HEAD_COMPONENT)) {
				mReactInstanceManager.getDevSupportManager().addCustomDevOption("Back", new DevOptionHandler() {
					@Override
					public void onOptionSelected() {
						Intent intent = new Intent();
						intent.setAction(NectarAppInfo.ACTION_NECTAR_BACK_APP);
						getApplicationContext().sendBroadcast(intent);
					}
				});
			}

			String appInfoString = getIntent().getStringExtra("NectarAppInfo");
			try {
				// A malformed JSON string is only logged; the manager is still returned and no
				// reload broadcast is sent.
				info = NectarAppInfo.fromJson(new JSONObject(appInfoString));
				if (info.type.equals("debug")) {
					Intent intent = new Intent();
					// The reload action comes from DevServerHelper for this context, and it
					// carries the JS proxy flag, the web socket and the token taken from the
					// parsed info.
					intent.setAction(DevServerHelper.getReloadAppAction(getApplicationContext()));
					intent.putExtra("jsproxy", true);
					intent.putExtra("webSocket", info.webSocket);
					intent.putExtra("token", info.token);
					sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mReactInstanceManager;
		}

		@Override
		public boolean getUseDeveloperSupport() {
			return false;
		}

		@Override
		protected List<ReactPackage> getPackages() {
			// The list keeps this order; the Nectar package is whatever setNectarPackage stored
			// when the packages are requested.
			return Arrays.<ReactPackage>asList(
					new MainReactPackage(),
					getNectarPackage(),
					new RCTCameraPackage(),
					new CustomHttpPackage(),
					new RNDeviceInfo(),
					new RNFSPackage(),
					new ImagePickerPackage(),
					new UpdatePackage(),
					new JavaBridgePackage(),
					new PickerPackage(),
					new JPushPackage(SHUTDOWN_TOAST,SHUTDOWN_LOG),
					new ImageResizerPackage(),
					new RNDocViewerPackage(),
					new MyVATReactPackage(),
					new CustomPackage(),
					new WeChatPackage(),
					new  SpeechPackage(),
					new ImageReactPackage()
			);
		}

		@Nullable
		@Override
		protected String getBundleAssetName() {
			// ReactNativeHost uses the file path from getJSBundleFile when that is non-null, and
			// otherwise uses this asset name from the intent.
			return getIntent().getStringExtra("BundleAssetName");
		}

		@Nullable
		@Override
		protected String getJSBundleFile() {
			// Path chosen by the update module for this application context; it may be null.
			return UpdateContext.getBundleUrl(NectarApplication.this);
		}

		@Override
		protected String getJSMainModuleName() {
			// Read again from whatever intent is current when the host asks for it.
			return getIntent().getStringExtra("JSMainModuleName");
		}
	};

	@Override
	public ReactNativeHost getReactNativeHost() {
		return mReactNativeHost;
	}

	/**
	 * @return 是否存在 React 实例
	 */
	public boolean hasInstance() {
		return mReactNativeHost.hasInstance();
	}

	/**
	 * 清除 React 实例
	 */
	public void clear() {
		// After clearing, the next request to the host builds a fresh manager and runs
		// createReactInstanceManager again with the intent current at that time.
		mReactNativeHost.clear();
	}
}
