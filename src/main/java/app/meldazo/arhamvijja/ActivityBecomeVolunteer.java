/*
 * Collects a volunteer application and posts it as JSON to a remote endpoint. onCreate reads the
 * stored user id, routes clicks to this activity and builds three list popups: one picks the area
 * of expertise and switches which of two sub-type fields is shown, and two pick Yes or No answers.
 * Tapping a sub-type field opens a checkbox dialog built by showPopup, which caps picks at two and
 * on Save writes them into strExpertiseType as a comma-separated string. The submit button rereads
 * the typed fields and checks each required value in a fixed order. Only when none is empty does
 * it call insertVolunteerDetails, which shows a progress dialog, sends the POST through the shared
 * Volley queue and reports the result in a dialog or toast.
 */
package app.meldazo.arhamvijja;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick switch handle the expertise, sub-type and
 * Yes/No fields and the submit button. Form state lives in the String fields below, which the
 * popups, the checkbox dialog and submit all read and write.
 */
public class ActivityBecomeVolunteer extends AppCompatActivity implements View.OnClickListener {

    /**
     * Of these, edtQualifications, edtProfessional, edtSkills, edtReason, edtPartAT and edtPartAV
     * are reread at submit. edtExpertise, edtMarketing and edtBackend only display choices, and
     * their values are held in strExpertise and strExpertiseType.
     */
    EditText edtExpertise, edtMarketing, edtBackend, edtLanguage, edtReason, edtSkills, edtPartAT,
            edtPartAV, edtQualifications, edtProfessional;
    /**
     * Each value starts as an empty string, so the equals("") checks at submit treat an untouched
     * choice as missing instead of throwing. strUserId is overwritten in onCreate with whatever
     * the stored user map holds.
     */
    String strExpertise = "",strPartAt = "", strPartAv = "", strMarketing = "", strBackend = "", strQualification = "", strProfessional = "", strSkill = "", strReason = "",strUserId = "",strExpertiseType = "";
    Button btnSubmit;
    /**
     * Popup positions index this array directly. The item listener compares the chosen text with
     * the literal "Marketing & Promotion", so renaming element 0 without changing that check would
     * send every pick to the backend branch.
     */
    String[] valueExpertise = {"Marketing & Promotion", "Backend Management"};
    /**
     * Both Yes/No popups use this array, each through its own adapter.
     */
    String[] valueReason = {"Yes", "No"};
    ListPopupWindow listPopupReasonAt, listPopupReasonAv, listPopupExpertise;
    ViewDialog viewDialog;
    /**
     * Kept in a field so the anonymous Cancel and Save listeners reach the dialog. Each showPopup
     * call replaces it with a newly built one.
     */
    DialogPlus dialogPlusOne;

