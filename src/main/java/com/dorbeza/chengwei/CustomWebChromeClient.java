/*
 * Replaces the page's JavaScript alert with a native dialog. The alert text is read as JSON that
 * gives a message, a type, button labels and data. A phone-type alert offers a call through
 * PhoneCallWithGrantPermission; any other type shows a single confirm button.
 */
package com.dorbeza.chengwei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.midero.iris.HybridChromeClient;

public class CustomWebChromeClient extends HybridChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d("onJsAlert", message);
        try {
            // A message that is not JSON, or that lacks a type, throws inside this try and drops
            // to the base class's alert handling.
            JsAlertDTO data = new Gson().fromJson(message, JsAlertDTO.class);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(data.getMessage());
            switch (data.getType()) {
                case "phone":
                    // The listener is empty because an AlertDialog button dismisses the dialog by
                    // itself.
                    builder.setNegativeButton(data.getCancelText(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton(data.getConfirmText(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = new Intent(view.getContext(), PhoneCallWithGrantPermission.class);
                            // The data field becomes the number in a tel: URI, which the
                            // permission activity dials after CALL_PHONE is granted.
                            intent.setData(Uri.parse("tel:" + data.getData()));
                            view.getContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    break;
                default:
                    builder.setPositiveButton(data.getConfirmText(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            }

            // Because the dialog cannot be cancelled, the user has to press one of its buttons.
            builder.setCancelable(false);
            builder.show();
            // Cancelling the JsResult at once lets the page's script continue while the native
            // dialog stays open; returning true marks the alert as handled.
            result.cancel();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onJsAlert(view, url, message, result);
    }
}
