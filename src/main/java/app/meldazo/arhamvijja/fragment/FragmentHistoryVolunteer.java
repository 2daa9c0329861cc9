/*
 * Shows the signed-in user's past volunteer entries as a list of cards. onCreateView reads the
 * user id from the local DBHelper record and sets up the RecyclerView. It then calls
 * getHistoryVolunteer, which posts that id with tag "history" and waits for the reply. The reply
 * callback fills a fresh CustomAdapter with one InnerMovie per element of the "posts" array and
 * attaches it. If "posts" is absent or null, it hides the list and shows txtNo instead.
 * MainViewHolder binds each InnerMovie to a card showing the image, name, description and date
 * range.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link FragmentHistoryVolunteer#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentHistoryVolunteer extends Fragment {

  //Recycler and Adapter
  CustomAdapter customAdapter;
  LinearLayoutManager mLayoutManager;

  //TextViews
  TextView txtNo;

  //RecyclerView
  RecyclerView recycler_upcoming_vol;

  //Activity
  Activity activity;

  /**
   * Replaced on every getHistoryVolunteer call. Each path of that call dismisses it: an empty
   * reply, a filled reply, a parse failure and a network error.
   */
  ViewDialog viewDialog; //For Loader
  /**
   * Set in onCreateView before getHistoryVolunteer builds the request body, so the POST depends on
   * that order.
   */
  String strUserId;

  public FragmentHistoryVolunteer() {
    // Required empty public constructor
  }

  /**
   * Takes no arguments, so the fragment carries nothing in its arguments bundle; everything it
   * shows comes from the local user record and the server.
   */
  public static FragmentHistoryVolunteer newInstance() {

    FragmentHistoryVolunteer fragment = new FragmentHistoryVolunteer();

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // DBHelper, the loader, the request queue, the layout manager and Glide all receive this
    // reference. It stays unset if the host context is not an Activity.
    if (context instanceof Activity) {
      this.activity = (Activity) context;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_upcoming_volunteer, container, false);

    DBHelper db = new DBHelper(activity);
    HashMap<String, String> user = db.getUserDetails();
    // The map is read by key, so a missing "user_id" entry leaves strUserId null, and that null is
    // what goes into the request body.
    strUserId = user.get("user_id");

    recycler_upcoming_vol = rootView.findViewById(R.id.recycler_upcoming_vol);
    txtNo = rootView.findViewById(R.id.txtNo);

    recycler_upcoming_vol.setHasFixedSize(true);
    mLayoutManager = new LinearLayoutManager(activity);
    recycler_upcoming_vol.setLayoutManager(mLayoutManager);
    // getHistoryVolunteer has not built customAdapter yet at this point. The cards appear only
    // when the reply callback attaches the filled adapter.
    recycler_upcoming_vol.setAdapter(customAdapter);

    getHistoryVolunteer();
    return rootView;
  }

  private void getHistoryVolunteer() {
    // When offline, no request is sent and no loader or message appears.
    if (InternetCheck.isConnected(activity)) { // If Internet Connection Available
      viewDialog = new ViewDialog(activity);
      viewDialog.show();

      // A new adapter per call means a repeated call starts from an empty list rather than
      // appending to earlier cards.
      customAdapter = new CustomAdapter(activity, R.layout.card_volunteer_details);

      RequestQueue queue = RequestQueues.get(activity);

      //Passing string parameter
      JSONObject jsonParams = new JSONObject();
      try {
        jsonParams.put("user_id", strUserId);
        jsonParams.put("tag", "history");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      //creating a json object request
      JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.POST,
          "https://backend.example/app/apis/getVolunteerDetails.php", jsonParams,
          response -> {
            // isNull is true both when the key is missing and when it holds JSON null, so either
            // case shows the empty message.
            if (response.isNull("posts")) { //If no Data Available
              viewDialog.dismiss();
              recycler_upcoming_vol.setVisibility(View.GONE);
              txtNo.setVisibility(View.VISIBLE);
            } else {
              viewDialog.dismiss();
              recycler_upcoming_vol.setVisibility(View.VISIBLE);
              txtNo.setVisibility(View.GONE);
              try {
                JSONArray array = response.getJSONArray("posts");
                // Each element must carry all seven keys, because getString throws on a missing
                // one. That jumps to the catch below, and the partly filled adapter is never
                // attached.
                for (int i = 0; i < array.length(); i++) {
                  JSONObject object = array.getJSONObject(i);
                  InnerMovie innermovie = new InnerMovie(object.getString("volunteer_id"),
                      object.getString("volunteer_name"), object.getString("volunteer_image"),
                      object.getString("volunteer_description"), object.getString("start_date"),
                      object.getString("end_date"), object.getString("location"));
                  customAdapter.add(innermovie);
                }
                // Attached only after the loop, so the RecyclerView sees the complete list at
                // once; add sends no change notification.
                recycler_upcoming_vol.setAdapter(customAdapter);
              } catch (JSONException e) {
                e.printStackTrace();
                viewDialog.dismiss();
                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
              }
            }
          }, error -> {
        error.printStackTrace();
        viewDialog.dismiss();
        Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
      });
      //Adding the request to the queue
      movieReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      // Together with the 30 second timeout set above, turning caching off means each visit asks
      // the server again instead of reusing a stored reply.
      movieReq.setShouldCache(false);
      queue.add(movieReq);
    }
  }

  ///////////////////////  INNER MOVIE CLASS FOR VOLUNTEER LIST ONLY ////////////////////
  private class InnerMovie {
    /**
     * One element of "posts", kept as raw strings; the dates are shown exactly as the server sends
     * them.
     */
    String volunteer_id;
    String volunteer_name;
    String volunteer_image;
    String volunteer_description;
    String start_date;
    String end_date;
    String location;

    public InnerMovie(String volunteer_id, String volunteer_name, String volunteer_image, String volunteer_description, String start_date, String end_date, String location) {
      this.volunteer_id = volunteer_id;
      this.volunteer_name = volunteer_name;
      this.volunteer_image = volunteer_image;
      this.volunteer_description = volunteer_description;
      this.start_date = start_date;
      this.end_date = end_date;
      this.location = location;
    }

    public String getVolunteer_id() {
      return volunteer_id;
    }

    public String getVolunteer_name() {
      return volunteer_name;
    }

    public String getVolunteer_image() {
      return volunteer_image;
    }

    public String getVolunteer_description() {
      return volunteer_description;
    }

    public String getStart_date() {
      return start_date;
    }

    public String getEnd_date() {
      return end_date;
    }

    public String getLocation() {
      return location;
    }
  }

  /////////////////////////////// VIEW HOLDER FOR VOLUNTEER CARD ////////////////////////////////////
  private class MainViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout layoutProgram;
    ImageView imgVolunteer;

    TextView txtVoluntterName, txtDesc, txtDate;

    MainViewHolder(View itemView) {
      super(itemView);
      layoutProgram = itemView.findViewById(R.id.layoutProgram);

      imgVolunteer = itemView.findViewById(R.id.imgVolunteer);

      txtVoluntterName = itemView.findViewById(R.id.txtVoluntterName);
      txtDesc = itemView.findViewById(R.id.txtDesc);
      txtDate = itemView.findViewById(R.id.txtDate);
    }
  }

  /**
   * Holds the cardList that add appends to, and RecyclerView reads the size and items straight
   * from it.
   */
  private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
    List<InnerMovie> cardList = new ArrayList<>();
    Context context;
    int card_all_categories;

    CustomAdapter(Activity context, int card_all_categories) {
      this.context = context;
      this.card_all_categories = card_all_categories;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.card_volunteer_details, parent, false);
      return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
      InnerMovie innerMovie = cardList.get(position);
      // The server sends a relative image path, which is appended to the app's base address. Glide
      // loads it asynchronously and ties the load to the host activity's lifecycle.
      Glide.with(activity).load("https://backend.example/app/" + innerMovie.getVolunteer_image()).into(holder.imgVolunteer);
      holder.txtVoluntterName.setText(innerMovie.getVolunteer_name());
      holder.txtDesc.setText(innerMovie.getVolunteer_description());

      // The two raw date strings are joined with " - ", so start S and end E show as "S - E".
      holder.txtDate.setText(innerMovie.getStart_date()+" - "+innerMovie.getEnd_date());

      holder.layoutProgram.setOnClickListener(view -> {
      });
    }

    @Override
    public int getItemCount() {
      return cardList.size();
    }

    public void add(InnerMovie innner) {
      cardList.add(innner);
    }
  }
}
