/*
 * Replies with the newer of the last known GPS and network locations as JSON through the caller's
 * callback. The location manager is asked only when fine location permission is already granted.
 * The component never requests the permission and never waits for a fresh fix, so a missing
 * permission or a missing fix gives the same cancelled reply.
 */
package com.dorbeza.modules.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.torremex.util.SSystemUtil;

/**
 * Answers the device's last known location as {"longitude","latitude","cancel"}; without the
 * location permission or a location, cancel is true.
 */
public class GpsComponent implements Component {
    /**
     * Checked in this order. Only a strictly newer candidate replaces the kept one, so on equal
     * times the GPS fix wins.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Activity activity;

    public GpsComponent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void launch(Parameter parameter) {
        Location location = null;
        if (SSystemUtil.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : PROVIDERS) {
                Location candidate = manager.getLastKnownLocation(provider);
                // Example: a GPS fix at time 1000 and a network fix at 2000 give the network fix;
                // a null from either provider is skipped.
                if (candidate != null && (location == null || candidate.getTime() > location.getTime())) {
                    location = candidate;
                }
            }
        }
        JsonObject json = new JsonObject();
        // The cast to float keeps about seven significant digits. Without a location both
        // coordinates are 0, and cancel tells that apart from a real fix at 0,0.
        json.addProperty("longitude", location == null ? 0f : (float) location.getLongitude());
        json.addProperty("latitude", location == null ? 0f : (float) location.getLatitude());
        json.addProperty("cancel", location == null);
        parameter.callback.onResult(json.toString());
    }
}
