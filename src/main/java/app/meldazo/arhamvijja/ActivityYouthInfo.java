/*
 * Shows one of two youth programs, chosen by the "tag" extra that ActivityYouthClub sets. It fills
 * the title, the description and the button label, and the button opens that program's web page in
 * a browser. The same tag is checked twice: once in onCreate to fill the views, and again in the
 * click handler to pick the page.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivityYouthInfo extends AppCompatActivity {
    Bundle bundle;
    /**
     * Set once in onCreate and read again by the button listener at click time; only "arhat" and
     * "tage" have effects.
     */
    String strTag;

    TextView
            txtTitle,
            txtContentWhat;
    Button btnKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youth_info);
        Toolbar toolbar = findViewById(R.id.toolbar_youth_info);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching Intent must carry extras with a non-null "tag"; otherwise getExtras or the
        // equals calls below throw NullPointerException.
        bundle = getIntent().getExtras();
        strTag = bundle.getString("tag");
        txtTitle = findViewById(R.id.txtTitle);
        txtContentWhat = findViewById(R.id.txtContentWhat);
        btnKnow = findViewById(R.id.btnKnow);

        // The title and button label are fixed strings in code, while the description comes from
        // string resources. An unknown tag leaves all three as the layout defines them.
        if (strTag.equals("arhat")) {
            txtTitle.setText("Being Arhat");
            txtContentWhat.setText(R.string.being_arhat_what);
            // The label differs per program: "Register" for arhat and "Know More" for tage, but
            // both taps just open a web page.
            btnKnow.setText("Register");
        } else if (strTag.equals("tage")) {
            txtTitle.setText("TAGE");
            txtContentWhat.setText(R.string.arham_tage_what);
            btnKnow.setText("Know More");
        }

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the tag test from onCreate, so the page matches the content shown. For
                // an unknown tag, neither branch runs and the tap does nothing.
                if (strTag.equals("arhat")) {
                    Uri uri = Uri.parse("https://programs.example/BeingArhatShivir/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (strTag.equals("tage")) {
                    // This page uses plain http, unlike the https page above; the system still
                    // chooses which app opens it.
                    Uri uri = Uri.parse("http://tage.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });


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
