/*
 * Offers four topic tiles that all open the same detail screen, telling it which topic to show
 * through a 'tag' extra. The activity is the click listener for all four tiles, and its up arrow
 * goes back.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityDiscover extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_discover));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only these four views get this listener, so onClick only ever sees their ids.
        findViewById(R.id.layoutJain).setOnClickListener(this);
        findViewById(R.id.layoutKriya).setOnClickListener(this);
        findViewById(R.id.layoutSaga).setOnClickListener(this);
        findViewById(R.id.layoutStotras).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all four tiles, and the switch only chooses the tag; for example,
        // layoutSaga gives the tag 'saga'.
        Intent i = new Intent(ActivityDiscover.this, DiscoverInfo.class);
        switch (v.getId()) {
            case R.id.layoutJain:
                i.putExtra("tag", "jain");
                break;
            case R.id.layoutKriya:
                i.putExtra("tag", "kriya");
                break;
            case R.id.layoutSaga:
                i.putExtra("tag", "saga");
                break;
            case R.id.layoutStotras:
                i.putExtra("tag", "stotras");
                break;
        }
        // Started after the switch, so every tile goes through one launch path.
        startActivity(i);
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
