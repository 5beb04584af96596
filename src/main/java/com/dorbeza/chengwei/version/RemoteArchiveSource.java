/*
 * Fetches a web archive from a server. getVersion downloads a JSON descriptor from the web_url
 * resource and keeps the highest-versioned descriptor seen so far in localInfo. openInputStream
 * then downloads that descriptor's URL into WEB.tar.gz in the Iris workspace and returns it
 * gunzipped. Because openInputStream reads localInfo.url, it relies on an earlier successful
 * getVersion call.
 */
package com.dorbeza.chengwei.version;

import android.content.Context;
import android.util.Log;

import com.torremex.util.IOUtil;
import com.torremex.util.connection.HttpGet;
import com.torremex.util.connection.HttpResponse;
import com.google.gson.Gson;
import com.midero.iris.Iris;
import com.midero.iris.webfilemanager.ArchiveSource;
import com.dorbeza.chengwei.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class RemoteArchiveSource extends ArchiveSource {

    private Context context;
    private RemoteArchiveInfo localInfo;
    private File tempFile;

    public RemoteArchiveSource(Context context) {
        this.context = context;
    }

    @Override
    protected int getVersion() {
        try {
            HttpGet get = new HttpGet(context.getString(R.string.web_url));
            HttpResponse response = get.request();
            RemoteArchiveInfo remoteInfo =
                    new Gson().fromJson(new String(response.bodyBytes), RemoteArchiveInfo.class);
            // If localInfo already holds ver 5 and the server now reports 4, localInfo stays
            // unchanged and 5 is returned.
            if (localInfo == null || localInfo.ver < remoteInfo.ver) {
                localInfo = remoteInfo;
            }
            return localInfo.ver;
        } catch (Exception ex){
            Log.e("getVersion Exception", String.valueOf(ex.getMessage()));
            return -1;
        }
    }

    @Override
    protected InputStream openInputStream() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(localInfo.url).openConnection();
        int code = connection.getResponseCode();
        // Only 2xx codes continue. For example, 404 throws an IOException that carries the error
        // body text.
        if (code < 200 || code >= 300) {
            String errMsg = new String(IOUtil.convertInputStreamToByteArray(connection.getErrorStream()));
            throw new IOException("request failed code : " + code + " " + errMsg);
        }

        String workspace = Iris.getConfig().workspace;
        tempFile = new File(workspace + File.separator + "WEB.tar.gz");
        // An existing file is reused, and FileOutputStream truncates it before the new download is
        // written.
        if (!tempFile.exists()) {
            tempFile.getParentFile().mkdirs();
            tempFile.createNewFile();
        }

        try (FileOutputStream os = new FileOutputStream(tempFile); InputStream is = connection.getInputStream()) {
            IOUtil.channelStream(is, os);
        } finally {
            connection.disconnect();
        }
        // The caller owns the returned stream. The downloaded file stays on disk.
        return new GZIPInputStream(new FileInputStream(tempFile));
    }

    @Override
    protected String getTitle() {
        return "Remote";
    }
}
