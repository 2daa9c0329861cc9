/*
 * Home screen: hosts the home fragment in its container and sends each options menu item to
 * another screen. Two group items open the same group screen and say which kind of group to show
 * through a 'tag' extra of 'meditation' or 'social'.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.fragment.HomeFragment;

public class Home extends AppCompatActivity {

    /**
     * Reused by the two group menu items to build their intents.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar_home));

        // After recreation the fragment manager restores the fragment it already held, so the home
        // fragment is put in only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuNotifications:
                startActivity(new Intent(Home.this, ActivityNotifications.class));
                return true;
            case R.id.menuPreferences:
                startActivity(new Intent(Home.this, PreferenceActivity.class));
                return true;
            case R.id.menuVolunteer:
                startActivity(new Intent(Home.this, ActivityVolunteer.class));
                return true;
            case R.id.menuYouthClub:
                startActivity(new Intent(Home.this, ActivityYouthClub.class));
                return true;
            case R.id.menuMeditationGroups:
                // Meditation and social groups share GroupDetails; only the tag differs.
                intent = new Intent(Home.this, GroupDetails.class);
                intent.putExtra("tag", "meditation");
                startActivity(intent);
                return true;
            case R.id.menuSocialGroups:
                intent = new Intent(Home.this, GroupDetails.class);
                intent.putExtra("tag", "social");
                startActivity(intent);
                return true;
            case R.id.menuOtherApps:
                startActivity(new Intent(Home.this, ActivityOtherApps.class));
                return true;
            case R.id.menuPrivacyPolicy:
                startActivity(new Intent(Home.this, PrivacyPolicy.class));
                return true;
        }
        // Items not matched above get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
