/*
 * Reads a last known position once, in the constructor, and exposes it. Nothing is requested or
 * updated later. canGetLocation is true only when a position was found; otherwise latitude and
 * longitude stay 0.0.
 */
package artist.makeup.nsol.makeupartist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known position, from the GPS provider or else the network provider, when one of
 * them is enabled and the location permission is granted.
 */
public class GPSTracker {

    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean fine = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // With no location service, or neither permission granted, the tracker keeps
        // canGetLocation false.
        if (locationManager == null || !(fine || coarse)) {
            return;
        }
        Location location = null;
        // GPS is read only with fine permission. The network provider is tried with either
        // permission.
        if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // A null last-known fix from GPS, not only a disabled GPS provider, falls through to the
        // network provider.
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            canGetLocation = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
