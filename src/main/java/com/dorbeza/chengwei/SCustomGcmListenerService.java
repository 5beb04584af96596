package com.dorbeza.chengwei;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.midero.gcm.BaseGcmListenerService;

public class SCustomGcmListenerService extends BaseGcmListenerService {

  private static final String TAG = "SCustomGcmListenerService";

  @Override
  public void onMessageReceived(String from, Bundle data) {
    String message = data.getString("alert");
    Log.d(TAG, "From: " + from);
    Log.d(TAG, "Message: " + message);

    /**
     * Production applications would usually process the message here.
     * Eg: - Syncing with server.
     *     - Store message in local database.
     *     - Update UI.
     */

    /**
     * In some cases it may be useful to show a notification indicating to the user
     * that a message was received.
     */
    sendNotification(message);
  }

  /**
   * Create and show a simple notification containing the received GCM message.
   *
   * @param message GCM message received.
   */
  @Override
  protected void sendNotification(String message) {
    /**
     * TODO : 注意Noti 的 id == 什麼, pending intent == ? 看需求
     */
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(this, MainActivity.class),
                                                            PendingIntent.FLAG_ONE_SHOT);
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_status)
                    .setContentTitle(getApplicationContext().getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify((int) (System.currentTimeMillis() / 1000), notificationBuilder.build());
  }

}
