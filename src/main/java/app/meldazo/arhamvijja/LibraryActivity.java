package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.FragmentUpcomingSession;
import app.meldazo.arhamvijja.fragment.FragmentOngoing;
import app.meldazo.arhamvijja.fragment.FragmentCompleted;

public class LibraryActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txtUpcoming, txtOngoing, txtCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_library));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtUpcoming = findViewById(R.id.txtUpcoming);
        txtOngoing = findViewById(R.id.txtOngoing);
        txtCompleted = findViewById(R.id.txtCompleted);
        txtUpcoming.setOnClickListener(this);
        txtOngoing.setOnClickListener(this);
        txtCompleted.setOnClickListener(this);
        onClick(txtUpcoming);
    }

    @Override
    public void onClick(View v) {
        for (TextView tab : new TextView[]{txtUpcoming, txtOngoing, txtCompleted}) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerLibrary, v == txtUpcoming ? FragmentUpcomingSession.newInstance()
                        : v == txtOngoing ? FragmentOngoing.newInstance() : FragmentCompleted.newInstance())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
