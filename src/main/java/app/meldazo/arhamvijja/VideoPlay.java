/*
 * Streams one video from the backend in a VideoView with standard media controls. The video name,
 * link, image and id come from the launching intent's extras. The name becomes the title, and the
 * link is appended to the backend base URL. A progress bar shows until the player is prepared, and
 * then playback starts. Back or the toolbar's up arrow leaves the screen and pauses the video.
 */
package app.meldazo.arhamvijja;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.Connectivity.DBHelper;

import java.util.HashMap;

public class VideoPlay extends AppCompatActivity {

    Bundle bundle;
    String strVideoName, strVideoImage, strVideoLink, strVideoId, strUserId;
    VideoView videoView;
    MediaController mediaControls;
    ImageView imgThumbnail;
    TextView txtTitle;
    RelativeLayout layoutVideo;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        DBHelper dbHelper = new DBHelper(this);
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");

        Toolbar toolbar = findViewById(R.id.toolbar_video_play);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get bundle
        bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this screen has to be launched
        // with these keys.
        strVideoName = bundle.getString("strVideoName");
        strVideoLink = bundle.getString("strVideoLink");
        strVideoImage = bundle.getString("strVideoImage");
        strVideoId = bundle.getString("strVideoId");

        txtTitle = findViewById(R.id.txtTitle);
        layoutVideo = findViewById(R.id.layoutVideo);
        imgThumbnail = findViewById(R.id.imgThumbnail);
        mediaControls = new MediaController(this);

        txtTitle.setText(strVideoName);

        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // set media controller for video view
        videoView.setMediaController(mediaControls);
        // set video path from link
        videoView.setVideoPath("https://backend.example/arhamvijja/"+strVideoLink);

        videoView.requestFocus();

        // Playback starts only once the player is prepared, and the progress bar is hidden at that
        // moment.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the activity, so playback stops as
        // the screen closes.
        videoView.pause();
    }
}
