/*
 * Collects app and device identifiers from Build, the system settings, the display and
 * SNotifyConfig, and returns them as strings. toString joins them for logging. The context is
 * taken once, when the object is built, from the activity configured in SNotifyConfig, so the
 * object should be built after init. Where a getter says so, the identifiers are hashed with
 * SUtils.md5String.
 */
package com.midero.gcm;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 跟取得 device 資訊有關
 */
class SDeviceInfo {

	private Context m_context = null;

	/**
	 * Taken once here, so getAppUid, getAndroidId and getWifiMacAddress do not see a later change
	 * to the configured activity.
	 */
	public SDeviceInfo() {
		m_context = SNotifyConfig.getInstance().getActivity();
	}

	/** 取得螢幕資訊 */
	private DisplayMetrics getDisplayMetrics(Activity mainActivity) {
		if (mainActivity == null)
			return null;

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		return localDisplayMetrics;
	}

	/** APP 版本號 */
	public String getAppVersionName() {
		String appVersion = SNotifyConfig.getInstance().getAppVersionName();

		// A null or empty version falls back to "1.0.0", and that value also goes into getAppUid.
		if (null == appVersion || appVersion.length() <= 0)
			appVersion = "1.0.0";

		return appVersion;
	}

	/** 取得 device serial ID */
	public String getSerialId() {
		// Below API 9 this throws instead of returning a value, and getUID and toString pass the
		// exception on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			throw new UnsupportedOperationException("SerialID 僅支援Android 2.3以後的系統版本");
		} // end if

		return Build.SERIAL;
	}

	/** 取得 device model */
	public String getDeviceModel(Activity mainActivity) {
		if (mainActivity == null) {
			return "";
		}
		DisplayMetrics localDisplayMetrics = getDisplayMetrics(mainActivity);
		// The result depends on the current orientation. A 1920x1080 screen gives 1.78 and "gPad",
		// while the same screen held as 1080x1920 gives 0.56 and "gPhone".
		float localFloat = localDisplayMetrics.widthPixels / (float) localDisplayMetrics.heightPixels;

		// 寬高比 >= 1.33 視為平板
		if (localFloat >= 1.33) {
			return "gPad";
		}
		return "gPhone";
	}

	/** 取得螢幕尺寸 */
	public String getScreenSize(Activity mainActivity) {
		if (mainActivity == null) {
			return "";
		}

		DisplayMetrics localDisplayMetrics = getDisplayMetrics(mainActivity);

		// Width comes first, for example "1080x1920" in portrait.
		return localDisplayMetrics.widthPixels + "x" + localDisplayMetrics.heightPixels;
	}

	/** 取得 device 商標 */
	public String getTradeMark() {
		return Build.BRAND;
	}

	/** 取得 device 型號 */
	public String getCodeName() {
		// Only space characters are removed, so "Pixel 7" becomes "Pixel7".
		return Build.MODEL.replace(" ", ""); // Remove space
	}

	/** 取得 device 版號 */
	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 取得 UID = md5 ( device serial ID), or md5 ( Android ID ) where the system hides the serial */
	public String getUID() {
		String serialId = getSerialId();
		// When Build.SERIAL equals Build.UNKNOWN, the Android ID is hashed instead, so the source
		// of the UID differs from device to device.
		return SUtils.md5String(Build.UNKNOWN.equals(serialId) ? getAndroidId() : serialId);
	}

	/** 取得 App ID */
	public String getAppId() {
		return SNotifyConfig.getInstance().getAppId(); 
	}

	/** 取得 AppUID = md5 ( {package name} + {Version}) */
	public String getAppUid() {
		// The package name and version go into one hash, so the result changes whenever the
		// version string changes.
		return SUtils.md5String(m_context.getPackageName() + getAppVersionName());
	}

	/** 取得 Android ID */
	public String getAndroidId() {
		return Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 取得 Wifi Mac address */
	public String getWifiMacAddress() {
		WifiManager wifi = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
	

	/** 取得 clientId */
	public String getClientId() {
		return SNotifyConfig.getInstance().getClientId();
	}

	@Override
	public String toString() {
		String ret = "[SDeviceInfo] appId:" + getAppId() 
					+ " version:" +  getAppVersionName()
					+ " appUid:" + getAppUid()  
					+ " uid:" + getUID()
					+ " systemVersion:" + getSystemVersion()
					+ " codeName:" + getCodeName()
					+ " tradeMark:" + getTradeMark()
					;

		// Model is the only field that depends on the activity check. Screen size and MAC address
		// are left out of this string.
		if (null != SNotifyConfig.getInstance().getActivity()) {
			ret += " model:" + getDeviceModel(SNotifyConfig.getInstance().getActivity());
		} else {
			ret += " model:unknown";
		}

		return ret ;
	}

}
