package com.midero.gcm;

/**
 * 要去取得 token 的 view 要實作這個 interface，才能接 callback 
 */
public interface ICheckTokenAvailableCallback {
	/**
	 * 結果
	 * @param isCorrect
	 */
	public void checkTokenResult(boolean isCorrect); 
	
	
	/**
	 * 取得 token 的時候，如果要顯示訊息視窗  
	 */
	public void showAlertDialog(String message);
	
	/**
	 * 取得 token 的時候，如果要顯示 progress dialog     
	 */
	public void showLoadingDialog();
	
	/**
	 * 取得 token 的時候，如果要停止 progress dialog     
	 */
	public void dismissLoadingDialog();
	
	/**
	 * 登記 Google 成功
	 */
	public void onGCMRegistrarComplete();
	
}
