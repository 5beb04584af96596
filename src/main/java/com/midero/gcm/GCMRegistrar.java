/*
 * Manages GCM registration for one host activity: a lazily created singleton reads all its
 * settings from SNotifyConfig, which init() must fill before getInstance() succeeds.
 * registerDevice checks Google Play services and the network, then starts
 * SRegistrationIntentService. The service's result comes back as a local REGISTRATION_COMPLETE
 * broadcast, and it reaches the callback only while the receiver is registered, between
 * onActivityResume and onActivityPause. The callback passed last is kept in m_view and gets the
 * dialog and result calls from every path.
 */
package com.midero.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * 管理向 Google 註冊 GCM push 的資訊
 */
public class GCMRegistrar {

	private final static String TAG = "[" + GCMRegistrar.class.getSimpleName() + "]";

	/**
	 * Created on the first getInstance() call and kept in this static field after that.
	 */
	private static GCMRegistrar s_instance = null;

	// 註冊 push 的結果
	private BroadcastReceiver m_registrationBroadcastReceiver = null;
	/**
	 * Shared by registerDevice, checkClientIdCorrect, the broadcast receiver and the dialog
	 * helpers. Each new call replaces it, so a late broadcast goes to whichever callback was set
	 * last.
	 */
	private ICheckTokenAvailableCallback m_view = null;

	private GCMRegistrar() { 
		m_registrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing or empty errorMsg extra means success. For example, an intent with
				// errorMsg "Timeout" shows that alert, while one with no extra calls
				// onGCMRegistrarComplete. The loading dialog is dismissed in both cases.
				String errorMsg = (null != intent) ? intent.getStringExtra(SDefine.DEF_REGISTER_ERROR_MSG) : null;

				// If no callback has been set yet, the broadcast is dropped without any call.
				if (null != m_view) {
					m_view.dismissLoadingDialog();

					if (null != errorMsg && errorMsg.length() > 0)
						m_view.showAlertDialog(errorMsg);
					else
						m_view.onGCMRegistrarComplete();

				}
			}
		};
	}

	/** 取得 singleton instance */
	public static GCMRegistrar getInstance() {

		// The instance is created before the config check, so a call made before init() still
		// stores it and then throws.
		if (s_instance == null) {
			s_instance = new GCMRegistrar();
		}

		if (!SNotifyConfig.getInstance().isInitial())
			throw new RuntimeException("GCMRegistrar 尚未初始化： GCMRegistrar.init()");

		return s_instance;
	}

	/**
	 * 初始設定
	 * 
	 * @param activity
	 * @param postPushTokenUrl
	 * @param gcmSenderId
	 * @param appId
	 * @param appVersionName
	 */
	public static void init(Activity activity, String postPushTokenUrl, String gcmSenderId, String appId, String appVersionName) {
		SNotifyConfig.getInstance().init(activity, postPushTokenUrl, gcmSenderId, appId, appVersionName);
	}



	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SNotifyConfig.getInstance().getActivity());

		if (resultCode != ConnectionResult.SUCCESS) {
			dismissLoadingDialog();

			Log.i(TAG, "checkPlayServices ConnectionResult Error");

			// A recoverable code shows Play services' own dialog with
			// PLAY_SERVICES_RESOLUTION_REQUEST as the request code. Other codes get a plain alert.
			// Either way the caller stops registering.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) { // 安裝或升級 Google play service APK
				GooglePlayServicesUtil
				.getErrorDialog(resultCode, SNotifyConfig.getInstance().getActivity(), SDefine.PLAY_SERVICES_RESOLUTION_REQUEST)
				.show();
			} else {
				showErrorMsg("This device is not supported.");
			}
			return false;
		}
		return true;
	}

	/** 向 Google 要求註冊 device, 取得 token */
	public void registerDevice(ICheckTokenAvailableCallback callback) {
		// The callback is stored before the null check, so passing null also clears the earlier
		// callback for later broadcasts.
		m_view = callback;
		if (null == m_view) {
			Log.e(TAG, "checkClientIdCorrect: callback = null");
			return;
		}

		Activity activity = SNotifyConfig.getInstance().getActivity();

		// Play services are checked first, then the network, and the service starts only when both
		// pass. Each failure path dismisses the loading dialog before it alerts.
		if (true == checkPlayServices()) {
			if (true == SUtils.isNetworkAvailable()) {

				// 如下：開始，註冊，取得GCM token
				activity.startService(new Intent(activity, SRegistrationIntentService.class));
			} else {
				showErrorMsg(activity.getString(R.string.general_noConnection));
			}
		}
	}

	public void onActivityResume() {
		// Results broadcast after onActivityPause and before the next onActivityResume are not
		// received.
		LocalBroadcastManager.getInstance(SNotifyConfig.getInstance().getActivity()).registerReceiver(
				m_registrationBroadcastReceiver, new IntentFilter(SDefine.REGISTRATION_COMPLETE));
	}

	public void onActivityPause() {
		LocalBroadcastManager.getInstance(SNotifyConfig.getInstance().getActivity()).unregisterReceiver(
				m_registrationBroadcastReceiver);
	}

	/**
	 * 取得 clientId
	 */
	public String getClientId() {
		return SNotifyConfig.getInstance().getClientId();
	}

	/**
	 * 取得 token
	 */
	public String getGcmToken() {
		return SNotifyConfig.getInstance().getGcmToken();
	}

	/**
	 * 清除已儲存的註冊資訊，並回報 token 不符合 (一律回傳 false)
	 */
	public void checkClientIdCorrect(ICheckTokenAvailableCallback callback) {
		m_view = callback;
		if (null == m_view) {
			Log.e(TAG, "checkClientIdCorrect: callback = null");
			return;
		}

		SharedPreferences sharedPreferences = SNotifyConfig.getSharedPreferences(SNotifyConfig.getInstance().getActivity());

		// Removes the sent flag, sender ID, client ID and post URL, so the next registration does
		// not find these cached values. Each removal is applied on its own, asynchronously.
		sharedPreferences.edit().remove(SDefine.SENT_TOKEN_TO_SERVER).apply();
		sharedPreferences.edit().remove(SDefine.GCM_SENDER_ID).apply();
		sharedPreferences.edit().remove(SDefine.CLIENT_ID).apply();
		sharedPreferences.edit().remove(SDefine.POST_GCM_TOKEN_URL).apply();

		m_view.checkTokenResult(false);
	}

	private void dismissLoadingDialog() {
		if (null != m_view) {
			m_view.dismissLoadingDialog();
		}
	}

	private void showErrorMsg(String errorMsg) {
		dismissLoadingDialog();

		// A null or empty message only dismisses the loading dialog.
		if (null != m_view && null != errorMsg && errorMsg.length() > 0) {
			m_view.showAlertDialog(errorMsg);
		}
	}
}
