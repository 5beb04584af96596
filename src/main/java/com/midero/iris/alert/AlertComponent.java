/*
 * Shows a native dialog described by a JSON file and reports the user's choice as JSON. launch
 * reads the file from app assets or the file system, parses it with Gson, configures an
 * AlertDialog builder and posts the show step to the main looper. Up to two items become positive
 * and negative buttons, and more become a list. Choosing an item yields its code with status true,
 * while cancelling yields an empty code with status false. Any failure during setup is rethrown to
 * the caller as a RuntimeException.
 */
package com.midero.iris.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.torremex.util.IOUtil;
import com.google.gson.Gson;
import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;

import java.io.FileInputStream;
import java.io.InputStream;

public class AlertComponent implements Component {

    private Context context;

    public AlertComponent(Activity context)
    {
        this.context = context;
    }

    @Override
    public void launch(final Parameter parameter) {
        try {
            String json = loadDataSource(parameter.parameters);
            final DisplayData data= new Gson().fromJson(json, DisplayData.class);
            // A file with no items is rejected, and the exception reaches the caller of launch
            // instead of the callback.
            if (data.items.size()==0) {
                throw new RuntimeException("data from parameters "+parameter.parameters+" not recognize.");
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    SelectResult result = new SelectResult();
                    result.code = "";
                    result.status = false;
                    String json = new Gson().toJson(result);
                    parameter.callback.onResult(json);
                }});
            // When quit is false the dialog cannot be cancelled, so the cancel listener above
            // never fires.
            builder.setCancelable(data.quit);
            builder.setTitle(data.title);
            constructContent(builder, data, parameter.callback);

            // launch may run off the main thread, so only creating and showing the dialog is
            // posted to the main looper.
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                public void run()
                {
                    builder.create().show();
                }
            });

        } catch (Exception e) {
            // Read, parse and builder errors all surface as a RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    // More than two items are shown as a list, otherwise as confirm buttons.
    private void constructContent(AlertDialog.Builder builder, DisplayData data, Callback callback)
    {
        // For example, three items give a list, while one or two items give buttons.
        if (data.items.size() > 2 ) {
            constructListDialog(builder, data, callback);
        } else {
            constructConfirmDialog(builder, data, callback);
        }
    }

    private void constructConfirmDialog(AlertDialog.Builder builder, final DisplayData displayData, final Callback callback) {
        String[] items=new String[displayData.items.size()];
        for (int i = 0 ; i < displayData.items.size();i++) {
            items[i]=displayData.items.get(i).title;
        }
        if (items.length<1) {
            return;
        }
        // The positive button maps to item 0 and reports its code with status true.
        builder.setPositiveButton(items[0], new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DisplayData.Item item = displayData.items.get(0);
                SelectResult result = new SelectResult();
                result.code = item.code;
                result.status = true;
                String json = new Gson().toJson(result);
                callback.onResult(json);
            }});
        // With a single item only the positive button is set.
        if (items.length<2) {
            return;
        }
        builder.setNegativeButton(items[1], new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DisplayData.Item item = displayData.items.get(1);
                SelectResult result = new SelectResult();
                result.code = item.code;
                result.status = true;
                String json = new Gson().toJson(result);
                callback.onResult(json);
            }});

    }

    private void constructListDialog(AlertDialog.Builder builder, final DisplayData displayData, final Callback callback) {
        String[] items=new String[displayData.items.size()];
        for (int i = 0 ; i < displayData.items.size();i++) {
            items[i]=displayData.items.get(i).title;
        }
        builder.setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, and it lines up with items because the titles
                // were copied in list order.
                DisplayData.Item item = displayData.items.get(which);
                SelectResult result = new SelectResult();
                result.code = item.code;
                result.status = true;
                String json = new Gson().toJson(result);
                callback.onResult(json);
            }});
    }


    private String loadDataSource(String source) throws Exception
    {
        InputStream ins;
        // Paths under /android_asset are read from bundled assets with that prefix removed, e.g.
        // /android_asset/a/b.json opens a/b.json; any other path is opened as a file.
        if (source.startsWith("/android_asset")) {
            source = source.replace("/android_asset/","");
            ins = context.getAssets().open(source);
        } else {
            ins = new FileInputStream(source);
        }
        // The bytes are decoded with the platform default charset.
        return  new String(IOUtil.convertInputStreamToByteArray(ins));
    }
}
