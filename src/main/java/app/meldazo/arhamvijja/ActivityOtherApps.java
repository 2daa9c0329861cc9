/*
 * Displays the activity_other_apps layout and nothing more; it sets no listeners and loads no
 * data.
 */
package app.meldazo.arhamvijja;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityOtherApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
    }
}
