/*
 * Collects a volunteer application and posts it as JSON to a server. The user first picks one of
 * two expertise areas from a list popup, which reveals either the media field or the organization
 * field. Tapping that field opens a dialog of checkboxes where at most two choices can be ticked;
 * Save stores them as a comma-joined string in strExpertiseType. Two more list popups fill the
 * Yes/No answers, and the remaining fields are free text. On submit, onClick reads the fields and
 * stops at the first empty one with a toast; otherwise it calls insertVolunteerDetails, which
 * sends the values with the stored user id and offers a way to Home after a success reply.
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
 * Implements View.OnClickListener itself, so one onClick, switching on view id, serves the five
 * tappable fields and the submit button registered in onCreate.
 */
public class ActivityBecomeMember extends AppCompatActivity implements View.OnClickListener {
    /**
     * Anchored to edtExpertise; its item listener sets strExpertise and decides which of edtMedia
     * and edtOrganization is visible.
     */
    ListPopupWindow listPopupExpertise;
    EditText edtExpertise;
    EditText edtPartAT;
    EditText edtPartAV;
    EditText edtMedia;
    EditText edtOrganization;
    EditText edtLanguage;
    EditText edtQualifications;
    EditText edtProfessional;
    EditText edtSkills;
    EditText edtReason;
    Button btnSubmit;
    /**
     * Entries of listPopupExpertise. The item listener compares the chosen text exactly against
     * the first entry, so renaming that entry here also changes which field is shown unless that
     * comparison changes with it.
     */
    String[] valueExpertise = {"Media Volunteering", "Organization & Seva Volunteering"};
    /**
     * Shared by both Yes/No popups; the chosen text becomes strPartAt or strPartAv.
     */
    String[] valueReason = {"Yes", "No"};
    ListPopupWindow listPopupReasonAt;
    ListPopupWindow listPopupReasonAv;
    /**
     * Held in a field rather than a local so the Save and Cancel listeners built in showPopup can
     * dismiss it; each showPopup call replaces it with a new dialog.
     */
    DialogPlus dialogPlusOne;
    /**
     * Values sent by insertVolunteerDetails. strExpertise and strExpertiseType are set only by the
     * popups and stay null until a choice is made; the text-field values are read again at submit
     * time.
     */
    String strExpertise, strExpertiseType, strQualification, strProfessional, strSkill, strReason, strPartAt, strPartAv,strMedia,strOrganization,strUserId;
    /**
     * Labels of the boxes currently ticked in the open dialog, in tick order. The checkbox
     * listeners keep each list at two entries or fewer, and showPopup replaces both with empty
     * lists each time it runs.
     */
    ArrayList<String> selectedMedia = new ArrayList<>();
    ArrayList<String> selectedOrganization = new ArrayList<>();
    /**
     * Progress dialog shown while the request is in flight and dismissed by the response
     * listeners.
     */
    ViewDialog viewDialog;

