package com.midero.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * 取得 push token 之後，作 push 訊息
 */
public class BaseGcmListenerService extends GcmListenerService {

	private static final String TAG = "BaseGcmListenerService";



	/**
	 * @param from
	 *            SenderID of the sender.
	 * @param data
	 *            Data bundle containing message data as key/value pairs. For Set
	 *            of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		// The text is read from the "alert" key; if the key is absent, message is null and the
		// notification has no body text.
		String message = data.getString("alert");
		Log.d(TAG, "From: " + from);
		Log.d(TAG, "Message: " + message);

		sendNotification(message);
	}

	/**
	 * Create and show a simple notification containing the received GCM
	 * message.
	 */
	protected void sendNotification(String message) {
		PendingIntent pendingIntent
				= PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(getApplicationContext().getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The id is the current time in seconds, so notifications from different seconds stack,
		// while two in the same second share an id and the later one replaces the earlier.
		notificationManager.notify((int) (System.currentTimeMillis() / 1000L), notificationBuilder.build());
	}
}
