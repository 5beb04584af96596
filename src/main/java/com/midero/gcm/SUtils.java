/*
 * Static helpers: an MD5 hex digest, a network check, and a parser that finds a clientId in the
 * push server's XML reply. SHttp passes the reply body to parseClientId. When it finds a non-empty
 * clientId, it stores the sent flag, the push URL and the client ID in the shared preferences
 * file, and the registration service reads that flag. The network check and the preference writes
 * take their Context from the activity stored in SNotifyConfig, so they need init to have run
 * first.
 */
package com.midero.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class SUtils
{
    /**
     * generate MD5 string
     *
     * @param strPlainText - input string
     * @return return md5 encode string
     */
    public static String md5String(String strPlainText)
    {
        MessageDigest md5 = null;

        try
        {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        // Without MD5 the array is empty and the result is "". Otherwise each byte gives two hex
        // digits, 32 characters in all.
        byte[] bytes = (md5 != null) ? md5.digest(strPlainText.getBytes()) : new byte[0];

        StringBuilder result = new StringBuilder();
        for (byte b : bytes)
        {
            // Masking makes the byte unsigned: byte -1 gives 255, which becomes "ff". Byte 10
            // gives "a", which is padded to "0a".
            String temp = Integer.toHexString(b & 0xff);
            if (temp.length() == 1)
            {
                temp = "0" + temp;
            }
            result.append(temp);
        }
        return result.toString();
    }

    public static boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) SNotifyConfig.getInstance().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);// 取得網路的連線狀態
        NetworkInfo info = cm.getActiveNetworkInfo(); // 取得網路訊息
        // getActiveNetworkInfo returns null when no network is active, and that case reads as
        // unavailable.
        return (info != null && info.isConnected());// 判斷網路是否連線
    }

    public static boolean parseClientId(InputStream inputStream)
    {
        XmlPullParser parser = Xml.newPullParser();
        String clientId     = "";
        String text         = "";
        try
        {
            // Both branches pass the encoding name "UTF-8".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                parser.setInput(inputStream, StandardCharsets.UTF_8.displayName());
            }
            else
            {
                parser.setInput(inputStream, Charset.forName("UTF-8").displayName());
            }

            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT)
            {
                // getName is null for text events. It is only dereferenced on END_TAG, where it is
                // set.
                String name = parser.getName();
                switch (type)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Text before an element is not its text: <clientId></clientId> gives "".
                        text = "";
                        break;
                    case XmlPullParser.END_TAG:
                        // The tag match ignores case. If several clientId elements appear, the
                        // last one's text wins.
                        if(name.equalsIgnoreCase(SDefine.DEF_XML_TAG_CLIENT_ID))
                        {
                            clientId = text;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // The text is kept untrimmed, so any characters inside the element count
                        // as a client ID.
                        text =  parser.getText();
                        break;
               }
                type = parser.next();
            }

            // clientId starts as "" and is never set to null, so success needs at least one
            // character.
            if(clientId!=null && clientId.length()>0)
            {
                SharedPreferences sharedPreferences = SNotifyConfig.getSharedPreferences(SNotifyConfig.getInstance().getActivity());
                // The three edits are separate apply calls, and each is written asynchronously.
                sharedPreferences.edit().putBoolean(SDefine.SENT_TOKEN_TO_SERVER,true).apply();
                sharedPreferences.edit().putString(SDefine.POST_GCM_TOKEN_URL,SNotifyConfig.getInstance().getUrl()).apply();
                sharedPreferences.edit().putString(SDefine.CLIENT_ID, clientId).apply();
                return true;
            }

        }
        catch (IOException | XmlPullParserException e)
        {
            // Malformed XML or a read error falls through to false, which SHttp reports as a
            // failed registration.
            e.printStackTrace();
        }

        return false;
    }
}
