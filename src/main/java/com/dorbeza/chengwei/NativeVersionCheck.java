/*
 * Compares the installed app against a version published by the server and blocks use when the
 * server's version is newer. A Volley GET to version_api fetches JSON with a "Version" field. Its
 * digits are compared with the number embedded in the installed versionName. The loading and
 * banner registries are registered for the length of the request and released in both callbacks. A
 * network or JSON failure offers a retry or an exit, and a newer server version offers only the
 * Play Store or an exit.
 */
package com.dorbeza.chengwei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torremex.util.template.LoadingRegistry;
import com.midero.iris.BannerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeVersionCheck {

    /**
     * The Activity passed in, kept as a Context because the dialogs need a window.
     */
    private final Context context;

    public NativeVersionCheck(Activity context) {
        this.context = context;
    }

    public void checkNativeVersion() {

        // Both response paths unregister first, so the indicators are cleared even when parsing
        // fails afterwards.
        LoadingRegistry.getLoadingRegistry().registerLoading(this);
        BannerRegistry.getInstance().registerUsingBanner(this);
        // One queue per check, stopped once its answer is in.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.GET, context.getString(R.string.version_api), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Stops this check's queue; a retry builds a new one.
                    requestQueue.stop();

                    BannerRegistry.getInstance().unRegister(NativeVersionCheck.this);
                    LoadingRegistry.getLoadingRegistry().unRegisterLoading(NativeVersionCheck.this);

                    Log.d("RDLOG", "[checkNativeVersion][onResponse]");
                    // A body that is not JSON, or has no "Version" key, throws JSONException and
                    // shows the retry dialog.
                    JSONObject dataJsonObj = new JSONObject(s);
                    Log.d("RDLOG", "[checkNativeVersion]android_version:" + dataJsonObj.getString("Version").trim());
                    String androidVersion = dataJsonObj.getString("Version").trim();

                    // A version that cannot be parsed is only logged, and the app continues
                    // without any dialog.
                    try {
                        if (isUpdateNeeded(androidVersion)) {
                            showNeedUpdateDialog();
                        }
                    } catch (Exception e) {
                        Log.e("RDLOG", "appVersion Parse Error: " + e.toString());
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    showCheckCMSVersionFailed(context.getString(R.string.systemNoResponse));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();

                BannerRegistry.getInstance().unRegister(NativeVersionCheck.this);
                LoadingRegistry.getLoadingRegistry().unRegisterLoading(NativeVersionCheck.this);

                showCheckCMSVersionFailed(context.getString(R.string.systemNoResponse));
            }
        });
        requestQueue.add(request);
    }

    private void showCheckCMSVersionFailed(String message) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // A retry runs the whole check again, including a fresh queue and new registrations.
        dialog.setPositiveButton(R.string.general_retry, (dialogInterface, i) -> checkNativeVersion());
        dialog.setNegativeButton(context.getString(R.string.exit), (dialogInterface, i) -> forceExitApp());
        dialog.setCancelable(false);
        final AlertDialog alertDialog = dialog.show();
        alertDialog.show();
    }

    //比較版本差異
    private boolean isUpdateNeeded(String serverApiVersion) {

        boolean needUpdate = false;

        String appVersion = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            Log.d("RDLOG", "versionName:" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves appVersion empty, so the substring below throws and the
            // caller logs it.
            e.printStackTrace();
        }
        Log.d("RDLOG", "appVersion:" + appVersion + "    android_version:" + serverApiVersion);

        int start = appVersion.indexOf("R");
        // A name with no "R", or with its first "R" before index 3, makes substring throw, which
        // the caller catches and logs.
        String compareVersion = appVersion.substring(3, start);

        int serverVer = Integer.parseInt(serverApiVersion.replace(".", ""));
        int clientVer = Integer.parseInt(compareVersion);

        // Only a strictly greater server number requires an update; equal versions pass.
        if (serverVer > clientVer) {
            needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * Opens the Play Store listing for this app's own package name.
     */
    private void redirectToPlayStore() {
        final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private void showNeedUpdateDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getString(R.string.goToPlayStore));
        // Both buttons end the app, and the dialog cannot be cancelled, so the current version
        // cannot be used past this point.
        dialog.setPositiveButton(context.getString(R.string.confirm), (dialogInterface, i) -> {
            redirectToPlayStore();
            forceExitApp();
        });
        dialog.setNegativeButton(context.getString(R.string.exit), (dialogInterface, i) -> forceExitApp());
        dialog.setCancelable(false);
        dialog.show();
    }


    private void forceExitApp() {
        // System.exit ends the whole process at once, without the normal activity lifecycle.
        System.exit(0);
    }
}
