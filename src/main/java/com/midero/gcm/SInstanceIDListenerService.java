/*
 * On a token refresh from the Instance ID service, this starts SRegistrationIntentService to fetch
 * and register the new token.
 */
package com.midero.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class SInstanceIDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        Intent intent = new Intent(this, SRegistrationIntentService.class);
        startService(intent);
    }
}
