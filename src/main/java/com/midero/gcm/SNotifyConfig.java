/*
 * Process-wide singleton that holds the push settings given to init: activity, server URL, sender
 * ID, app ID and version name. It also gives access to the private preferences file where the
 * token, client ID and sent flag are stored. The other classes read these settings: the
 * registration service reads the sender ID and URL, SHttp reads the activity, and SUtils reads the
 * activity and URL. init must run before those reads. Until it does, the getters return null, and
 * getGcmToken and getClientId have no Context to read from.
 */
package com.midero.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

class SNotifyConfig
{
    /**
     * This flag is set only by init, so isInitial reports whether the settings have been supplied.
     */
    private        boolean m_bIsInitial           = false;     //notification initial flag

    private        String  m_strAppName           = null;      //push object app name
    private         Activity  m_activity          = null;      //push object activity
    private        String  m_strUrl               = null;      //push api url
    private        String  m_strSenderId          = null;      //google sender ID
    private         String  m_strAppVersionName   = null;      //app version name
    private        String  m_strAppId             = null;      //push object app id

    /**
     * The instance is created lazily on the first getInstance and is then shared by every caller
     * in the process.
     */
    private static SNotifyConfig m_instance = null;

    private SNotifyConfig()
    {
    }

    public static SNotifyConfig getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new SNotifyConfig();
        }

        return m_instance;
    }

    /**
     * initial push config
     *
     * @param activity - Activity
     * @param strUrl - Push Server URL
     * @param strSenderId - Google SenderId
     * @param strAppId - App ID
     * @param appVersionName - App Version Name
     */
    void init(Activity activity, String strUrl, String strSenderId, String strAppId, String appVersionName)
    {
        // The Activity reference is kept until init is called again, and it serves as the Context
        // for preference reads.
        m_activity          = activity;
        m_strUrl            = strUrl;
        m_strSenderId       = strSenderId;
        m_strAppId          = strAppId;
        m_strAppVersionName = appVersionName;

        m_bIsInitial        = true;
    }

    /**
     * This method takes its own Context instead of using the stored activity, so it works before
     * init.
     */
    public String getAppName(Context context)
    {
        if(m_strAppName != null)
        {
            return m_strAppName;
        }
        else
        {
            return context.getString(R.string.app_name);
        }
    }

    public String getUrl()
    {
        return m_strUrl;
    }

    public String getSenderId()
    {
        return m_strSenderId;
    }

    public Activity getActivity()
    {
        return m_activity;
    }

    public String getAppId()
    {
        return m_strAppId;
    }

    public static SharedPreferences getSharedPreferences(Context context)
    {
        // Every preference read and write in these classes goes through this one private file,
        // named SDefine.SP_NAME.
        return context.getSharedPreferences(SDefine.SP_NAME, Context.MODE_PRIVATE);
    }

    public String getGcmToken()
    {
        // Returns "" when no token is stored, so callers should test for an empty string rather
        // than null.
        return getSharedPreferences(m_activity).getString(SDefine.GCM_TOKEN, "");
    }

    public String getClientId()
    {
        return getSharedPreferences(m_activity).getString(SDefine.CLIENT_ID, "");
    }

    public String getAppVersionName()
    {
        return m_strAppVersionName;
    }

    public boolean isInitial()
    {
        return m_bIsInitial;
    }
 }
