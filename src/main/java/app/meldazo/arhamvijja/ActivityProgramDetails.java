/*
 * Shows the detail screen for one sub-program, chosen by the "tag" extra of the launching Intent.
 * For that tag it fills the What, Why, Who and know-more texts from string resources, and it shows
 * either the two button rows or the contact block. onCreate reads the title, sub_program_id and
 * tag from the Intent and the user_id from the local DBHelper store, and every click handler
 * depends on those values. The Curated button POSTs user_id and sub_program_id through the shared
 * Volley queue and opens CuratedDetails when the reply is "success" or "already". Upcoming,
 * Personalised and Near Me open other screens with the same title and id extras, and Know More
 * opens a web page picked by the tag.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One activity serves every sub-program, and the tag decides both the content shown in onCreate
 * and the page opened by Know More.
 */
public class ActivityProgramDetails extends AppCompatActivity implements View.OnClickListener {
    Bundle bundle;
    Uri uri;
    /**
     * Shared by all navigation branches and rebuilt before each startActivity, so no extras carry
     * over from an earlier click.
     */
    Intent intent;
    LinearLayout
            layoutContact,
            layoutButtonOne,
            layoutButtonTwo;

    TextView txtTitle;
    TextView txtContentWhat;
    TextView txtContentWhy;
    TextView txtContentWho;
    TextView txtKnowMore;
    TextView txtContact;
    Button
            btnCurated,
            btnUpcoming,
            btnPersonalised,
            btnNearMe,
            btnKnowMoreLink;

