/*
 * Shows a vertical list of curated programs for the signed-in user and opens a detail screen for
 * the tapped one. onCreateView reads the stored user id, sets up the RecyclerView and calls
 * getCuratedPrograms. That method posts the id to the server with Volley. The posts array in the
 * reply becomes InnerMovie rows, which are collected in a fresh CustomAdapter and attached to the
 * list once all rows are in. A progress dialog held in viewDialog is shown before the request and
 * is dismissed on the reply path and on the error path.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.CuratedDetails;
import app.meldazo.arhamvijja.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCurated extends Fragment {

    /**
     * Set in onAttach and used as the Context for the database, the dialog, the request queue,
     * Glide and the detail Intent; it stays null if the host is not an Activity.
     */
    Activity activity;

    ViewDialog viewDialog;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recycler_curated;

    String strUserId;

    public static FragmentCurated newInstance() {
        FragmentCurated fragmentCurated = new FragmentCurated();
        return fragmentCurated;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_curated, container, false);

        // The user id comes from local storage; if the map has no user_id, strUserId is null and
        // JSONObject.put then drops the key from the request body.
        DBHelper dbHelper = new DBHelper(activity);
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");

        recycler_curated = view.findViewById(R.id.recycler_curated);
        recycler_curated.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_curated.setLayoutManager(mLayoutManager);
        // On first creation customAdapter is still null here, so the list starts empty; the filled
        // adapter is attached later by the response handler.
        recycler_curated.setAdapter(customAdapter);
        getCuratedPrograms();

        return view;
    }

    /**
     * When offline this does nothing at all: no dialog, no request and no message, so the list
     * stays empty.
     */
    private void getCuratedPrograms() {

        if (InternetCheck.isConnected(activity)) {

            viewDialog = new ViewDialog(activity);
            viewDialog.show();

            // A new adapter for each call, so a repeated load starts from zero rows instead of
            // adding to old ones.
            customAdapter = new CustomAdapter(activity, R.layout.card_programs);

            RequestQueue queue = RequestQueues.get(activity);
            String url = "https://app-server.example/arhamvijja/apis/getCuratedPrograms.php";

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", strUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // isNull is true both for a missing posts key and for an explicit JSON
                            // null; in either case the list and its visibility are left as they
                            // were.
                            if (response.isNull("posts")) {

                                viewDialog.dismiss();
                            } else {

                                viewDialog.dismiss();
                                recycler_curated.setVisibility(View.VISIBLE);

                                try {

                                    JSONArray array = response.getJSONArray("posts");
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject object = array.getJSONObject(i);
                                        // Each post must have all four keys, because getString
                                        // throws on a missing one; that jumps to the catch below
                                        // and abandons the rest of the array.
                                        InnerMovie cardData = new InnerMovie(object.getString("sub_program_id"), object.getString("sub_prog_name"), object.getString("sub_prog_image"), object.getString("sub_prog_desc"));
                                        customAdapter.add(cardData);
                                    }
                                    // Attached once, after the loop, because add does not notify
                                    // the adapter; if parsing fails partway, this line is skipped
                                    // and the rows read so far are never shown.
                                    recycler_curated.setAdapter(customAdapter);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    viewDialog.dismiss();
                                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // Each attempt gets a 30-second timeout, with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Volley keeps no cached copy, so every load goes to the network.
            postRequest.setShouldCache(false);
            queue.add(postRequest);
        }
    }

    /**
     * Backs the list with rows appended through add. It makes no notify calls, so it has to be
     * attached after it is filled.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        public CustomAdapter(Activity activity, int card_programs) {
            this.context = activity;
            this.card_all_categories = card_programs;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.card_programs, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final InnerMovie card = cardList.get(position);
            // The image value from the post is appended to the fixed server base, so it must be a
            // path relative to that base.
            Glide.with(activity).load("https://app-server.example/arhamvijja/" + card.getSub_prog_image()).into(holder.imgProgram);
            holder.txtProgramName.setText(card.getSub_prog_name());
            holder.txtProgramDesc.setText(card.getSub_prog_desc());
            // card is final, so each row's click handler sends that row's own name and id to
            // CuratedDetails as the title and sub_program_id extras.
            holder.layoutProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(activity, CuratedDetails.class);
                    in.putExtra("title", card.getSub_prog_name());
                    in.putExtra("sub_program_id", card.getSub_program_id());
                    startActivity(in);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Appends without notifying observers; rows added after the adapter is attached do not
         * appear until the list rebinds.
         */
        public void add(InnerMovie cardData) {
            cardList.add(cardData);
        }
    }

    /**
     * Holds the views of one card_programs row, looked up once so that binding does not search the
     * view tree again.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutProgram;
        ImageView imgProgram;
        TextView txtProgramName, txtProgramDesc;

        public MainViewHolder(View itemView) {
            super(itemView);
            layoutProgram = itemView.findViewById(R.id.layoutProgram);
            imgProgram = itemView.findViewById(R.id.imgProgram);
            txtProgramName = itemView.findViewById(R.id.txtProgramName);
            txtProgramDesc = itemView.findViewById(R.id.txtProgramDesc);
        }
    }

    /**
     * Plain holder for one post. Constructor order is id, name, image path, description, and it
     * must match the call in the response handler.
     */
    private class InnerMovie {

        String sub_program_id, sub_prog_name, sub_prog_image, sub_prog_desc;
        public InnerMovie(String sub_program_id, String sub_prog_name, String sub_prog_image, String sub_prog_desc) {

            this.sub_program_id = sub_program_id;
            this.sub_prog_name = sub_prog_name;
            this.sub_prog_image = sub_prog_image;
            this.sub_prog_desc = sub_prog_desc;
        }

        public String getSub_program_id() {
            return sub_program_id;
        }

        public String getSub_prog_name() {
            return sub_prog_name;
        }

        public String getSub_prog_image() {
            return sub_prog_image;
        }

        public String getSub_prog_desc() {
            return sub_prog_desc;
        }
    }
}
