/*
 * Variant of SHttp for https URLs that reuses the base class's thread, request body and reply
 * handling and changes only how the connection is opened.
 */
package com.midero.gcm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SHttps extends SHttp
{
    public SHttps(String strUrl, IPostGcmTokenToPushServerCallback postGcmTokenToPushServerCallback, String strToken)
    {
        super(strUrl, postGcmTokenToPushServerCallback, strToken);
    }

    @Override
    protected HttpURLConnection getHttpConnection() throws IOException
    {
        URL url = new URL(m_strPushURL);

        // default certificate and host name verification
        return (HttpsURLConnection) url.openConnection();
    }
}
