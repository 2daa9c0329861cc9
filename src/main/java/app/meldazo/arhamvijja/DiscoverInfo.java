/*
 * Shows one of four info topics chosen by the "tag" intent extra, setting the title and, for
 * "jain" and "saga", the body text and button label. onCreate picks the texts, and onClick reads
 * the same tag to decide whether the button opens a web page.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DiscoverInfo extends AppCompatActivity implements View.OnClickListener {

    Bundle bundle;
    String strTag;
    TextView txtTitle,txtContentWhat;
    Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_info);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_discover_info);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bundle = getIntent().getExtras();
        strTag = bundle.getString("tag");

        txtTitle = findViewById(R.id.txtTitle);
        txtContentWhat = findViewById(R.id.txtContentWhat);
        btnAction = findViewById(R.id.btnAction);

        // The extra must be present, since equals is called on it. "kriya", "stotras" and any
        // other tag keep the layout's own body text and button label.
        if (strTag.equals("jain")){
            txtTitle.setText("Jainology in practical life");
            txtContentWhat.setText(R.string.jainology_what);
            btnAction.setText("Know More");
        } else if (strTag.equals("kriya")){
            txtTitle.setText("Kriya Vigyaan");
        } else if (strTag.equals("saga")){
            txtTitle.setText("Arham Sagas");
            txtContentWhat.setText(R.string.arham_saga_what);
            btnAction.setText("Discover");
        } else if (strTag.equals("stotras")){
            txtTitle.setText("Learn Stotras");
        }

        // The listener is set for every tag, but only the jain and saga cases in onClick do
        // anything.
        btnAction.setOnClickListener(this);
    }

    /**
     * The up arrow is handled like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAction){
            // "jain" and "saga" both open the same address in whichever app handles ACTION_VIEW;
            // "kriya", "stotras" and unmatched tags leave the press without effect.
            switch (strTag){
                case "jain":
                    Uri uri = Uri.parse("https://info.example/jainologyinpracticallife/");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                case "kriya":
                    break;
                case "saga":
                    uri = Uri.parse("https://info.example/jainologyinpracticallife/");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                case "stotras":
                    break;
            }
        }
    }
}