    /**
     * Built anew for each Curated request and dismissed by whichever Volley callback runs.
     */
    ViewDialog viewDialog;
    /**
     * Compared case-sensitively and exactly against the switch labels in onCreate and onClick,
     * including the label that contains spaces.
     */
    String strTag;
    /**
     * Read once in onCreate and sent as user_id in the Curated POST.
     */
    String strUserId;
    String strTitle;
    /**
     * Passed on unchanged as the sub_program_id extra to every screen this activity opens, and in
     * the POST body.
     */
    String strSubProgramId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_program_details);
        Toolbar toolbar = findViewById(R.id.toolbar_family_details);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DBHelper dbHelper = new DBHelper(ActivityProgramDetails.this);
        // The user record comes from the local database, not from the Intent; if it has no
        // "user_id" key, HashMap.get returns null and strUserId stays null.
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");
        // The launching Intent must carry extras; otherwise getExtras returns null and the next
        // line throws.
        bundle = getIntent().getExtras();
        // The tag must be non-null, because a switch on a null String throws NullPointerException.
        strTag = bundle.getString("tag");
        strTitle = bundle.getString("title");
        strSubProgramId = bundle.getString("sub_program_id");
        txtTitle = findViewById(R.id.txtTitle);
        txtContentWhat = findViewById(R.id.txtContentWhat);
        txtContentWhy = findViewById(R.id.txtContentWhy);
        txtContentWho = findViewById(R.id.txtContentWho);
        txtKnowMore = findViewById(R.id.txtKnowMore);
        txtContact = findViewById(R.id.txtContact);
        layoutContact = findViewById(R.id.layoutContact);
        layoutButtonOne = findViewById(R.id.layoutButtonOne);
        layoutButtonTwo = findViewById(R.id.layoutButtonTwo);
        btnCurated = findViewById(R.id.btnCurated);
        btnUpcoming = findViewById(R.id.btnUpcoming);
        btnPersonalised = findViewById(R.id.btnPersonalised);
        btnNearMe = findViewById(R.id.btnNearMe);
        btnKnowMoreLink = findViewById(R.id.btnKnowMoreLink);

        // There are thirteen cases. The first nine hide the contact block and show both button
        // rows; the last four do the reverse. Each case sets the title from strTitle rather than
        // from a resource. A tag that matches no case changes nothing, so the texts and
        // visibilities stay as the layout defines them.
        switch (strTag) {
            case "blissful":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.bliss_what);
                txtContentWhy.setText(R.string.bliss_why);
                txtContentWho.setText(R.string.bliss_who);
                txtKnowMore.setText(R.string.know_bliss);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "parenting":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.parenting_what);
                txtContentWhy.setText(R.string.parenting_why);
                txtContentWho.setText(R.string.parenting_who);
                txtKnowMore.setText(R.string.know_parenting);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "garb":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.garb_what);
                txtContentWhy.setText(R.string.garb_why);
                txtContentWho.setText(R.string.garb_who);
                txtKnowMore.setText(R.string.know_garb);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "happy":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.family_what);
                txtContentWhy.setText(R.string.family_why);
                txtContentWho.setText(R.string.family_who);
                txtKnowMore.setText(R.string.know_art_life);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "purushkar":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.pushakar_what);
                txtContentWhy.setText(R.string.pushakar_why);
                txtContentWho.setText(R.string.pushakar_who);
                txtKnowMore.setText(R.string.know_purushkar);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "ashtamangal":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.ashtmangal_what);
                txtContentWhy.setText(R.string.ashtmangal_why);
                txtContentWho.setText(R.string.ashtmangal_who);
                txtKnowMore.setText(R.string.know_ashtmangal);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "discover":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.discover_what);
                txtContentWhy.setText(R.string.discover_why);
                txtContentWho.setText(R.string.discover_who);
                txtKnowMore.setText(R.string.know_discover);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "karma":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.karma_what);
                txtContentWhy.setText(R.string.karma_why);
                txtContentWho.setText(R.string.karma_who);
                txtKnowMore.setText(R.string.know_karma);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            case "arhamYog":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.arham_yog_what);
                txtContentWhy.setText(R.string.arham_yog_why);
                txtContentWho.setText(R.string.arham_yog_who);
                txtKnowMore.setText(R.string.know_samyik);
                layoutContact.setVisibility(View.GONE);
                layoutButtonOne.setVisibility(View.VISIBLE);
                layoutButtonTwo.setVisibility(View.VISIBLE);
                break;
            // This case and the last one also write a contact number into txtContact; the other
            // two contact-style cases leave txtContact as the layout has it.
            case "kalyan":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.kalyan_mitra_what);
                txtContentWhy.setText(R.string.kalyan_mitra_why);
                txtContentWho.setText(R.string.kalyan_mitra_who);
                txtKnowMore.setText(R.string.know_kalyan);
                layoutContact.setVisibility(View.VISIBLE);
                layoutButtonOne.setVisibility(View.GONE);
                layoutButtonTwo.setVisibility(View.GONE);
                txtContact.setText("+915550100001");
                break;
            // The contact block is made visible, but no number is set here, so it shows the
            // layout's default text.
            case "gautam":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.gautam_what);
                txtContentWhy.setText(R.string.gautam_why);
                txtContentWho.setText(R.string.gautam_who);
                txtKnowMore.setText(R.string.know_gautam_nidhi);
                layoutContact.setVisibility(View.VISIBLE);
                layoutButtonOne.setVisibility(View.GONE);
                layoutButtonTwo.setVisibility(View.GONE);
                break;
            // This label contains spaces and capitals, so the caller must send the tag exactly as
            // written.
            case "Shrut Aradhana 365":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.shurt_what);
                txtContentWhy.setText(R.string.shurt_why);
                txtContentWho.setText(R.string.shurt_who);
                txtKnowMore.setText(R.string.know_dailygathavivechan);
                layoutContact.setVisibility(View.VISIBLE);
                layoutButtonOne.setVisibility(View.GONE);
                layoutButtonTwo.setVisibility(View.GONE);
                break;
            // Uses the same what/why/who strings as "blissful", with its own know-more text and a
            // contact number.
            case "navkar":
                txtTitle.setText(strTitle);
                txtContentWhat.setText(R.string.bliss_what);
                txtContentWhy.setText(R.string.bliss_why);
                txtContentWho.setText(R.string.bliss_who);
                txtKnowMore.setText(R.string.know_navkar_kalash);
                layoutContact.setVisibility(View.VISIBLE);
                layoutButtonOne.setVisibility(View.GONE);
                layoutButtonTwo.setVisibility(View.GONE);
                txtContact.setText("+915550100002");
                break;
        }

        // All five listeners are registered even when their row is GONE; a GONE view takes no
        // taps, so hidden buttons never reach onClick.
        btnCurated.setOnClickListener(this);
        btnUpcoming.setOnClickListener(this);
        btnPersonalised.setOnClickListener(this);
        btnNearMe.setOnClickListener(this);
        btnKnowMoreLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This branch does not navigate directly; navigation happens later, in the response
            // callback of insertCuratedDetails.
            case R.id.btnCurated:
                insertCuratedDetails();
                break;
            case R.id.btnUpcoming:
                intent = new Intent(ActivityProgramDetails.this, UpcomingSessions.class);
                intent.putExtra("title", strTitle);
                intent.putExtra("sub_program_id", strSubProgramId);
                startActivity(intent);
                break;
            case R.id.btnPersonalised:
                intent = new Intent(ActivityProgramDetails.this, PersonalisedActivity.class);
                intent.putExtra("title", strTitle);
                intent.putExtra("sub_program_id", strSubProgramId);
                startActivity(intent);
                break;
            // Near Me opens UpcomingSessions with the same title and sub_program_id extras as the
            // Upcoming button, so both buttons reach the same screen with identical input.
            case R.id.btnNearMe:
                intent = new Intent(ActivityProgramDetails.this, UpcomingSessions.class);
                intent.putExtra("title", strTitle);
                intent.putExtra("sub_program_id", strSubProgramId);
                startActivity(intent);
                break;
            case R.id.btnKnowMoreLink:
                // Only the nine tags that show the button rows have a page here. "kalyan",
                // "gautam", "Shrut Aradhana 365" and "navkar" match no case, so a tap does nothing
                // for them. Their button rows are hidden in onCreate anyway.
                switch (strTag) {
                    case "blissful":
                        uri = Uri.parse("https://english.programs.example/blissfulcouple/");
                        // An ACTION_VIEW Intent with an https Uri lets the system pick a browser;
                        // startActivity throws ActivityNotFoundException if no app can handle it.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "parenting":
                        uri = Uri.parse("https://english.programs.example/parenting/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "garb":
                        uri = Uri.parse("https://english.programs.example/garbhasadhana/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "happy":
                        uri = Uri.parse("https://english.programs.example/artoffamilylife/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "purushkar":
                        uri = Uri.parse("https://english.programs.example/purushakaarmeditation/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "ashtamangal":
                        uri = Uri.parse("https://english.programs.example/ashtamangalmeditation/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "discover":
                        uri = Uri.parse("https://english.programs.example/discoveryourself/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "karma":
                        uri = Uri.parse("https://english.programs.example/karma/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case "arhamYog":
                        uri = Uri.parse("https://english.programs.example/samayiksadhna/");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                }
        }
    }

    /**
     * Registers the user for this sub-program on the server, then opens CuratedDetails. The
     * progress dialog stays up from the request until either callback runs.
     */
    private void insertCuratedDetails() {
        // When the device is offline, the method returns without showing a dialog or a message, so
        // the tap seems to do nothing.
        if (InternetCheck.isConnected(ActivityProgramDetails.this)) {
            viewDialog = new ViewDialog(ActivityProgramDetails.this);
            viewDialog.show();
            // The app's one shared RequestQueue sends it.
            RequestQueue requestQueue = RequestQueues.get(ActivityProgramDetails.this);
            String url = "https://api.example/apis/insertCurated.php";
            // Request body: {"user_id": strUserId, "sub_program_id": strSubProgramId}, taken from
            // the user record and the launching Intent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", strUserId);
                jsonObject.put("sub_program_id", strSubProgramId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JsonObjectRequest sends the JSONObject as the POST body and parses the reply as a
            // JSONObject before calling one of the two listeners.
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before the reply is inspected, so the dialog closes
                            // whatever the server answered.
                            viewDialog.dismiss();
                            try {
                                // getString throws JSONException when the reply has no "posts"
                                // key; the catch below handles it, and the user stays on this
                                // screen.
                                String posts = response.getString("posts");
                                // "success" means a new registration and "already" means an
                                // existing one; both open the same screen with the same extras.
                                // Any other value closes the dialog and leaves the user here with
                                // no message.
                                if (posts.equals("success")) {
                                    intent = new Intent(ActivityProgramDetails.this, CuratedDetails.class);
                                    intent.putExtra("title", strTitle);
                                    intent.putExtra("sub_program_id", strSubProgramId);
                                    startActivity(intent);
                                } else if (posts.equals("already")) {
                                    intent = new Intent(ActivityProgramDetails.this, CuratedDetails.class);
                                    intent.putExtra("title", strTitle);
                                    intent.putExtra("sub_program_id", strSubProgramId);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                viewDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure, timeout or HTTP error status arrives here once the retry
                    // policy is used up; the dialog closes and nothing else tells the user.
                    error.printStackTrace();
                    viewDialog.dismiss();
                }
            });
            // Timeout is 30 * 1000 = 30,000 ms (30 seconds) with one retry. Volley grows the
            // timeout by timeout * multiplier, so the retry waits 60,000 ms. Worst case is
            // about 90 seconds with the dialog showing. The retry resends the POST, which the
            // "already" branch absorbs.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With caching off, every tap reaches the server; a cached earlier reply is never
            // replayed.
            objectRequest.setShouldCache(false);
            // Volley runs the request off the main thread and delivers both callbacks on the main
            // thread, so they can touch the dialog and start activities.
            requestQueue.add(objectRequest);
        }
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