    /**
     * Loads the user id from the local DBHelper store and sets the toolbar as action bar with an
     * up arrow, which onOptionsItemSelected handles. It then binds the views and builds the three
     * list popups. The popups come after findViewById because each is anchored to its field and
     * its listener writes into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_member);
        DBHelper db = new DBHelper(this);
        HashMap<String, String> map = db.getUserDetails();
        strUserId = map.get("user_id");
        Toolbar mToolBar = findViewById(R.id.toolbar_member);
        setSupportActionBar(mToolBar);
        // setSupportActionBar on the line above is what makes getSupportActionBar return this
        // toolbar's bar, so the two must stay in this order.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtExpertise = findViewById(R.id.edtExpertise);
        edtMedia = findViewById(R.id.edtMedia);
        edtOrganization = findViewById(R.id.edtOrganization);
        edtLanguage = findViewById(R.id.edtLanguage);
        edtQualifications = findViewById(R.id.edtQualifications);
        edtProfessional = findViewById(R.id.edtProfessional);
        edtSkills = findViewById(R.id.edtSkills);
        edtReason = findViewById(R.id.edtReason);
        edtPartAT = findViewById(R.id.edtPartAT);
        edtPartAV = findViewById(R.id.edtPartAV);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Only these six views reach onClick; the free-text fields are read directly at submit.
        edtExpertise.setOnClickListener(this);
        edtMedia.setOnClickListener(this);
        edtOrganization.setOnClickListener(this);
        edtPartAT.setOnClickListener(this);
        edtPartAV.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        listPopupExpertise = new ListPopupWindow(this);
        listPopupExpertise.setAdapter(
                new ArrayAdapter<String>(
                        this,
                        R.layout.list_item, valueExpertise));
        listPopupExpertise.setAnchorView(edtExpertise);
        // Full width and wrapped height list both entries under the field; modal makes a touch
        // outside close the popup instead of reaching the views beneath.
        listPopupExpertise.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupExpertise.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupExpertise.setModal(true);

        listPopupExpertise.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position indexes valueExpertise directly because the adapter was built
                        // from the same array.
                        edtExpertise.setText(valueExpertise[position]);
                        listPopupExpertise.dismiss();
                        strExpertise = edtExpertise.getText().toString();
                        // Picks of the earlier expertise are dropped, so they are never sent with this one.
                        strExpertiseType = null;
                        edtMedia.setText("");
                        edtOrganization.setText("");

                        // Any choice other than the exact first entry, here only the second, shows
                        // the organization field. Example: picking index 1 hides edtMedia and
                        // shows edtOrganization, so the next tap on that field calls showPopup
                        // with the organization tag.
                        if (strExpertise.equals("Media Volunteering")){
                         edtMedia.setVisibility(View.VISIBLE);
                         edtOrganization.setVisibility(View.GONE);
                        }else {
                            edtMedia.setVisibility(View.GONE);
                            edtOrganization.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Same setup as the expertise popup, but over valueReason and anchored to edtPartAT.
        listPopupReasonAt = new ListPopupWindow(this);
        listPopupReasonAt.setAdapter(
                new ArrayAdapter<String>(
                        this,
                        R.layout.list_item, valueReason));
        listPopupReasonAt.setAnchorView(edtPartAT);
        listPopupReasonAt.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupReasonAt.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupReasonAt.setModal(true);

        listPopupReasonAt.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        edtPartAT.setText(valueReason[position]);
                        listPopupReasonAt.dismiss();
                        // Submit reads strPartAt again from the field, so this value only matters
                        // until then.
                        strPartAt = edtPartAT.getText().toString();
                    }
                });


        // Mirrors the popup above for edtPartAV, using the same valueReason entries.
        listPopupReasonAv = new ListPopupWindow(this);
        listPopupReasonAv.setAdapter(
                new ArrayAdapter<String>(
                        this,
                        R.layout.list_item, valueReason));
        listPopupReasonAv.setAnchorView(edtPartAV);
        listPopupReasonAv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupReasonAv.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupReasonAv.setModal(true);

        listPopupReasonAv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        edtPartAV.setText(valueReason[position]);
                        listPopupReasonAv.dismiss();
                        strPartAv = edtPartAV.getText().toString();
                    }
                });

    }

    /**
     * Field taps open the matching popup or dialog. The submit branch copies the text fields into
     * the string fields, then checks them in a fixed order and stops at the first empty one,
     * always with the same toast, so only a form with every checked value filled reaches
     * insertVolunteerDetails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtExpertise:
                listPopupExpertise.show();
                break;
            case R.id.edtPartAT:
                listPopupReasonAt.show();
                break;
            case R.id.edtPartAV:
                listPopupReasonAv.show();
                break;
            // The tag chooses both the checkbox group that showPopup shows and the list that its
            // Save reads.
            case R.id.edtMedia:
                showPopup("media");
                break;
            case R.id.edtOrganization:
                showPopup("organization");
                break;
            case R.id.btnSubmit:
                strQualification = edtQualifications.getText().toString();
                strProfessional = edtProfessional.getText().toString();
                strPartAv = edtPartAV.getText().toString();
                strPartAt = edtPartAT.getText().toString();
                strSkill = edtSkills.getText().toString();
                strReason = edtReason.getText().toString();
                // These two are null-checked because, unlike the text fields, they are set only by
                // the popups and start out null. Example: after choosing Media Volunteering but
                // saving the dialog with nothing ticked, strExpertiseType is an empty string, so
                // the second check stops the submit.
                if (strExpertise == null || strExpertise.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strExpertiseType == null || strExpertiseType.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strQualification.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strProfessional.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strSkill.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strReason.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strPartAt.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                }else if (strPartAv.equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter detail", Toast.LENGTH_SHORT).show();
                } else {
                    insertVolunteerDetails();
                }
                break;
        }
    }

    /**
     * Builds a new centered, cancelable DialogPlus from the member dialog layout and shows only
     * the checkbox group for strTag. Each checkbox is wired to add or remove its label in
     * selectedMedia or selectedOrganization. Save joins the chosen list into strExpertiseType and
     * writes it into the tapped field; Cancel closes without touching either.
     */
    private void showPopup(final String strTag) {

        dialogPlusOne = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_show_popup_member))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setPadding(16, 16, 16, 16)
                .setCancelable(true)
                .create();

        // Views are looked up on the dialog after create() because they live in its content
        // holder, not in the activity layout.
        LinearLayout layoutMedia = (LinearLayout)dialogPlusOne.findViewById(R.id.layoutMedia);
        final LinearLayout layoutOrganization = (LinearLayout)dialogPlusOne.findViewById(R.id.layoutOrganization);

        CheckBox chkOffilne = (CheckBox) dialogPlusOne.findViewById(R.id.chkOffilne);
        CheckBox chkDigital = (CheckBox) dialogPlusOne.findViewById(R.id.chkDigital);
        CheckBox chkContent = (CheckBox) dialogPlusOne.findViewById(R.id.chkContent);
        CheckBox chkGraphic = (CheckBox) dialogPlusOne.findViewById(R.id.chkGraphic);
        CheckBox chkVideo = (CheckBox) dialogPlusOne.findViewById(R.id.chkVideo);
        CheckBox chkPhotography = (CheckBox) dialogPlusOne.findViewById(R.id.chkPhotography);
        CheckBox chkApp = (CheckBox) dialogPlusOne.findViewById(R.id.chkApp);
        CheckBox contentCreationBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkContentCreation);
        CheckBox gautamBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkGautam);
        CheckBox navkarBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkNavkar);
        CheckBox shrutBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkShrut);
        CheckBox sessionsManagementBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkSessionsManagement);
        CheckBox technicalBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkTechnical);
        CheckBox sessionNotesBox = (CheckBox) dialogPlusOne.findViewById(R.id.chkSessionNotes);
        TextView txtCancel = (TextView) dialogPlusOne.findViewById(R.id.txtCancel);
        TextView txtSave = (TextView)dialogPlusOne.findViewById(R.id.txtSave);

        // Both lists start empty for each new dialog, so ticks from an earlier opening, or from
        // the other group, neither count toward the two-option limit nor reach Save.
        selectedMedia = new ArrayList<>();
        selectedOrganization = new ArrayList<>();

        // Any tag other than "media" shows the organization group, matching the else branch in
        // Save.
        if (strTag.equals("media")){
            layoutMedia.setVisibility(View.VISIBLE);
            layoutOrganization.setVisibility(View.GONE);
        }else {
            layoutMedia.setVisibility(View.GONE);
            layoutOrganization.setVisibility(View.VISIBLE);
        }

        // Dismissing here leaves strExpertiseType and the field text as the last Save left them;
        // the ticks made in this dialog are not applied and are cleared the next time showPopup
        // runs.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPlusOne.dismiss();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf on an ArrayList gives its elements inside square brackets,
                // separated by a comma and a space; stripping the brackets leaves a comma-joined
                // string. Example: a list of "X" and "Y" becomes "[X, Y]" and then "X, Y". An
                // empty list becomes "[]" and then "", which the submit checks reject. Brackets
                // inside a label are stripped too.
                if (strTag.equals("media")){
                    strExpertiseType = String.valueOf(selectedMedia);
                    strExpertiseType = strExpertiseType.replaceAll("\\[","").replaceAll("\\]","");
                    edtMedia.setText(strExpertiseType);
                    dialogPlusOne.dismiss();
                }else {
                    strExpertiseType = String.valueOf(selectedOrganization);
                    strExpertiseType = strExpertiseType.replaceAll("\\[","").replaceAll("\\]","");
                    edtOrganization.setText(strExpertiseType);
                    dialogPlusOne.dismiss();
                }
            }
        });

        // Every checkbox listener follows this pattern. A tick is kept only while fewer than two
        // labels are held; otherwise the box is unchecked again and a toast is shown. An untick
        // removes the label. Example: with two labels held, a third tick is undone and the list
        // keeps its two entries.
        chkOffilne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkOffilne.getText().toString());
                    }
                }else {
                    // Removal is by label text, so the list drops the entry this box added.
                    selectedMedia.remove(chkOffilne.getText().toString());
                }
            }
        });
        chkDigital.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkDigital.getText().toString());
                    }
                }else {
                    selectedMedia.remove(chkDigital.getText().toString());
                }
            }
        });
        chkContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkContent.getText().toString());
                    }
                }else {
                    selectedMedia.remove(chkContent.getText().toString());
                }
            }
        });

        chkGraphic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkGraphic.getText().toString());
                    }
                }else {
                    selectedMedia.remove(chkGraphic.getText().toString());
                }
            }
        });

        chkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkVideo.getText().toString());
                    }
                }else {
                    selectedMedia.remove(chkVideo.getText().toString());
                }
            }
        });
        chkPhotography.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkPhotography.getText().toString());
                    }
                }else {
                    selectedMedia.remove(chkPhotography.getText().toString());
                }
            }
        });

        chkApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(chkApp.getText().toString());
                    }
                }else {
                    selectedMedia.remove(chkApp.getText().toString());
                }
            }
        });

        // This box also writes to selectedMedia, so it shares the two-option limit of the media
        // boxes above.
        contentCreationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedMedia.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedMedia.add(contentCreationBox.getText().toString());
                    }
                }else {
                    selectedMedia.remove(contentCreationBox.getText().toString());
                }
            }
        });

        // The six organization boxes apply the same rule to selectedOrganization, whose limit of
        // two is separate from selectedMedia's.
        gautamBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedOrganization.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedOrganization.add(gautamBox.getText().toString());
                    }
                }else {
                    selectedOrganization.remove(gautamBox.getText().toString());
                }
            }
        });
        navkarBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedOrganization.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedOrganization.add(navkarBox.getText().toString());
                    }
                }else {
                    selectedOrganization.remove(navkarBox.getText().toString());
                }
            }
        });
        shrutBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedOrganization.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedOrganization.add(shrutBox.getText().toString());
                    }
                }else {
                    selectedOrganization.remove(shrutBox.getText().toString());
                }
            }
        });
        sessionsManagementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedOrganization.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedOrganization.add(sessionsManagementBox.getText().toString());
                    }
                }else {
                    selectedOrganization.remove(sessionsManagementBox.getText().toString());
                }
            }
        });
        technicalBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedOrganization.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedOrganization.add(technicalBox.getText().toString());
                    }
                }else {
                    selectedOrganization.remove(technicalBox.getText().toString());
                }
            }
        });
        sessionNotesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    if (selectedOrganization.size() == 2){
                        compoundButton.setChecked(false);
                        Toast.makeText(getApplicationContext(), "You can select only two options", Toast.LENGTH_SHORT).show();
                    }else {
                        selectedOrganization.add(sessionNotesBox.getText().toString());
                    }
                }else {
                    selectedOrganization.remove(sessionNotesBox.getText().toString());
                }
            }
        });

        // Shown only after every listener is attached, so no tick can come before its handler
        // exists.
        dialogPlusOne.show();

    }

    /**
     * Sends only when InternetCheck reports a connection. Builds one JSON body from the values set
     * in onClick and the popups, posts it through the queue from RequestQueues, and handles the
     * reply in the two listeners.
     */
    private void insertVolunteerDetails() {

        if (InternetCheck.isConnected(ActivityBecomeMember.this)){

            // Created for each call and kept in the field so the listeners below can close it.
            viewDialog = new ViewDialog(this);
            viewDialog.show();
            RequestQueue queue = RequestQueues.get(ActivityBecomeMember.this);
            // The tag value is fixed to Member for every request from this screen. org.json's put
            // with a null value leaves the key out, so a null strUserId or strExpertiseType would
            // be sent without that key rather than as JSON null.
            JSONObject map = new JSONObject();
            try {
                map.put("user_id",strUserId);
                map.put("expertise",strExpertise);
                map.put("expertise_type",strExpertiseType);
                map.put("educational_qualification",strQualification);
                map.put("professional_qualification",strProfessional);
                map.put("skills",strSkill);
                map.put("reason_join",strReason);
                map.put("part_at",strPartAt);
                map.put("part_av",strPartAv);
                map.put("tag","Member");
            }catch (JSONException e){
                e.printStackTrace();
            }

            // JsonObjectRequest serialises map as the POST body and parses the reply as a JSON
            // object; a reply that cannot be parsed as an object goes to the error listener
            // instead.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example/apis/insertBecomePart.php", map,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            viewDialog.dismiss();
                            try {
                                // Success depends on the "posts" string alone. Any other value
                                // shows the retry alert, and a missing key throws into the catch,
                                // which only logs and closes the progress dialog.
                                String strResponse = response.getString("posts");
                                if (strResponse.equals("success")) {
                                    // Not cancelable, so the user can leave only through Ok, which
                                    // opens Home. This activity is not finished here and stays on
                                    // the back stack.
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityBecomeMember.this);
                                    alertDialog.setTitle("Success");
                                    alertDialog.setMessage("We will get back as soon as possible")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(ActivityBecomeMember.this, Home.class);
                                                    startActivity(intent);
                                                }
                                            });
                                    alertDialog.create().show();

                                } else {
                                    // Ok only closes the alert, leaving the form filled so the
                                    // user can submit again.
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityBecomeMember.this);
                                    alertDialog.setTitle("Error");
                                    alertDialog.setMessage("Please Try Again")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            });
                                    alertDialog.create().show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                viewDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                // Reached for timeouts after the retries set below, connection failures, non-2xx
                // statuses and unparsable replies. It closes the progress dialog and shows one
                // generic toast for all of them.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // 30 seconds for each attempt. Volley's default retry count and backoff multiplier
            // apply on top of it.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Turns off Volley's response cache for this request, so every reply comes from the
            // server.
            jsonObjectRequest.setShouldCache(false);
            // Adding to the queue starts the request asynchronously; the listeners run later on
            // the main thread, after this method has returned.
            queue.add(jsonObjectRequest);

        }

    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home. It is sent to onBackPressed and
     * consumed by returning true, so it acts like the system back button.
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
     * Only defers to the superclass. Both the back button and the up arrow reach it, so what
     * either does on this screen can be changed here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
