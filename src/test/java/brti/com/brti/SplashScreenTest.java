/*
 * Checks the splash screen with and without location permission, using a geocoder shadow that has
 * one fixed address in place of the device's geocoder; SurveyFragmentTest reuses that shadow.
 */
package brti.com.brti;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = SplashScreenTest.AddressGeocoder.class)
public class SplashScreenTest extends AppTest {

    /** The device's geocoder, which knows one address. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Flat 4 & 5, #12 Park Street");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void splashRecordsLocationAndAddressThenShowsLoginPage() {
        // String.valueOf turns the doubles 22.5 and 88.25 into the strings "22.5" and "88.25"
        // checked below.
        SplashScreen splash = launchAt(22.5, 88.25);

        assertEquals("22.5", SplashScreen.lattitude);
        assertEquals("88.25", SplashScreen.longitude);
        assertEquals("Flat 4 & 5, #12 Park Street", SplashScreen.address);
        LoginPage login = started(splash, LoginPage.class);
        assertTrue(login.btn_login.isShown());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionSplashAsksForItThenGoesOnToLoginPage() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // The callback is called directly with a denial; the splash must still move on once two
        // seconds have passed.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(splash, LoginPage.class);
    }
}
