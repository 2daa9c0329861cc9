/*
 * Offers three tappable sections, each opening ParticipateInfo with a different "tag" extra
 * ("anand", "arham" or "gautam"), and lets the toolbar's up arrow act as back.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityParticipate extends AppCompatActivity implements View.OnClickListener {

    LinearLayout layoutAnandtirth, layoutArhamVijja, layoutGautam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate);

        Toolbar toolbar_participate = (Toolbar) findViewById(R.id.toolbar_participate);
        setSupportActionBar(toolbar_participate);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutAnandtirth = (LinearLayout) findViewById(R.id.layoutAnandtirth);
        layoutArhamVijja = (LinearLayout) findViewById(R.id.layoutArhamVijja);
        layoutGautam = (LinearLayout) findViewById(R.id.layoutGautam);

        layoutAnandtirth.setOnClickListener(this);
        layoutArhamVijja.setOnClickListener(this);
        layoutGautam.setOnClickListener(this);
    }

    /**
     * The three cases build the same intent and differ only in the tag value; a tapped view whose
     * id has no case here does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.layoutAnandtirth:
                i = new Intent(ActivityParticipate.this, ParticipateInfo.class);
                i.putExtra("tag", "anand");
                startActivity(i);
                break;
            case R.id.layoutArhamVijja:
                i = new Intent(ActivityParticipate.this, ParticipateInfo.class);
                i.putExtra("tag", "arham");
                startActivity(i);
                break;
            case R.id.layoutGautam:
                i = new Intent(ActivityParticipate.this, ParticipateInfo.class);
                i.putExtra("tag", "gautam");
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It is routed to onBackPressed, so
        // it returns through the back stack like the back key, and any other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
