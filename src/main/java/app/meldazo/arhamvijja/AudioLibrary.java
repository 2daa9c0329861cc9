package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.FragmentAudioBhajans;
import app.meldazo.arhamvijja.fragment.FragmentAudioPravachans;

public class AudioLibrary extends AppCompatActivity implements View.OnClickListener {
    TextView txtBhajans, txtPravachans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_library);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_audio));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtBhajans = findViewById(R.id.txtBhajans);
        txtPravachans = findViewById(R.id.txtPravachans);
        txtBhajans.setOnClickListener(this);
        txtPravachans.setOnClickListener(this);
        onClick(txtBhajans);
    }

    @Override
    public void onClick(View v) {
        for (TextView tab : new TextView[]{txtBhajans, txtPravachans}) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerAudio, v == txtBhajans ? FragmentAudioBhajans.newInstance() : FragmentAudioPravachans.newInstance())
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
