/*
 * Displays the privacy policy web page in a WebView with JavaScript enabled and keeps followed
 * links inside that WebView. The toolbar up arrow and the back key both close the screen.
 */
package app.meldazo.arhamvijja;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.Connectivity.ViewDialog;

public class PrivacyPolicy extends AppCompatActivity {

    WebView webPrivacy;
    ViewDialog viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar_privacy));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webPrivacy = (WebView)findViewById(R.id.webPrivacy);
        webPrivacy.setWebViewClient(new MyBrowser());

        viewDialog = new ViewDialog(this);

        webPrivacy.getSettings().setLoadsImagesAutomatically(true);
        webPrivacy.getSettings().setJavaScriptEnabled(true);
        webPrivacy.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webPrivacy.loadUrl("https://site.example/PRIVACY/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the screen directly; pages visited inside the WebView are not stepped back
     * through.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returning true after loading the URL itself keeps every followed link in this WebView
     * instead of handing it to a browser app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
