package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.FragmentEventProgram;
import app.meldazo.arhamvijja.fragment.FragmentJainPanchang;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txtEvents, txtPanchang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_calendar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtEvents = findViewById(R.id.txtEvents);
        txtPanchang = findViewById(R.id.txtPanchang);
        txtEvents.setOnClickListener(this);
        txtPanchang.setOnClickListener(this);
        onClick(txtEvents);
    }

    @Override
    public void onClick(View v) {
        for (TextView tab : new TextView[]{txtEvents, txtPanchang}) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerCalendar, v == txtEvents ? FragmentEventProgram.newInstance() : FragmentJainPanchang.newInstance())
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
