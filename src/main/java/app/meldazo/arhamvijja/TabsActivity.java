package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * A screen of text tabs over one container. It opens on the first tab; the chosen tab turns blue and
 * the others black, and a new fragment for it replaces the one shown.
 */
abstract class TabsActivity extends AppCompatActivity implements View.OnClickListener {
    private final int layout, toolbar, container;
    private final int[] tabIds;
    private TextView[] tabs;

    TabsActivity(int layout, int toolbar, int container, int... tabIds) {
        this.layout = layout;
        this.toolbar = toolbar;
        this.container = container;
        this.tabIds = tabIds;
    }

    /** A new fragment for the tab with this view id. */
    abstract Fragment fragmentFor(int tabId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }
        onClick(tabs[0]);
    }

    @Override
    public void onClick(View v) {
        for (TextView tab : tabs) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(container, fragmentFor(v.getId()))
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
