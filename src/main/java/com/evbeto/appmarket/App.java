/*
 * Sets up the application process at startup: it configures the shared EasyHttp client, then, on a
 * background thread and only after the first launch, initialises Glide, account, play, X5,
 * download clean-up, memory callbacks, the FastCleanService and AppInitializer. That
 * initialisation runs only in the main process, while Umeng push registration runs in whichever
 * process calls initByThread. The static instance set in onCreate is what the database helpers use
 * to reach an application Context.
 */
package com.evbeto.appmarket;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.push.PushDispatcher;
import com.sdk.lib.push.helper.IUMPushHelper;
import com.sdk.lib.push.service.UMengPushIntentService;
import com.sdk.lib.push.token.PushTokenHelper;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.http.RequestEncryptInterceptor;
import com.evbeto.appmarket.service.FastCleanService;
import com.evbeto.appmarket.util.AppInitializer;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class App extends Application implements IUMPushHelper {

	/**
	 * Debug switch passed to EasyHttp logging, PlayLib and Umeng logging; it is false unless
	 * changed before onCreate runs.
	 */
	public boolean mDebug = false;

	/**
	 * Registered from the init thread; it forwards memory pressure to Glide so cached bitmaps are
	 * released.
	 */
	private ComponentCallbacks2 memoryCallbacks = new ComponentCallbacks2() {
		@Override
		public void onTrimMemory(int i) {
			StatisticsLogger.info(App.class, "onTrimMemory i:" + i);
			// Only TRIM_MEMORY_UI_HIDDEN gets an extra full memory clear; every level, that one
			// included, is then forwarded to Glide below.
			switch (i) {
				case TRIM_MEMORY_UI_HIDDEN: {
					Glide.get(App.this.getApplicationContext()).clearMemory();
					break;
				}
			}
			Glide.get(App.this.getApplicationContext()).onTrimMemory(i);
		}

		@Override
		public void onConfigurationChanged(Configuration configuration) {
		}

		@Override
		public void onLowMemory() {
			StatisticsLogger.info(App.class, "onLowMemory");
			Glide.get(App.this.getApplicationContext()).clearMemory();
		}
	};

	/**
	 * Hostname check that hands each call to the platform default verifier, so its result is the
	 * default verifier's result; it is installed on the EasyHttp client below.
	 */
	public class UnSafeHostnameVerifier implements HostnameVerifier {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance returns this object for any code that runs later in startup.
		instance = this;
		MultiDex.install(this);
		initEasyHttp(mDebug);
		initByThread(true);
	}

	public void initByThread(final boolean registerPush) {
		// When SPUtil reports a first entry, no thread starts, so nothing below runs and push is
		// not registered by this call.
		if (!SPUtil.isFirstEnter(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// An empty name from getCurrentProcessName never equals the package name, so
					// the main-process work is skipped when the pid lookup fails.
					if (App.this.getPackageName().equals(App.this.getCurrentProcessName())) {
						// 设置Glide使用的View tag id
						ViewTarget.setTagId(R.id.id_glide_tag);
						GioneeAccount.inite(App.this.getApplicationContext());
						PlayLib.getInstance().init(App.this, App.this.mDebug);
						initX5();
						deleteLowVersionDownloads();
						registerComponentCallbacks(memoryCallbacks);
						FastCleanService.startService(App.this);
						
						new AppInitializer().init(App.this.getApplicationContext());
					}
					// Runs outside the main-process check, so with registerPush true every process
					// that reaches this point registers Umeng push.
					if (registerPush) {
						PushDispatcher.registerUmengPush(App.this, App.this);
					}
				}
			}).start();
		}
	}

	private String getCurrentProcessName() {
		String currentProcessName = "";
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService
				(Context.ACTIVITY_SERVICE);
		// Scans all running processes of this app; if several entries shared the pid, the last
		// match would be the one returned.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				currentProcessName = process.processName;
			}
		}
		return currentProcessName;
	}

	private void initEasyHttp(boolean isDebug) {
		EasyHttp.init(this);
		// Sets 15 000 ms read, write and connect timeouts, 3 retries starting at 500 ms with a 500
		// ms increase, no caching with a 10 MiB cap and cache version 1; RequestEncryptInterceptor
		// is added last, after the base URL has been built from the host SystemUtil returns.
		EasyHttp.getInstance().setBaseUrl("http://" + SystemUtil.getFPSdkServerHost(this) + "/v1/").debug("RxEasyHttp", isDebug)
				.setReadTimeOut(15 * 1000).setWriteTimeOut(15 * 1000).setConnectTimeout(15 * 1000)
				.setRetryCount(3).setRetryDelay(500).setRetryIncreaseDelay
				(500).setCacheMode(CacheMode.NO_CACHE).setCacheMaxSize(10 * 1024 * 1024)
				.setCacheVersion(1).setHostnameVerifier(new UnSafeHostnameVerifier())
				.setCertificates().addInterceptor(new RequestEncryptInterceptor(this));
	}

	private void initX5() {
		// Both callbacks are empty, so nothing waits for X5 to finish initialising.
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean b) {
			}

			@Override
			public void onCoreInitFinished() {
			}
		});
	}

	/**
	 * 移除因为版本升级对应的低版本下载的资源
	 */
	private void deleteLowVersionDownloads() {
		// Exceptions are swallowed, so a failed clean-up never stops the rest of the init thread.
		try {
			int versionCode = SystemUtil.getAppVersionCode(getApplicationContext());
			DownloadTask.deleteLowVersion(getApplicationContext(), getPackageName(), versionCode);
		} catch (Exception e) {
		}
	}

	protected static App instance = null;

	public static App getInstance() {
		if (null == instance) {
			instance = new App();
		}
		return instance;
	}

	@Override
	public void registerUmPush(final Context context) {
		// Umeng logging follows mDebug; the message secret is read from SystemUtil and
		// initialisation happens before the PushAgent is obtained.
		UMConfigure.setLogEnabled(mDebug);
		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,
				SystemUtil.getUmengMessageSecret(context, ""));
		MobclickAgent.openActivityDurationTrack(false);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setPushIntentServiceClass(UMengPushIntentService.class);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String device) {
				// On success the device token is handed to PushTokenHelper; failures are ignored,
				// so no token is stored.
				PushTokenHelper.getUMengPushTokenId(context, device);
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});
	}

}
