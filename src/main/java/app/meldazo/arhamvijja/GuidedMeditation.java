package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.FragmentByGurudev;
import app.meldazo.arhamvijja.fragment.FragmentByTrainer;

public class GuidedMeditation extends AppCompatActivity implements View.OnClickListener {
    TextView txtGurudev, txtTrainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_meditation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_guided));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtGurudev = findViewById(R.id.txtGurudev);
        txtTrainer = findViewById(R.id.txtTrainer);
        txtGurudev.setOnClickListener(this);
        txtTrainer.setOnClickListener(this);
        onClick(txtGurudev);
    }

    @Override
    public void onClick(View v) {
        for (TextView tab : new TextView[]{txtGurudev, txtTrainer}) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerGuided, v == txtGurudev ? FragmentByGurudev.newInstance() : FragmentByTrainer.newInstance())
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
