/*
 * Checks MainActivity's navigation: the survey list shows first, menu items swap the fragment in
 * the container, and the respondent-variables item opens a page with nine radio choices whose Next
 * button returns to MainActivity.
 */
package brti.com.brti;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * ContentAnalyserTest also uses this helper. Idling lets the fragment transaction committed by
     * the menu handler run before the container is read.
     */
    static Fragment shown(MainActivity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsOnSurveyListAndSwitchesToContentAnalyserAndBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SurveyFragment);
        assertTrue(shown(main, R.id.content_analyser) instanceof ContentAnalyser);
        assertTrue(shown(main, R.id.survey) instanceof SurveyFragment);
    }

    @Test
    public void respondentVariablesShowsNineChoicesAndNextOpensMainActivity() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.respondent_variables);
        RespondentVariablesPage page = started(main, RespondentVariablesPage.class);

        // The page is expected to hold the RadioGroup as the first child of its linear layout.
        RadioGroup choices = (RadioGroup) page.linear.getChildAt(0);
        assertEquals(9, choices.getChildCount());
        assertEquals("Respondent Variables1", ((RadioButton) choices.getChildAt(0)).getText().toString());
        assertEquals("Respondent Variables9", ((RadioButton) choices.getChildAt(8)).getText().toString());
        page.btn_next.performClick();
        started(page, MainActivity.class);
    }
}
