/*
 * Shows a splash layout for SPLASH_SHOW_TIME milliseconds while a background thread waits, then
 * opens RegistrationActivity and finishes itself, so back from registration does not return here.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class ProgressActivity extends AppCompatActivity {

    /**
     * The wait is in milliseconds, so 2000 is two seconds.
     */
    int SPLASH_SHOW_TIME = 2000;
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen edges into the system-bar
        // areas.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_progress);
        thread = new Thread()
        {
            @Override
            public void run() {
                try {
                    sleep(SPLASH_SHOW_TIME);
                    // startActivity and finish are called from this background thread once the
                    // sleep completes.
                    Intent i = new Intent(ProgressActivity.this, RegistrationActivity.class);
                    startActivity(i);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the wait ends stops the thread, so it opens nothing later.
        thread.interrupt();
        super.onDestroy();
    }
}
