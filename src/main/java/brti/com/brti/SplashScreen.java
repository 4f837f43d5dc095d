/*
 * Runs the launch screen. It stores the device's last known latitude and longitude, and the first
 * address line found for them, in static fields that other screens read later. After a two-second
 * delay it opens LoginPage and closes itself. Without location permission it first asks for it and
 * then carries on the same way, whatever the answer.
 */
package brti.com.brti;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.util.List;

public class SplashScreen extends AppCompatActivity {
    /**
     * These are shared for the whole process and stay null when no location or address is found. A
     * value from an earlier run in the same process is kept if a later read finds nothing.
     */
    static String lattitude, longitude, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            readLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the grant result is. Without permission, getLastKnownLocation throws
        // SecurityException, which is caught below, so the delayed move to LoginPage still
        // happens.
        readLocation();
    }

    /*
    Keeps the last known location and its address for the survey page, then goes on to LoginPage
     */
    private void readLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // GPS is tried first, with the network provider as the fallback when GPS has no cached
            // fix.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lattitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                // Asks for at most one match. The geocoder throws IOException when its service is
                // unreachable; the coordinates are already stored by then, and only the address is
                // lost.
                List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            }
        } catch (SecurityException | IOException e) {
            e.printStackTrace();
        }
        // The Handler posts to this thread's looper, the main one, so the Runnable runs on the UI
        // thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, LoginPage.class));
                // Finishing the splash keeps Back on LoginPage from returning to it.
                finish();
            }
        }, 2000);
    }
}
