/*
 * Hosts three volunteer tabs (upcoming, join and history) as text labels above one fragment
 * container. Tapping a label colours it blue, turns the other two black, and replaces the
 * container's fragment with a new instance for that tab. onCreate opens on the upcoming tab, so
 * label colour and content agree from the start.
 */
package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.meldazo.arhamvijja.fragment.FragmentHistoryVolunteer;
import app.meldazo.arhamvijja.fragment.FragmentJoinVolunteer;
import app.meldazo.arhamvijja.fragment.FragmentUpcomingVolunteer;

/**
 * The three labels act as a tab bar. Their colours are the only record of which tab is current.
 */
public class ActivityVolunteer extends AppCompatActivity implements View.OnClickListener {
    TextView
            txtUpcoming,
            txtJoin,
            txtHistory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer);

        Toolbar toolbar = findViewById(R.id.toolbar_volunteer);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtUpcoming = findViewById(R.id.txtUpcoming);
        txtJoin = findViewById(R.id.txtJoin);
        txtHistory = findViewById(R.id.txtHistory);
        txtUpcoming.setOnClickListener(this);
        txtJoin.setOnClickListener(this);
        txtHistory.setOnClickListener(this);
        // Sets the same state that a tap on txtUpcoming would set: this label blue, the others at
        // their layout colour.
        txtUpcoming.setTextColor(getResources().getColor(R.color.blue_text));
        // Runs on every onCreate, including re-creation with saved state, and replaces any
        // fragment the FragmentManager restored with a fresh upcoming fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerVol,FragmentUpcomingVolunteer.newInstance());
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
        // Each branch colours all three labels, so the previous selection needs no tracking.
        // Tapping the current tab again still replaces its fragment with a new instance.
        switch (v.getId()) {
            case R.id.txtUpcoming:
                txtUpcoming.setTextColor(getResources().getColor(R.color.blue_text));
                txtJoin.setTextColor(getResources().getColor(R.color.black));
                txtHistory.setTextColor(getResources().getColor(R.color.black));
                // replace removes whatever fragment is in containerVol. Nothing is added to the
                // back stack, so Back leaves the activity rather than returning to an earlier tab.
                FragmentTransaction upTransaction = getSupportFragmentManager().beginTransaction();
                upTransaction.replace(R.id.containerVol,FragmentUpcomingVolunteer.newInstance());
                upTransaction.commit();
                break;
            case R.id.txtJoin:
                txtUpcoming.setTextColor(getResources().getColor(R.color.black));
                txtJoin.setTextColor(getResources().getColor(R.color.blue_text));
                txtHistory.setTextColor(getResources().getColor(R.color.black));
                FragmentTransaction joinTransaction = getSupportFragmentManager().beginTransaction();
                joinTransaction.replace(R.id.containerVol,FragmentJoinVolunteer.newInstance());
                joinTransaction.commit();
                break;
            case R.id.txtHistory:
                txtUpcoming.setTextColor(getResources().getColor(R.color.black));
                txtJoin.setTextColor(getResources().getColor(R.color.black));
                txtHistory.setTextColor(getResources().getColor(R.color.blue_text));
                FragmentTransaction hisTransaction = getSupportFragmentManager().beginTransaction();
                hisTransaction.replace(R.id.containerVol,FragmentHistoryVolunteer.newInstance());
                hisTransaction.commit();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
