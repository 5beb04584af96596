/*
 * Posts this device's push registration (app details, device details and the GCM token) to the
 * configured push URL as a URL-encoded form, then reports success or failure to the callback.
 * sendTokenToServer runs the whole exchange on a new thread. It opens the connection through
 * getHttpConnection, which a subclass can override, writes the body with writeOutputStream, and
 * reads the reply. A reply counts as success only when the status is 200 and SUtils.parseClientId
 * accepts the body. The URL, listener and token are set once in the constructor and read later
 * from that thread. The callback therefore runs on the worker thread, not on the caller's thread.
 */
package com.midero.gcm;

import android.content.ContentValues;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SHttp
{
    /**
     * The read timeout is 10 s and the connect timeout is 15 s.
     */
    private final static int DEF_READ_TIMEOUT = 10000;
    private final static int DEF_CONNECT_TIMEOUT = 15000;
    private final static String DEF_REQUEST_METHOD = "POST";

    /**
     * These fields are protected so that an overriding getHttpConnection can read the URL.
     */
    protected String                            m_strPushURL    = null;
    protected IPostGcmTokenToPushServerCallback m_listener      = null;
    protected String                            m_strToken      = null;

    public SHttp(String strUrl, IPostGcmTokenToPushServerCallback postGcmTokenToPushServerCallback, String strToken)
    {
        m_strPushURL    = strUrl;
        m_listener      = postGcmTokenToPushServerCallback;
        m_strToken      = strToken;
    }

    /**
     * post Token to server
     *
     */
    public final void sendTokenToServer()
    {
        // The request runs off the calling thread because Android forbids network I/O on the main
        // thread. The method returns before any reply arrives.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    conn = getHttpConnection();

                    conn.setReadTimeout(DEF_READ_TIMEOUT); // milliseconds
                    conn.setConnectTimeout(DEF_CONNECT_TIMEOUT); // milliseconds
                    conn.setRequestMethod(DEF_REQUEST_METHOD);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body must be written before getResponseCode, which sends the request and
                    // waits for the reply.
                    writeOutputStream(conn);

                    // This call blocks until the server answers or the read timeout expires. A
                    // timeout throws an IOException, which is reported as a failure below.
                    int responseCode = conn.getResponseCode();
                    Log.d(SDefine.DEF_LOG_TAG, "POST Response Code :: " + responseCode);

                    if (responseCode == HttpURLConnection.HTTP_OK)
                    { //response success
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();

                        // readLine drops line breaks, so the reply's lines are joined without
                        // separators before they are parsed.
                        while ((inputLine = in.readLine()) != null)
                        {
                            response.append(inputLine);
                        }
                        in.close();

                        // print result
                        Log.d(SDefine.DEF_LOG_TAG, response.toString());

                        // A 200 reply counts as success only if it contains a non-empty clientId;
                        // parseClientId also saves it to preferences.
                        if (SUtils.parseClientId(new ByteArrayInputStream(response.toString().getBytes())) == false)
                        {
                            m_listener.postTokenResponse(false);
                        }
                        else
                        {
                            m_listener.postTokenResponse(true);
                        }
                    }
                    else
                    {
                        Log.d(SDefine.DEF_LOG_TAG, "POST request not worked");
                        m_listener.postTokenResponse(false);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    m_listener.postTokenResponse(false);
                }
                finally
                {
                    if (conn != null)
                    {
                        // The connection is released on every path, whether the exchange
                        // succeeded, was refused or threw.
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * SHttps overrides this hook. A malformed URL throws MalformedURLException, which is an
     * IOException and is caught in run.
     */
    protected HttpURLConnection getHttpConnection() throws IOException
    {
        URL url = new URL(m_strPushURL);
        return (HttpURLConnection) url.openConnection();
    }

    private void writeOutputStream(HttpURLConnection conn) throws IOException
    {
        SDeviceInfo deviceInfo = new SDeviceInfo();

        ContentValues values = new ContentValues();
        values.put(SDefine.DEF_REQ_TAG_APP_ID, deviceInfo.getAppId());
        values.put(SDefine.DEF_REQ_TAG_VERSION, deviceInfo.getAppVersionName());
        values.put(SDefine.DEF_REQ_TAG_APP_UID, deviceInfo.getAppUid());
        values.put(SDefine.DEF_REQ_TAG_TOKEN, m_strToken);
        values.put(SDefine.DEF_REQ_TAG_UID, deviceInfo.getUID());
        // The model lookup uses the Activity stored by SNotifyConfig.init, so init must run before
        // any send.
        values.put(SDefine.DEF_REQ_TAG_MODEL, deviceInfo.getDeviceModel(SNotifyConfig.getInstance().getActivity()));
        values.put(SDefine.DEF_REQ_TAG_SYSTEM_VERSION, deviceInfo.getSystemVersion());
        values.put(SDefine.DEF_REQ_TAG_CODE_NAME, deviceInfo.getCodeName());
        values.put(SDefine.DEF_REQ_TAG_TRADE_MARK, deviceInfo.getTradeMark());

        // A form body: each key and value URL-encoded, pairs joined with '&'. For example,
        // "appId=a&codeName=GalaxyS9%2B".
        StringBuilder params = new StringBuilder();
        // Pairs follow the key set's iteration order, not the order of the puts. A null value is
        // encoded through String.valueOf as "null".
        for (String key : values.keySet())
        {
            params.append(params.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(values.get(key)), "UTF-8"));
        }
        String strValues = params.toString();
        Log.d(SDefine.DEF_LOG_TAG, "POST Request params :: " + strValues);

        OutputStream outputStream = conn.getOutputStream();
        // After URL encoding the body is plain ASCII, so the default charset of getBytes gives the
        // same bytes.
        outputStream.write(strValues.getBytes());
        outputStream.flush();
        outputStream.close();

        conn.connect();
    }
}
