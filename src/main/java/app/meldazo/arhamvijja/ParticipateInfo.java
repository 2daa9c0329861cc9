/*
 * Shows the title and description of one of three programs, chosen by the 'tag' extra that the
 * launching screen sends.
 */
package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ParticipateInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_info);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_participate_info));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must pass a non-null 'tag'; equals is called on it, so a missing tag throws
        // before any text is set.
        String strTag = getIntent().getExtras().getString("tag");
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtContentWhat = findViewById(R.id.txtContentWhat);

        // Each known tag sets both texts from string resources; any other tag leaves whatever the
        // layout holds.
        if (strTag.equals("anand")){
            txtTitle.setText(R.string.anand_title);
            txtContentWhat.setText(R.string.anand_what);
        } else if (strTag.equals("arham")){
            txtTitle.setText(R.string.arham_title);
            txtContentWhat.setText(R.string.arham_what);
        } else if (strTag.equals("gautam")){
            txtTitle.setText(R.string.gautam_title);
            txtContentWhat.setText(R.string.gautam_what);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; other items get the default handling.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
