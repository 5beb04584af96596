/*
 * Holds the string keys and codes the library shares: request parameter names, the
 * SharedPreferences file and entry names, the local broadcast action with its error extra, and the
 * Play services dialog request code.
 */
package com.midero.gcm;

/**
 * 一些常數設定
 */
public class SDefine {

	public static final String DEF_REQ_TAG_APP_ID = "appId";
	public static final String DEF_REQ_TAG_VERSION = "version";
	public static final String DEF_REQ_TAG_APP_UID = "appUid";
	public static final String DEF_REQ_TAG_UID = "uid";
	public static final String DEF_REQ_TAG_SYSTEM_VERSION = "systemVersion";
	public static final String DEF_REQ_TAG_CODE_NAME = "codeName";
	public static final String DEF_REQ_TAG_TRADE_MARK = "tradeMark";
	public static final String DEF_REQ_TAG_TOKEN = "token";
	public static final String DEF_REQ_TAG_MODEL = "model";

	public static final String DEF_XML_TAG_CLIENT_ID = "clientId";

	public static final String SP_NAME = "notification_info";
	/**
	 * Of these entries, all but GCM_TOKEN are removed by GCMRegistrar.checkClientIdCorrect.
	 */
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String CLIENT_ID = "clientId";
	public static final String POST_GCM_TOKEN_URL = "PostGcmTokenUrl";
	public static final String GCM_SENDER_ID = "GcmSenderId";
	public static final String GCM_TOKEN = "gcmToken";
	
	/**
	 * GCMRegistrar's receiver filters on this action and reads its failure text from the
	 * DEF_REGISTER_ERROR_MSG extra below.
	 */
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
		
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String DEF_LOG_TAG = "GCM_Lib"; 
	public static final String DEF_REGISTER_ERROR_MSG = "errorMsg";
}
