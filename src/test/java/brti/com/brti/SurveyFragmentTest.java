/*
 * Checks the survey list fragment for a signed-in user: which surveys the stub assigns to a user
 * id, the message shown when none are assigned, and that tapping a survey opens WebViewActivity on
 * page 1 of that survey, with the date and the location stored by the splash screen in the URL.
 */
package brti.com.brti;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = SplashScreenTest.AddressGeocoder.class)
public class SurveyFragmentTest extends AppTest {

    /**
     * The login flag and user id are stored before MainActivity starts, so the fragment finds them
     * when it requests the list; the stub filters surveys by that id.
     */
    private MainActivity signedInAs(String userId) {
        prefs().edit().putBoolean("login", true).putString("userid", userId).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.surveyname)).getText().toString();
    }

    @Test
    public void listsTheSurveysAssignedToTheUser() {
        ListView list = signedInAs("101").findViewById(R.id.list_survey);
        // Idling applies the list request's result to the adapter before it is counted.
        idle();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Household Internet Usage", name(list, 0));
        assertEquals("Mobile Call Quality", name(list, 1));
    }

    @Test
    public void userWithoutSurveysIsTold() {
        signedInAs("103");

        // User 103 has no assigned survey in the stub's data, so the list comes back empty.
        assertEquals("No records available please contact our executive !!!", toast());
    }

    @Test
    public void tappingASurveyOpensItsPageWithTheLocation() {
        // Launching through the splash fills SplashScreen's static coordinates and address, which
        // the survey URL carries.
        launchAt(22.5, 88.25);
        MainActivity main = signedInAs("101");
        ListView list = main.findViewById(R.id.list_survey);
        idle();
        // Position 1 is the second survey listed, whose id the URL check below expects to be 12.
        list.performItemClick(null, 1, 1);

        WebViewActivity page = started(main, WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://survey.example/Survey/DisplaySurveyQuestion?"));
        assertTrue(url, url.contains("&SurveyID=12&page=1&datetime="));
        Uri page1 = Uri.parse(url);
        assertEquals(SurveyFragment.Date, page1.getQueryParameter("datetime"));
        assertEquals("22.5/88.25", page1.getQueryParameter("latitude") + "/" + page1.getQueryParameter("longitude"));
        // The address contains & and #, so this also checks that both are encoded in the URL and
        // decoded back intact.
        assertEquals("Flat 4 & 5, #12 Park Street", page1.getQueryParameter("address"));
    }
}
