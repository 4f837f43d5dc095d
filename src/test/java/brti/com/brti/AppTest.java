/*
 * Base class for the Robolectric tests. Before each test it starts the stub services once per JVM
 * and makes AsyncTask background work run inline. It also offers helpers to drain the main looper,
 * read the latest toast, follow an activity that one activity started, and launch the app through
 * the splash screen at a chosen location.
 */
package brti.com.brti;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app on Robolectric, talking to the stub services of stubs/ (one for the whole run, on ports 80 and 443). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startStubAndRunTasksInOrder() throws Exception {
        // The system property guards against a second start in the same JVM, where binding the
        // same ports again would fail.
        if (System.getProperty("stub.started") == null) {
            StubServer.start(80, 443);
            System.setProperty("stub.started", "true");
        }
        // Running each task's background work on the calling thread makes the network request
        // finish inside performClick. The result is still delivered through the main looper, which
        // is why toast() idles first.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives null if no toast has been shown at all.
     */
    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that {@code from} started, which must be of class {@code type}, set up. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next started intent off the queue; if nothing was started it is null, and the
        // next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building the activity from the very intent that was started lets it see any extras its
        // caller put in.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The device at that place: the launcher's splash records it and goes on to LoginPage. */
    SplashScreen launchAt(double latitude, double longitude) {
        // The permission is granted before launch, so onCreate reads the location at once instead
        // of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Advancing the clock two seconds runs the splash's delayed Runnable, which starts
        // LoginPage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }
}
