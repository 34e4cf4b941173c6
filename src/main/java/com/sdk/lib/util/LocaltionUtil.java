/*
 * Reports the device position as "longitude,latitude" text taken from the last known fix. When GPS
 * is enabled it uses the GPS fix, falling back to the network provider if there is none. For each
 * network read, the shared no-op listener is registered and removed at once, without waiting for a
 * new fix, so the result is whatever the provider last cached. With no fix the text is "0.0,0.0",
 * and any exception (such as a missing location permission) yields "".
 */
package com.sdk.lib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocaltionUtil {

    public static String getLocation(Context context) {
        String location = "";
        try {
            double lat = 0;
            double lon = 0;
            context = context.getApplicationContext();
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc == null) {
                    location = getLngAndLatWithNetwork(context);
                } else {
                    lat = loc.getLatitude();
                    lon = loc.getLongitude();
                    // Longitude comes first: latitude 31.2 and longitude 121.5 give "121.5,31.2".
                    location = lon + "," + lat;
                }
            } else {
                // This requestLocationUpdates overload delivers on the calling thread's Looper, so
                // a thread without one throws; that exception is caught and "" is returned.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                locationManager.removeUpdates(locationListener);
                if (loc != null) {
                    lat = loc.getLatitude();
                    lon = loc.getLongitude();
                }
                // Built even when there is no fix, so the result is then "0.0,0.0" rather than "".
                location = lon + "," + lat;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Same network read as the non-GPS branch above. It has no catch of its own, so its exceptions
     * reach getLocation's handler.
     */
    private static String getLngAndLatWithNetwork(Context context) {
        LocationManager locationManager;
        String location;
        double lat = 0;
        double lon = 0;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
        Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        locationManager.removeUpdates(locationListener);
        if (loc != null) {
            lat = loc.getLatitude();
            lon = loc.getLongitude();
        }
        location = lon + "," + lat;
        return location;
    }

    /**
     * Its callbacks do nothing; it exists only so requestLocationUpdates has a listener, and
     * removeUpdates must get this same instance.
     */
    static LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onProviderDisabled(String provider) {
        }
        public void onLocationChanged(Location location) {
        }
    };
}
