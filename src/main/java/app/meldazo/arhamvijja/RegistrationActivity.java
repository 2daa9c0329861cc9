/*
 * Signs a user in with a Google account and registers them with the backend, then sends them to
 * the home screen or to OTP entry. onCreate builds a Google API client that asks for the account
 * email, and fetches a Firebase instance ID token into notificationId in the background. Tapping
 * the Google image opens the sign-in screen. onActivityResult passes the returned result to
 * handleSignInResult, which reads the name and email and calls checkLogin. checkLogin posts name,
 * email and token to the backend, stores the returned user locally and picks the next screen from
 * the returned status.
 */
package app.meldazo.arhamvijja;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the connection-failure listener that enableAutoManage
 * requires.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener{

    ImageView imgGoogleLogin, imgFacebookLogin;

    /**
     * strMobile starts empty and is replaced by the server's mobile_no. strName and strEmail come
     * from the Google account, strUserId and strStatus from the login response, and notificationId
     * from the Firebase token callback.
     */
    String strName, strEmail, strMobile = "", strUserId, strStatus, notificationId;
    /**
     * Links the sign-in screen's result back to onActivityResult. Any value works as long as the
     * launch and the check both use this constant.
     */
    static final int RC_SIGN_IN = 7;

    GoogleApiClient mGoogleApiClient;
    SignInButton btnSignIn;
    ViewDialog viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        imgGoogleLogin = findViewById(R.id.imgGoogleLogin);
        imgFacebookLogin = findViewById(R.id.imgFacebookLogin);

        btnSignIn = findViewById(R.id.btn_sign_in);

        imgGoogleLogin.setOnClickListener(this);
        imgFacebookLogin.setOnClickListener(this);

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions) // for sign in option
                .build();

        // The token arrives asynchronously, so notificationId stays null until this callback
        // succeeds. If the task fails, it is never set.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                notificationId = Objects.requireNonNull(task.getResult()).getToken();

                Log.d("appdebug","notificationId::"+notificationId);
            }
        });
    }

    // click event for LogIn button
    @Override
    public void onClick(View view) {
        // Only the Google image has a case here; clicks on any other registered view do nothing.
        switch (view.getId())
        {
            case R.id.imgGoogleLogin:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are left to the superclass. Any exception while reading the returned
        // intent is only printed, so the activity stays open.
        if (requestCode == RC_SIGN_IN){
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }catch (Exception e)
            {   e.printStackTrace();
            }

        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        try
        {
            // A failed or cancelled sign-in does nothing and leaves the user on this screen. An
            // exception, such as from a null result, is only printed.
            if (result.isSuccess()){
                Log.d("appdebug","result::"+result);
                GoogleSignInAccount account = result.getSignInAccount();
                strName = account.getDisplayName();
                strEmail = account.getEmail();
                Log.d("appdebug","strName::"+strName);

                checkLogin(strName,strEmail);

            }
        }catch (Exception e)
        {   e.printStackTrace(); }
    }

    private void checkLogin(final String strName, final String strEmail) {
        Log.d("appdebug","in check login::");
        // Without a connection the method returns silently, with no dialog and no message.
        if (InternetCheck.isConnected(RegistrationActivity.this)) {
            // Every response path dismisses this dialog: success, JSON failure and network error.
            viewDialog = new ViewDialog(RegistrationActivity.this);
            viewDialog.show();

            RequestQueue mRequestQueue = RequestQueues.get(RegistrationActivity.this);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_name", strName);
                jsonObject.put("email_id",strEmail);
                // If the token callback has not succeeded yet, notificationId is null, and
                // JSONObject.put with a null value removes the key, so the request goes out
                // without notifi_id.
                jsonObject.put("notifi_id", notificationId);
                Log.d("appdebug","notificationId::"+notificationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest mJRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/arhamvijja/apis/checkLogin.php",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    viewDialog.dismiss();
                    try {
                        // If posts is missing, this throws JSONException and jumps to the toast
                        // branch before anything is stored or any screen opens.
                        response.getString("posts");
                        JSONObject obj = response.getJSONObject("posts");

                        strUserId = obj.getString("user_id");
                        strStatus = obj.getString("status");
                        strMobile = obj.getString("mobile_no");

                        Log.d("appdebug","strStatus::"+strStatus);
                        Log.d("appdebug", "strMobile::"+strMobile);

                        // The user is saved locally before the branch, so it is stored whichever
                        // screen comes next.
                        DBHelper dbHelper = new DBHelper(RegistrationActivity.this);
                        dbHelper.insertUserDetails(strUserId,strName,strEmail,strMobile);

                        // Only the exact status "already" counts as a returning user. Any other
                        // value leads to OTP verification, with the user id, name and email passed
                        // as extras.
                        if (strStatus.equals("already")){
                            Intent goHome = new Intent(RegistrationActivity.this, Home.class);
                            // NEW_TASK together with CLEAR_TASK wipes the current back stack, so
                            // Back from the next screen does not return here.
                            goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(goHome);
                            finish();
                        }else {
                            Intent goOtp = new Intent(RegistrationActivity.this, ActivityOtp.class);
                            goOtp.putExtra("userId", strUserId);
                            goOtp.putExtra("name", strName);
                            goOtp.putExtra("email", strEmail);
                            goOtp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(goOtp);
                            finish();
                        }
                    }catch (JSONException e)
                    {   e.printStackTrace();
                        viewDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // Each try waits 30 000 ms. With Volley's default of one retry and a backoff
            // multiplier of 1, the retry timeout grows to 30 000 + 30 000 × 1 = 60 000 ms.
            int socketTimeout = 30 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            mJRequest.setRetryPolicy(policy);
            // With caching off, every call reaches the server instead of reusing a stored
            // response.
            mJRequest.setShouldCache(false);
            // Add the request to the RequestQueue.
            mRequestQueue.add(mJRequest);
        }
    }
}
