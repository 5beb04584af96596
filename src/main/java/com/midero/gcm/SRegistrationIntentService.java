/*
 * Fetches the GCM token for the configured sender ID on the IntentService worker thread,
 * subscribes it to the topics, and sends it to the push server only when it changed or was never
 * confirmed. The outcome goes out as a local REGISTRATION_COMPLETE broadcast, with an
 * error-message extra on failure. onHandleIntent sends the broadcast itself for a failed fetch or
 * an unchanged token. Otherwise postTokenResponse sends it later, from the SHttp thread. The token
 * and sharedPreferences fields carry state between those two threads. The GCM_TOKEN and
 * SENT_TOKEN_TO_SERVER keys decide whether to post again, and both are cleared on any failure.
 */
package com.midero.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 *
 * This Class Using Local Broadcast For Status Update...
 *
 */
public class SRegistrationIntentService extends IntentService implements IPostGcmTokenToPushServerCallback
{
    private static final String TAG = SRegistrationIntentService.class.getSimpleName();

    private static final String[] TOPICS = {"global"};

    /**
     * The sender ID is read when the service object is built, so SNotifyConfig.init must already
     * have run in this process. Otherwise the sender ID is null.
     */
    private String  strSenderId         = SNotifyConfig.getInstance().getSenderId();
    private String  token              = null;
    private SharedPreferences sharedPreferences    = null;

    public SRegistrationIntentService()
    {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {

            // The lock is the static TAG string, so it is shared by every instance of this service
            // in the process.
            synchronized (TAG)
            {
                sharedPreferences = SNotifyConfig.getSharedPreferences(this);
                InstanceID instanceID = InstanceID.getInstance(this);

                // This call does network work and blocks. A failure throws an exception, which the
                // catch below turns into an error broadcast.
                token = instanceID.getToken(strSenderId, "GCM", null);
                Log.i(TAG, "GCM Registration Token: " + token);

                if(token == null || token.length()<=0)
                {
                    registerFailClearData();
                    sendBroadcastResult("GCM Token 取得失敗..");
                }
                else
                {
                    final String lastToken = sharedPreferences.getString(SDefine.GCM_TOKEN, "");
                    final boolean sendToken = sharedPreferences.getBoolean(SDefine.SENT_TOKEN_TO_SERVER, false);
                    // The post is skipped only when the token is unchanged and the server
                    // confirmed it. For example, an equal token whose flag is false after an
                    // earlier failure is posted again.
                    if (token.equals(lastToken) && sendToken)
                    {
                        Log.e(TAG, "onHandleIntent: GCM Token 無變更");
                        sendBroadcastResult(null);
                    }
                    else
                    {
                        Log.e(TAG, "onHandleIntent: GCM Token 已變更須向 Push Server 重新註冊");
                        sendRegistrationToServer(token);
                    }

                    // Subscription runs while the server post may still be pending. A subscribe
                    // failure broadcasts an error, and the post's own result can still be
                    // broadcast later.
                    subscribeTopics(token);
                }
            }
        }
        catch (Exception e)
        {
            registerFailClearData();
            // An exception without a message still reports the failure.
            sendBroadcastResult(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * Posts the GCM registration token to the push server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) throws Exception
    {
        String pushUrl  = SNotifyConfig.getInstance().getUrl();
        // An https URL gets SHttps and any other URL gets SHttp.
        boolean isHttps = URLUtil.isHttpsUrl(pushUrl);

        SHttp shttp = null;

        if (true == isHttps)
        {
            shttp       = new SHttps(pushUrl, this, token);
        }
        else
        {
            shttp       = new SHttp(pushUrl, this, token);

        }

        // This returns immediately. The outcome arrives later through postTokenResponse.
        shttp.sendTokenToServer();
    }

    /**
     * Called from the SHttp thread, possibly after onHandleIntent has returned. The
     * sentTokenToServer flag is already set by parseClientId on success.
     */
    @Override
    public void postTokenResponse(boolean isSuccess)
    {
        if (isSuccess == true)
        {
            // The token is stored only after the server accepts it, which lets the next run's
            // comparison skip an unchanged token.
            sharedPreferences.edit().putString(SDefine.GCM_TOKEN,token).apply();
            sharedPreferences.edit().putString(SDefine.GCM_SENDER_ID, strSenderId).apply();

            sendBroadcastResult(null);
        }
        else
        {
            registerFailClearData();
            sendBroadcastResult("Push Server Register fail.");
        }
    }

    private void sendBroadcastResult(String sErrorMsg)
    {
        Intent registrationComplete = new Intent(SDefine.REGISTRATION_COMPLETE);
        // A null or empty message means success, and then the broadcast carries no error extra.
        if (sErrorMsg != null && sErrorMsg.length()>0)
        {
            registrationComplete.putExtra(SDefine.DEF_REGISTER_ERROR_MSG, sErrorMsg);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void registerFailClearData()
    {
        // Clearing both the flag and the token makes the next run's comparison fail, which forces
        // a new post.
        sharedPreferences.edit().putBoolean(SDefine.SENT_TOKEN_TO_SERVER,false).apply();
        sharedPreferences.edit().remove(SDefine.GCM_TOKEN).apply();
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     * register push topic
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException
    {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS)
        {
            // Topic names get the "/topics/" prefix, so "global" becomes "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
