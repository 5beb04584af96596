/*
 * Gives the location manager one GPS fix and starts the app through AndroidHost. It then calls the
 * native /device/gps endpoint twice. The first call is made without the location permission and
 * expects cancel with zero coordinates; the second is made after granting the permission and
 * expects the fix back.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dorbeza.chengwei.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    @Test
    public void gpsAnswersTheReportedLocationAndCancelWithoutPermission() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.5);
        location.setLongitude(121.25);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        AndroidHost host = new AndroidHost();
        host.start();

        // userAllowsPermissions stays false and GpsComponent never asks, so no grant exists yet.
        assertEquals("{\"longitude\":0.0,\"latitude\":0.0,\"cancel\":true}", Http.call(host, "GET", "/device/gps", null).text());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 25.5 and 121.25 are exact in float, so the float cast in the reply prints them
        // unchanged.
        assertEquals("{\"longitude\":121.25,\"latitude\":25.5,\"cancel\":false}", Http.call(host, "GET", "/device/gps", null).text());
    }
}
