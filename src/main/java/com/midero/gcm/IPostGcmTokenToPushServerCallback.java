package com.midero.gcm;

/**
 * 將 token 送到 push server 之後的結果 callback
 */
interface IPostGcmTokenToPushServerCallback {
	/**
	 * 應該要回傳是否成功 or 失敗
	 * @param success
	 */
	public void postTokenResponse(boolean success); 
}
