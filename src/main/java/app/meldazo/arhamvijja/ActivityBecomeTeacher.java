/*
 * Shows a screen about becoming a teacher, with a toolbar whose up arrow acts like back. The
 * activity is the one click listener for its views and dispatches on view id. The criteria button
 * opens a full-height bottom dialog that closes from its own close text or by cancelling, and the
 * other button opens a web page in an outside app.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class ActivityBecomeTeacher extends AppCompatActivity implements View.OnClickListener {

    Button btnCriteria,btnKnowMore;
    TextView txtNotify;
    /**
     * This is replaced on each criteria click, and the close listener reads the field when tapped,
     * so it dismisses the dialog built most recently.
     */
    DialogPlus dialogPlusOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_teacher);
        Toolbar toolbar = findViewById(R.id.toolbar_teacher);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnCriteria = findViewById(R.id.btnCriteria);
        btnKnowMore = findViewById(R.id.btnNearMe);
        txtNotify = findViewById(R.id.txtNotify);

        btnCriteria.setOnClickListener(this);
        btnKnowMore.setOnClickListener(this);
        txtNotify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids with no matching case leave the switch without any action.
        switch(view.getId()){
            case R.id.btnCriteria:
                dialogPlusOne = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(R.layout.dialog_show_criteria))
                        .setContentHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(true)
                        .create();
                // The close view is looked up after create(), because the content layout is
                // inflated when the dialog is built.
                TextView txtClose = (TextView) dialogPlusOne.findViewById(R.id.txtClose);
                txtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPlusOne.dismiss();
                    }
                });
                dialogPlusOne.show();
                break;
            case R.id.btnNearMe:
                Uri uri = Uri.parse("https://english.meditation-school.example/teacher-training-fest/");
                // ACTION_VIEW with an https URI lets the system choose an app that handles web
                // links.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            // The up arrow enabled in onCreate arrives as android.R.id.home and is sent to the
            // back handling, so up and back both leave this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // This only delegates to the default, which finishes the activity when nothing else
        // handles back.
        super.onBackPressed();
    }
}
