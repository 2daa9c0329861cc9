/*
 * Plays one audio track described by the launching intent's extras. onCreate fills the texts from
 * those extras, then points a MediaPlayer at the backend path in 'music' and prepares it in the
 * background. The single button toggles play and pause on that player, the completion listener
 * resets the label when the track ends, and onDestroy frees the player.
 */
package app.meldazo.arhamvijja;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;

public class GuidedPlay extends AppCompatActivity implements View.OnClickListener {

    Bundle bundle;
    TextView txtTopic, txtBy, txtTime, txtLanguage, txtDesc;
    Button btnPlay;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_play);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_guided_play));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Requires extras with topic, by, time, language, desc and music; a launch with no extras
        // throws at the first getString.
        bundle = getIntent().getExtras();
        txtTopic = findViewById(R.id.txtTopic);
        txtBy = findViewById(R.id.txtBy);
        txtTime = findViewById(R.id.txtTime);
        txtLanguage = findViewById(R.id.txtLanguage);
        txtDesc = findViewById(R.id.txtDesc);
        btnPlay = findViewById(R.id.btnPlay);
        txtTopic.setText(bundle.getString("topic"));
        txtBy.setText(bundle.getString("by"));
        // The time extra is minutes as text, so '25' is shown as '25 mins'.
        txtTime.setText(bundle.getString("time") + " mins");
        txtLanguage.setText(bundle.getString("language"));
        txtDesc.setText(bundle.getString("desc"));
        btnPlay.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // start needs a prepared player, so the button is enabled here; the tests wait for
                // this before tapping.
                btnPlay.setEnabled(true);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // After a track ends isPlaying is false, so the next tap starts it again, and the
                // label must read Play to match.
                btnPlay.setText("Play");
            }
        });
        try {
            mediaPlayer.setDataSource("https://backend.example/arhamvijja/" + bundle.getString("music"));
            // prepareAsync returns at once, and onPrepared runs when the stream is ready; if
            // setDataSource throws, the trace is printed and preparation is never requested.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btnPlay.setText("Play");
        } else {
            mediaPlayer.start();
            btnPlay.setText("Pause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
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