    /**
     * Holds the checkbox labels picked in the current dialog, in the order they were checked. A
     * box is added only while the list holds fewer than two labels, so neither list ever holds
     * more than two.
     */
    ArrayList<String> selectedMarketing = new ArrayList<>();
    ArrayList <String> selectedBackend = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_volunteer);
        DBHelper db = new DBHelper(ActivityBecomeVolunteer.this);
        HashMap<String, String> user = db.getUserDetails();
        // The user id is read once here and kept for submit. If the stored map has no "user_id"
        // entry, strUserId becomes null.
        strUserId = user.get("user_id");

        Toolbar mToolbar = findViewById(R.id.toolbar_volunteer);
        // Installing the toolbar first lets the two calls below configure it. The Up arrow they
        // enable delivers taps to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //EDIT TEXT CALLER
        edtExpertise = findViewById(R.id.edtExpertise);
        edtMarketing = findViewById(R.id.edtMarketing);
        edtBackend = findViewById(R.id.edtBackend);
        edtLanguage = findViewById(R.id.edtLanguage);
        edtQualifications = findViewById(R.id.edtQualifications);
        edtProfessional = findViewById(R.id.edtProfessional);
        edtSkills = findViewById(R.id.edtSkills);
        edtReason = findViewById(R.id.edtReason);
        edtPartAT = findViewById(R.id.edtPartAT);
        edtPartAV = findViewById(R.id.edtPartAV);


        btnSubmit = findViewById(R.id.btnSubmit);


        //SETTING EVENT HANDLER FOR VIEWS
        edtExpertise.setOnClickListener(this);
        edtMarketing.setOnClickListener(this);
        edtBackend.setOnClickListener(this);
        edtPartAT.setOnClickListener(this);
        edtPartAV.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);


        //LIST POP UP CALLER FOR EXPERTISE
        listPopupExpertise = new ListPopupWindow(this);
        ArrayAdapter<String> adapterExpertise = new ArrayAdapter<>(this, R.layout.list_item, valueExpertise);
        listPopupExpertise.setAdapter(adapterExpertise);
        listPopupExpertise.setAnchorView(edtExpertise);
        listPopupExpertise.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupExpertise.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupExpertise.setModal(true);
        listPopupExpertise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                edtExpertise.setText(valueExpertise[position]);
                listPopupExpertise.dismiss();

                // strExpertise is read back from the field that was just set, so it always equals
                // one of the two array entries.
                strExpertise = edtExpertise.getText().toString();
                // Picks of the earlier expertise are dropped, so they are never sent with this one.
                strExpertiseType = "";
                // Clearing both fields keeps the text on screen in step with the emptied
                // strExpertiseType.
                edtMarketing.setText("");
                edtBackend.setText("");

                // Only the sub-type field that matches the chosen expertise is shown. For example,
                // picking position 1, "Backend Management", fails this test and shows edtBackend;
                // tapping that field opens the dialog with the backend checkboxes.
                if(strExpertise.equals("Marketing & Promotion"))
                {
                    edtMarketing.setVisibility(View.VISIBLE);
                    edtBackend.setVisibility(View.GONE);
                }
                else
                {
                    edtMarketing.setVisibility(View.GONE);
                    edtBackend.setVisibility(View.VISIBLE);
                }
            }

        });

        //LIST POP UP CALLER FOR REASON
        listPopupReasonAt = new ListPopupWindow(this);
        ArrayAdapter<String> adapterReasonAt = new ArrayAdapter<>(this, R.layout.list_item, valueReason);
        listPopupReasonAt.setAdapter(adapterReasonAt);
        listPopupReasonAt.setAnchorView(edtPartAT);
        listPopupReasonAt.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupReasonAt.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupReasonAt.setModal(true);
        listPopupReasonAt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                edtPartAT.setText(valueReason[position]);
                listPopupReasonAt.dismiss();

                // The value is stored here, but submit rereads edtPartAT, so the text in the field
                // is what gets sent.
                strPartAt = edtPartAT.getText().toString();

            }

        });

        // Set up the same way as the popup above, but anchored to edtPartAV and writing strPartAv.
        listPopupReasonAv = new ListPopupWindow(this);
        ArrayAdapter<String> adapterReasonAv = new ArrayAdapter<>(this, R.layout.list_item, valueReason);
        listPopupReasonAv.setAdapter(adapterReasonAv);
        listPopupReasonAv.setAnchorView(edtPartAV);
        listPopupReasonAv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupReasonAv.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupReasonAv.setModal(true);
        listPopupReasonAv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                edtPartAV.setText(valueReason[position]);
                listPopupReasonAv.dismiss();

                strPartAv = edtPartAV.getText().toString();

            }

        });

    }

    @Override
    public void onClick(View view) {

        // Each case keys on a view id registered in onCreate. Any other id matches no case, and
        // the click does nothing.
        switch (view.getId())
        {
            case R.id.edtMarketing:

                // The tag picks which checkbox group the dialog shows and which list Save reads.
                showPopup("marketing");
                break;
            case R.id.edtBackend:

                showPopup("backend");
                break;
            case R.id.edtExpertise:

                // The three list popups were built in onCreate, so these taps only show them.
                listPopupExpertise.show();
                break;

            case R.id.edtPartAT:

                listPopupReasonAt.show();
                break;

            case R.id.edtPartAV:

                listPopupReasonAv.show();
                break;

            case R.id.btnSubmit:

                try
                {
                    // The typed fields are reread here. strExpertise and strExpertiseType keep the
                    // values set by the expertise popup and the dialog's Save.
                    strQualification = edtQualifications.getText().toString();
                    strProfessional = edtProfessional.getText().toString();
                    strPartAv = edtPartAV.getText().toString();
                    strPartAt = edtPartAT.getText().toString();
                    strSkill = edtSkills.getText().toString();
                    strReason = edtReason.getText().toString();


                    // Checks run in order and stop at the first empty value, so each tap shows at
                    // most one toast. The test is for exact emptiness, so a field holding only
                    // spaces passes. If an expertise is chosen but no sub-type is saved,
                    // strExpertiseType stays empty and the second check stops the submit.
                    if (strExpertise.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Expertise", Toast.LENGTH_SHORT).show();
                    } else if (strExpertiseType.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Expertise Type", Toast.LENGTH_SHORT).show();
                    } else if (strQualification.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Qualification", Toast.LENGTH_SHORT).show();
                    } else if (strProfessional.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Professional Qualification", Toast.LENGTH_SHORT).show();
                    } else if (strSkill.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Skills", Toast.LENGTH_SHORT).show();
                    } else if (strReason.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Reason to Join", Toast.LENGTH_SHORT).show();
                    } else if (strPartAt.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter detial", Toast.LENGTH_SHORT).show();
                    } else if (strPartAv.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached only when all eight values are non-empty.
                        insertVolunteerDetails();
                    }
                }catch (Exception ex)
                {
                    // An exception thrown while reading, validating or starting the send is only
                    // logged. The form keeps its values and nothing more happens for that tap.
                    ex.printStackTrace();
                }

                break;
        }
    }

    /**
     * Builds a new centred, cancelable dialog from dialog_show_popup and shows it. The tag
     * "marketing" shows the marketing checkbox layout and hides the backend one; any other tag
     * does the reverse. Cancel only closes the dialog, so strExpertiseType and the field text stay
     * as they were. Save joins the picks of the visible group into strExpertiseType and writes
     * them into the matching field.
     */
    private void showPopup(String strTag) {

        dialogPlusOne = DialogPlus.newDialog(ActivityBecomeVolunteer.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_show_popup))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setPadding(16, 16, 16, 16)
                .setCancelable(true)
                .create();

        LinearLayout layoutMarketing = (LinearLayout)dialogPlusOne.findViewById(R.id.layoutMarketing);
        LinearLayout layoutBackend = (LinearLayout)dialogPlusOne.findViewById(R.id.layoutBackend);

        CheckBox chkOffilne = (CheckBox)dialogPlusOne.findViewById(R.id.chkOffilne);
        CheckBox chkDigital = (CheckBox)dialogPlusOne.findViewById(R.id.chkDigital);
        CheckBox chkContent = (CheckBox)dialogPlusOne.findViewById(R.id.chkContent);
        CheckBox chkGraphic = (CheckBox)dialogPlusOne.findViewById(R.id.chkGraphic);
        CheckBox chkVideo = (CheckBox)dialogPlusOne.findViewById(R.id.chkVideo);
        CheckBox chkPhotography = (CheckBox)dialogPlusOne.findViewById(R.id.chkPhotography);
        CheckBox chkApp = (CheckBox)dialogPlusOne.findViewById(R.id.chkApp);
        CheckBox chkContentCreation = (CheckBox)dialogPlusOne.findViewById(R.id.chkContentCreation);
        CheckBox chkSessions = (CheckBox)dialogPlusOne.findViewById(R.id.chkSessions);
        CheckBox chkTechnical = (CheckBox)dialogPlusOne.findViewById(R.id.chkTechnical);
        CheckBox chkSession = (CheckBox)dialogPlusOne.findViewById(R.id.chkSession);

        TextView txtCancel = (TextView)dialogPlusOne.findViewById(R.id.txtCancel);
        TextView txtSave = (TextView)dialogPlusOne.findViewById(R.id.txtSave);

        // Fresh lists are needed for each opening. Otherwise labels saved in an earlier opening
        // would still count toward the two-pick cap and would reappear on Save.
        selectedMarketing = new ArrayList<>();
        selectedBackend = new ArrayList<>();

        if(strTag.equals("marketing"))
        {
            layoutMarketing.setVisibility(View.VISIBLE);
            layoutBackend.setVisibility(View.GONE);
        }else {

            layoutMarketing.setVisibility(View.GONE);
            layoutBackend.setVisibility(View.VISIBLE);
        }



        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPlusOne.dismiss();


            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(strTag.equals("marketing"))
                {
                    // String.valueOf on a list gives its bracketed form: picks A then B give "[A,
                    // B]", and removing the brackets leaves "A, B". With no picks the text goes
                    // from "[]" to "". That clears both strExpertiseType and the field, and submit
                    // then stops at the expertise-type check.
                    strExpertiseType = String.valueOf(selectedMarketing);
                    strExpertiseType = strExpertiseType.replaceAll("\\[", "").replaceAll("\\]","");


                    edtMarketing.setText(strExpertiseType);

                    dialogPlusOne.dismiss();

                }
                else
                {
                    // Applies the same list-to-text conversion to the backend group.
                    strExpertiseType = String.valueOf(selectedBackend);
                    strExpertiseType = strExpertiseType.replaceAll("\\[", "").replaceAll("\\]","");

                    edtBackend.setText(strExpertiseType);
                    dialogPlusOne.dismiss();
                }


            }
        });




        //CHECKBOX CLICK
        chkOffilne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A third check is undone at once. setChecked(false) fires this listener again
                // with the box unchecked; remove then finds no such label and changes nothing. For
                // example, with two labels already held, checking this box leaves the list at two
                // and shows the toast.
                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkOffilne.getText().toString());

                    }

                }
                else
                {
                    // Unchecking removes the label by its text, which frees a slot for another
                    // pick.
                    selectedMarketing.remove(chkOffilne.getText().toString());

                }


            }
        });

        // All eight marketing boxes share selectedMarketing, so the two-pick cap counts across the
        // whole group rather than per box.
        chkDigital.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkDigital.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkDigital.getText().toString());

                }


            }
        });

        chkContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkContent.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkContent.getText().toString());
                }


            }
        });

        chkGraphic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkGraphic.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkGraphic.getText().toString());
                }


            }
        });

        chkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkVideo.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkVideo.getText().toString());
                }


            }
        });

        chkPhotography.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkPhotography.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkPhotography.getText().toString());
                }


            }
        });

        chkApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkApp.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkApp.getText().toString());
                }


            }
        });

        chkContentCreation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedMarketing.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedMarketing.add(chkContentCreation.getText().toString());

                    }

                }
                else
                {
                    selectedMarketing.remove(chkContentCreation.getText().toString());
                }


            }
        });


        // The three backend boxes apply the same rule to selectedBackend, so the two groups have
        // separate caps. Listeners for both groups are attached whatever the tag, though only one
        // group's layout is visible.
        chkSessions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedBackend.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedBackend.add(chkSessions.getText().toString());

                    }

                }
                else
                {
                    selectedBackend.remove(chkSessions.getText().toString());
                }


            }
        });

        chkTechnical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedBackend.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedBackend.add(chkTechnical.getText().toString());

                    }

                }
                else
                {
                    selectedBackend.remove(chkTechnical.getText().toString());
                }


            }
        });

        chkSession.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked())
                {
                    if (selectedBackend.size() == 2) {
                        buttonView.setChecked(false);

                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        selectedBackend.add(chkSession.getText().toString());

                    }

                }
                else
                {
                    selectedBackend.remove(chkSession.getText().toString());
                }


            }
        });

        // The dialog is shown only after every listener is attached, so no check change can happen
        // before the lists and handlers are in place.
        dialogPlusOne.show();
    }

    /**
     * Sends the collected values as one JSON POST, but only when InternetCheck reports a
     * connection; without one the method returns and shows no message. The progress dialog shown
     * first is closed on every path that ends the request: success, a non-success reply, a reply
     * missing "posts", and a network or server error.
     */
    private void insertVolunteerDetails() {

        if (InternetCheck.isConnected(ActivityBecomeVolunteer.this)) {
            viewDialog = new ViewDialog(this);
            viewDialog.show();

            // The app's one shared queue.
            RequestQueue queue = RequestQueues.get(ActivityBecomeVolunteer.this);

            String url = "https://volunteer-api.example/apis/insertBecomePart.php";

            JSONObject jsonObject = new JSONObject();

            try {
                // Each value goes under its own key, with the fixed tag "Volunteer" added. A null
                // strUserId makes org.json drop the user_id key instead of sending it.
                jsonObject.put("user_id", strUserId);
                jsonObject.put("expertise", strExpertise);
                jsonObject.put("expertise_type", strExpertiseType);
                jsonObject.put("educational_qualification", strQualification);
                jsonObject.put("professional_qualification", strProfessional);
                jsonObject.put("skills", strSkill);
                jsonObject.put("reason_join", strReason);
                jsonObject.put("part_at", strPartAt);
                jsonObject.put("part_av", strPartAv);
                jsonObject.put("tag","Volunteer");

            } catch (JSONException e) {

                e.printStackTrace();

            }


            // The body is sent as JSON, and the reply must parse as a JSON object. A reply that is
            // not valid JSON reaches the error listener as a parse error, not the success
            // listener.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closed before parsing, so the spinner goes away whatever the reply
                            // holds.
                            viewDialog.dismiss();
                            try {
                                // getString throws when "posts" is absent, and the catch below
                                // handles that. Any other value, including a differently cased
                                // "success", takes the Error branch.
                                if (response.getString("posts").equals("success")) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBecomeVolunteer.this);
                                    builder.setTitle("Success");
                                    // The dialog cannot be cancelled, so the user has to press Ok,
                                    // which is the only way on to Home.
                                    builder
                                            .setMessage("We will get back as soon as possible")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.dismiss();

                                                            // Starts Home with a plain intent; nothing in this
                                                            // file finishes the current activity.
                                                            Intent home = new Intent(ActivityBecomeVolunteer.this, Home.class);
                                                            startActivity(home);

                                                        }
                                                    });


                                    AlertDialog alert = builder.create();

                                    alert.show();

                                } else {

                                    // The form keeps all its values, so the user can submit again
                                    // from the same screen.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBecomeVolunteer.this);
                                    builder.setTitle("Error");
                                    builder
                                            .setMessage("Please Try Again")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.dismiss();
                                                        }
                                                    });
                                    AlertDialog alert = builder.create();

                                    alert.show();


                                }

                            } catch (JSONException e) {
                                // A reply without "posts" is only logged. No dialog or toast tells
                                // the user what happened.
                                e.printStackTrace();
                                viewDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // A network or server error closes the progress dialog and tells the
                            // user; the form stays as filled.
                            viewDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
            );


            // DEFAULT_MAX_RETRIES is 1, so Volley allows one retry and the insert POST
            // can reach the server twice. The first attempt waits up to 30 seconds. The retry's
            // timeout grows by timeout × multiplier, to 30 + 30 × 1.0 = 60 seconds. The error
            // listener can therefore fire up to 90 seconds after submit, and the progress dialog
            // stays up all that time.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Turning caching off means Volley does not store this reply in its cache.
            jsonObjectRequest.setShouldCache(false);

            // Add the request to the RequestQueue.
            queue.add(jsonObjectRequest);
        }
    }

    /**
     * Routes the toolbar Up arrow enabled in onCreate to onBackPressed, so Up acts like the system
     * back button. Other menu items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds nothing to the default back handling; it only calls the superclass.
     */
    @Override

    public void onBackPressed() {
        super.onBackPressed();

    }
}
