/*
 * Shows Gurudev's schedule as a single fragment in this screen's container, under a toolbar whose
 * up arrow goes back.
 */
package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.FragmentGurudevSchedule;

public class MeetGurudev extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_gurudev);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_meet));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs on every creation, each time putting a new schedule fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerMeet, FragmentGurudevSchedule.newInstance())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow's id, handled by going back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
