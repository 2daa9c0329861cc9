package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.FragmentVideoNewly;
import app.meldazo.arhamvijja.fragment.FragmentVideoPopular;
import app.meldazo.arhamvijja.fragment.FragmentVideoViewed;

public class VideoLibrary extends AppCompatActivity implements View.OnClickListener {
    TextView txtNew, txtPopular, txtViewed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_library);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_video));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtNew = findViewById(R.id.txtNew);
        txtPopular = findViewById(R.id.txtPopular);
        txtViewed = findViewById(R.id.txtViewed);
        txtNew.setOnClickListener(this);
        txtPopular.setOnClickListener(this);
        txtViewed.setOnClickListener(this);
        onClick(txtNew);
    }

    @Override
    public void onClick(View v) {
        for (TextView tab : new TextView[]{txtNew, txtPopular, txtViewed}) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerVideo, v == txtNew ? FragmentVideoNewly.newInstance()
                        : v == txtPopular ? FragmentVideoPopular.newInstance() : FragmentVideoViewed.newInstance())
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
