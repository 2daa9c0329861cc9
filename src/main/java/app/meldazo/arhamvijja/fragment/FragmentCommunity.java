/*
 * Fetches the programs under main program "3" from the backend and shows them as cards in a
 * RecyclerView. When the device is online, getCommunityPrograms shows a progress dialog and posts
 * a Volley JSON request. The response callback turns each entry of the "posts" array into an
 * InnerMovie, adds it to a fresh CustomAdapter, then attaches that adapter to the list. Tapping a
 * card whose name matches one of four fixed program names opens ActivityProgramDetails with a tag,
 * the title and the sub program id. onAttach must store the host activity before onCreateView
 * runs, because every later step uses it.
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

import app.meldazo.arhamvijja.ActivityProgramDetails;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommunity extends Fragment {

    /**
     * Host set in onAttach and used by the connectivity check, dialog, request queue, Glide and
     * intents. It stays null if the attached context is not an Activity.
     */
    Activity activity;
    RecyclerView recycler_community_programs;
    /**
     * Replaced by a new, empty adapter on every fetch, so rows never pile up across reloads. It is
     * null until the first fetch starts.
     */
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    ViewDialog viewDialog;

    public FragmentCommunity() {

    }

    /**
     * Takes no arguments and puts nothing in an arguments bundle, because the fragment needs no
     * input.
     */
    public static FragmentCommunity newInstance() {
        FragmentCommunity fragment = new FragmentCommunity();
        return fragment;
    }

    /**
     * Stores the host only when the context is an Activity. Any other context leaves activity
     * null.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the list and then starts a fetch on every view creation, so coming back to this
     * fragment reloads the programs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.activity_fragment_community, container, false);
        recycler_community_programs = (RecyclerView) viewRoot.findViewById(R.id.recycler_community_programs);
        recycler_community_programs.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_community_programs.setLayoutManager(mLayoutManager);
        // On first creation customAdapter is still null here, so the list has no adapter until the
        // response callback attaches the one built for that fetch.
        recycler_community_programs.setAdapter(customAdapter);

        getCommunityPrograms();

        return viewRoot;

    }

    /**
     * When offline this does nothing: no dialog, no request and no message. When online it shows
     * the dialog, posts the body {"main_program_id":"3"} and leaves the rest to the callbacks,
     * which run later on the main thread.
     */
    private void getCommunityPrograms() {
        boolean isConnected = InternetCheck.isConnected(activity);
        if (isConnected) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // The callbacks use these final copies so they close and fill the dialog and adapter
            // made for this request, even if a later fetch reassigns the fields first.
            final ViewDialog dialog = viewDialog;
            customAdapter = new CustomAdapter(activity, R.layout.card_programs);
            final CustomAdapter adapter = customAdapter;

            RequestQueue queue = RequestQueues.get(activity);
            String strUrl = "https://backend.example/app/apis/getPrograms.php";

            JSONObject object = new JSONObject();
            try {
                // With a literal key and a string value, put has no reason to throw, so the catch
                // is not expected to run.
                object.put("main_program_id", "3");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest postReqPrimaryTag =
                    new JsonObjectRequest(Request.Method.POST, strUrl, object,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    // isNull is true when "posts" is absent or JSON null. In that
                                    // case only the dialog closes, and the list keeps its current
                                    // adapter and visibility.
                                    if (response.isNull("posts")) {
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                        recycler_community_programs.setVisibility(View.VISIBLE);
                                        try {
                                            JSONArray array = response.getJSONArray("posts");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject objData = array.getJSONObject(i);

                                                // getString throws if any of these four keys is
                                                // missing, which jumps to the catch. Rows added
                                                // before that point stay in the adapter, but the
                                                // setAdapter call below is skipped.
                                                InnerMovie objMovie = new InnerMovie(
                                                        objData.getString("sub_program_id"),
                                                        objData.getString("sub_prog_name"),
                                                        objData.getString("sub_prog_image"),
                                                        objData.getString("sub_prog_desc")
                                                );

                                                adapter.add(objMovie);
                                            }
                                            // Attaching the adapter after the loop shows all rows
                                            // at once, because add never notifies. An empty posts
                                            // array attaches an empty adapter.
                                            recycler_community_programs.setAdapter(adapter);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network and HTTP failures, including a timeout after the retries,
                            // only close the dialog. No message is shown to the user.
                            error.printStackTrace();
                            dialog.dismiss();
                        }
                    });

            // Each attempt waits up to 30 * 1000 = 30000 ms before Volley retries, using its
            // default retry count and backoff multiplier.
            postReqPrimaryTag.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Turns off Volley's response cache, so every fetch goes to the server.
            postReqPrimaryTag.setShouldCache(false);
            queue.add(postReqPrimaryTag);
        }
    }

    /**
     * Keeps InnerMovie rows in arrival order, and getItemCount reports their count. add appends
     * without notifying, so new rows appear only when the adapter is set on the list.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapter(Activity activity, int card_all_categories) {

            this.context = activity;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_programs, parent, false);
            return new MainViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            final InnerMovie movie = cardList.get(position);
            // The image value is appended to the fixed backend base URL, so it must be a relative
            // path such as images/a.png.
            Glide.with(activity).load("https://backend.example/app/" + movie.getSub_prog_image()).into(holder.imgProgram);
            holder.txtProgramName.setText(movie.getSub_prog_name());
            holder.txtProgramDesc.setText(movie.getSub_prog_desc());

            holder.layoutProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes by the exact display name. Only these four names open the details
                    // screen, each with its own tag, the name as title and the row's id. Any other
                    // name, spelling or case makes the tap do nothing.
                    String strTag = movie.getSub_prog_name();
                    Intent intent;
                    switch (strTag) {
                        case "Kalayan Mitra":

                            intent = new Intent(activity, ActivityProgramDetails.class);
                            intent.putExtra("tag", "kalyan");
                            intent.putExtra("title", movie.getSub_prog_name());
                            intent.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent);

                            break;
                        case "Gautam Nidhi":

                            intent = new Intent(activity, ActivityProgramDetails.class);
                            intent.putExtra("tag", "gautam");
                            intent.putExtra("title", movie.getSub_prog_name());
                            intent.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent);

                            break;
                        case "Shrut Aradhana 365":

                            intent = new Intent(activity, ActivityProgramDetails.class);
                            // This case passes the full program name as the tag, while the other
                            // three cases pass a short lowercase word.
                            intent.putExtra("tag", "Shrut Aradhana 365");
                            intent.putExtra("title", movie.getSub_prog_name());
                            intent.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent);

                            break;
                        case "Navkar Kalash":

                            intent = new Intent(activity, ActivityProgramDetails.class);
                            intent.putExtra("tag", "navkar");
                            intent.putExtra("title", movie.getSub_prog_name());
                            intent.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent);

                            break;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerMovie movie) {
            cardList.add(movie);
        }
    }

    /**
     * Holds one program row, built from the four string fields of a "posts" entry.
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

    /**
     * Finds the four views of a card once, so binding only sets their values.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutProgram;
        ImageView imgProgram;
        TextView txtProgramName, txtProgramDesc;

        MainViewHolder(View v) {
            super(v);
            layoutProgram = (RelativeLayout) v.findViewById(R.id.layoutProgram);
            imgProgram = (ImageView) v.findViewById(R.id.imgProgram);
            txtProgramName = (TextView) v.findViewById(R.id.txtProgramName);
            txtProgramDesc = (TextView) v.findViewById(R.id.txtProgramDesc);

        }
    }
}
