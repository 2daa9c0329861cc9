/*
 * Shows audio or video preference fragments in the containerPref area, switched by tapping header
 * labels. onCreate highlights the audio label and loads the audio fragment. onClick then recolours
 * the labels and swaps in the fragment for the tapped label. Pressing back when this screen is the
 * root of its task opens Home first, so the user lands there instead of leaving the app.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.meldazo.arhamvijja.fragment.FragmentAudioPreference;
import app.meldazo.arhamvijja.fragment.FragmentVideoPreference;

public class PreferenceActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txtAudioPref,txtVideoPref,txtProgramPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar_preference));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        txtAudioPref = (TextView)findViewById(R.id.txtAudioPref);
        txtVideoPref = (TextView)findViewById(R.id.txtVideoPref);
        txtProgramPref = (TextView)findViewById(R.id.txtProgramPref);
        txtAudioPref.setOnClickListener(this);
        txtVideoPref.setOnClickListener(this);
        txtProgramPref.setOnClickListener(this);

        // Using replace rather than add keeps at most one fragment in containerPref.
        txtAudioPref.setTextColor(getResources().getColor(R.color.blue_text));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerPref, FragmentAudioPreference.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The tapped label turns blue and the other two turn black, so only one label looks
            // selected.
            case R.id.txtAudioPref:
                txtAudioPref.setTextColor(getResources().getColor(R.color.blue_text));
                txtVideoPref.setTextColor(getResources().getColor(R.color.black));
                txtProgramPref.setTextColor(getResources().getColor(R.color.black));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.containerPref, FragmentAudioPreference.newInstance());
                fragmentTransaction.commit();
                break;
            case R.id.txtVideoPref:
                txtVideoPref.setTextColor(getResources().getColor(R.color.blue_text));
                txtAudioPref.setTextColor(getResources().getColor(R.color.black));
                txtProgramPref.setTextColor(getResources().getColor(R.color.black));
                FragmentTransaction videoTransaction = getSupportFragmentManager().beginTransaction();
                videoTransaction.replace(R.id.containerPref, FragmentVideoPreference.newInstance());
                videoTransaction.commit();
                break;
        }
    }

    /**
     * The up arrow goes through onBackPressed, so it also gets the Home redirect.
     */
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
        // When this activity is the only one in its task, Home is started before this screen
        // finishes, so back leads to Home instead of out of the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, Home.class));
        }
        super.onBackPressed();
    }
}
