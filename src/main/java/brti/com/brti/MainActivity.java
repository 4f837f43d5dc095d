/*
 * Hosts the main screen, a single container that holds one fragment at a time, starting with the
 * survey list; the options menu swaps that fragment in place or, for respondent variables, opens a
 * separate activity.
 */
package brti.com.brti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was already in the container, so showing a new one here would replace the restored one.
        if (savedInstanceState == null) {
            show(new SurveyFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.survey:
                show(new SurveyFragment());
                return true;
            case R.id.content_analyser:
                show(new ContentAnalyser());
                return true;
            case R.id.respondent_variables:
                startActivity(new Intent(this, RespondentVariablesPage.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment the container held, and commit applies the change on a
        // later pass of the main loop rather than at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
