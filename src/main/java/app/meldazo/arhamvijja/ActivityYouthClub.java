/*
 * Lists two youth programs as tappable rows. Each row opens ActivityYouthInfo with a "tag" extra,
 * "arhat" or "tage", which chooses the content shown there.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityYouthClub extends AppCompatActivity implements View.OnClickListener {
    LinearLayout
            layoutArhat,
            layoutTage;

    /**
     * Rebuilt on every tap, so the only extra it carries is the one tag set by that branch.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youth_club);
        Toolbar toolbar = findViewById(R.id.toolbar_youth);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutArhat = findViewById(R.id.layoutArhat);
        layoutTage = findViewById(R.id.layoutTage);
        layoutArhat.setOnClickListener(this);
        layoutTage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The whole row layout is the tap target, not just its text.
        switch (v.getId()) {
            case R.id.layoutArhat:
                intent = new Intent(ActivityYouthClub.this, ActivityYouthInfo.class);
                // These tag values must match the exact strings that ActivityYouthInfo compares
                // with equals; a different spelling leaves that screen unfilled.
                intent.putExtra("tag","arhat");
                startActivity(intent);
                break;
            case R.id.layoutTage:
                intent = new Intent(ActivityYouthClub.this, ActivityYouthInfo.class);
                intent.putExtra("tag","tage");
                startActivity(intent);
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
