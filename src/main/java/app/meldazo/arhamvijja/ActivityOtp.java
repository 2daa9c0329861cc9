/*
 * Runs a two-step phone verification. The user first enters a mobile number, then a four-digit OTP
 * split across four one-character fields, and verifyOtp POSTs the user id, number and joined OTP
 * to the server. The starting intent must carry userId, name and email extras. On success these
 * values and the mobile number are saved to the local database, and the app opens
 * PreferenceActivity in a new task. Both steps live on one screen and swap visibility: txtChangeNo
 * returns to the number step, and text watchers move focus from field to field and close the
 * keyboard after the last digit.
 */
package app.meldazo.arhamvijja;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class ActivityOtp extends AppCompatActivity implements View.OnClickListener {

    ViewDialog viewDialog;
    TextView txtMobile, txtNoOtp, txtChangeNo;
    LinearLayout layoutMobileNo, layoutOtp;
    Button btnNext, btnVerify;
    EditText edtMobileNo, edtOne, edtTwo, edtThree, edtFour;

    /**
     * strMobile is read from the field each time Next is pressed; strFinalOtp holds the four OTP
     * digits joined in field order.
     */
    String strMobile, strOtpOne, strOtpTwo, strOtpThree, strOtpFour, strFinalOtp, strUserId, strName, strEmail;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the window may lay out beyond the screen limits, such as
        // under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_otp);

        // The starting intent must carry extras; without them getExtras returns null and the
        // following getString throws.
        bundle = getIntent().getExtras();

        // strUserId goes into the verify request; name and email are only stored locally once the
        // OTP is accepted.
        strUserId = bundle.getString("userId");
        strName = bundle.getString("name");
        strEmail = bundle.getString("email");

        txtMobile = findViewById(R.id.txtMobile);
        txtNoOtp = findViewById(R.id.txtNoOtp);
        txtChangeNo = findViewById(R.id.txtChangeNo);

        btnNext = findViewById(R.id.btnNext);
        btnVerify = findViewById(R.id.btnVerify);

        edtMobileNo = findViewById(R.id.edtMobileNo);
        edtOne = findViewById(R.id.edtOne);
        edtTwo = findViewById(R.id.edtTwo);
        edtThree = findViewById(R.id.edtThree);
        edtFour = findViewById(R.id.edtFour);

        layoutMobileNo = findViewById(R.id.layoutMobileNo);
        layoutOtp = findViewById(R.id.layoutOtp);

        btnNext.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        txtChangeNo.setOnClickListener(this);

        // Each digit field moves focus to the next as soon as it holds a character; for example,
        // typing 7 in edtOne puts the cursor in edtTwo. Deleting does not move focus back.
        edtOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtOne.getText().length() >= 1) {
                    edtTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtTwo.getText().length() >= 1) {
                    edtThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtThree.getText().length() >= 1) {
                    edtFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtFour.getText().length() >= 1) {
                    // The last digit field closes the soft keyboard instead of moving focus.
                    closeKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                strMobile = edtMobileNo.getText().toString();

                // Empty input and fewer than 10 characters are rejected with a field error, while
                // 10 or more characters pass. For example, "98765" fails, but any 10-character
                // entry moves on.
                if (strMobile.equals("")) {
                    edtMobileNo.setError("Please enter mobile number");
                } else if (strMobile.length() < 10) {
                    edtMobileNo.setError("Please mobile number should be 10");
                } else {
                    // Passing only swaps to the OTP step and shows the number; no request is made
                    // here.
                    layoutMobileNo.setVisibility(View.GONE);
                    layoutOtp.setVisibility(View.VISIBLE);
                    txtMobile.setText(strMobile);
                }
                break;
            case R.id.btnVerify:

                strOtpOne = edtOne.getText().toString();
                strOtpTwo = edtTwo.getText().toString();
                strOtpThree = edtThree.getText().toString();
                strOtpFour = edtFour.getText().toString();

                // The digits are joined before the checks; for example, "1", "2", "3", "4" gives
                // "1234". The checks stop at the first empty field and mark only that one.
                strFinalOtp = strOtpOne + strOtpTwo + strOtpThree + strOtpFour;

                if (strOtpOne.equals("")) {
                    edtOne.setError("Enter OTP");
                } else if (strOtpTwo.equals("")) {
                    edtTwo.setError("Enter OTP");
                } else if (strOtpThree.equals("")) {
                    edtThree.setError("Enter OTP");
                } else if (strOtpFour.equals("")) {
                    edtFour.setError("Enter OTP");
                } else if (strFinalOtp.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please verify OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when all four fields are non-empty.
                    verifyOtp();
                }
                break;
            case R.id.txtChangeNo:
                // Going back to the number step keeps the typed OTP digits, which are sent again
                // if Verify is pressed after a new Next.
                layoutMobileNo.setVisibility(View.VISIBLE);
                layoutOtp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Does nothing when InternetCheck reports no connection; the user gets no message.
     */
    private void verifyOtp() {

        if (InternetCheck.isConnected(ActivityOtp.this)) {

            viewDialog = new ViewDialog(ActivityOtp.this);
            viewDialog.show();

            String strUrl = "https://api.example/arhamvijja/apis/verifyOtp.php";
            RequestQueue queue = RequestQueues.get(this);

            JSONObject obj = new JSONObject();

            try {
                // Sends the id from the intent extras, the number from the first step and the
                // joined OTP.
                obj.put("user_id", strUserId);
                obj.put("mobile_no", strMobile);
                obj.put("otp", strFinalOtp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, strUrl, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject j) {
                    viewDialog.dismiss();

                    try {
                        // Only the exact string "success" in "posts" counts as verified. Any other
                        // value shows the error dialog, and a missing key goes to the catch.
                        String result = j.getString("posts");

                        if (result.equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOtp.this);
                            // The dialog is not cancelable, so Ok is the only way on. The user is
                            // saved locally when Ok is pressed, not when the response arrives.
                            builder.setTitle("Registered Successfully").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    DBHelper dbHelper = new DBHelper(ActivityOtp.this);
                                    dbHelper.insertUserDetails(strUserId, strName, strEmail, strMobile);

                                    dialog.dismiss();
                                    Intent i = new Intent(ActivityOtp.this, PreferenceActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes this screen and everything
                                    // below it, so pressing back in PreferenceActivity does not
                                    // return here.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOtp.this);
                            // After an error the user stays on the OTP step with the digits still
                            // filled in and can retry.
                            builder.setTitle("Error").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        viewDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // Each attempt waits up to 30 seconds with Volley's default retries and backoff;
            // caching is off, so every verify reaches the server.
            jr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jr.setShouldCache(false);

            queue.add(jr);
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; with nothing focused, it does
     * nothing.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
