/*
 * Builds the home screen: when its view is created it reads the stored user id, wires clicks on
 * the navigation tiles and, if the device is online, posts the user id and push token to the
 * server to fetch home content. The reply is a JSON array of four objects (banners, self-help
 * videos, testimonials and daily "remember" texts), which the response listener spreads into an
 * auto-cycling image slider, two horizontal RecyclerViews and four text cards. The push token
 * arrives asynchronously from Firebase and lands in a field that the request's getParams reads
 * later, so the request is queued from a second completion listener rather than right away. The
 * meditate tile hides the home layout and pushes ProgramsFragment onto the back stack, and a
 * back-stack listener shows the home layout again once the stack is empty; every other tile starts
 * an activity.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.AboutUs;
import app.meldazo.arhamvijja.ActivityBecomeMember;
import app.meldazo.arhamvijja.ActivityBecomeTeacher;
import app.meldazo.arhamvijja.ActivityBecomeVolunteer;
import app.meldazo.arhamvijja.ActivityDiscover;
import app.meldazo.arhamvijja.ActivityParticipate;
import app.meldazo.arhamvijja.AudioLibrary;
import app.meldazo.arhamvijja.CalendarActivity;
import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.GuidedMeditation;
import app.meldazo.arhamvijja.LibraryActivity;
import app.meldazo.arhamvijja.MeetGurudev;
import app.meldazo.arhamvijja.R;
import app.meldazo.arhamvijja.VideoLibrary;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "homelog";

    /**
     * Host activity captured in onAttach. It serves as the Context for the database helper, the
     * loading dialog, the request queue, Glide, toasts and the intents in onClick, so it must be
     * set before onCreateView runs.
     */
    Activity activity;
    /**
     * strNotifi holds the Firebase push token once the token task succeeds. It stays null until
     * then, and getParams reads whatever it holds when the request body is built.
     */
    String strUserId, strNotifi, notificationId;
    String strQuoteBy, strQuoteTitle, strAffirmationTitle, strAffirmation, strReminderTitle, strReminder,
           strActivityTitle, strActivity;
    RelativeLayout layoutHome;
    FrameLayout frameFrag;
    RecyclerView recycler_self_help, recycler_testimonials;
    LinearLayout layoutCalendar, layoutAbout, layoutLibrary, layoutBecomeTeacher, layoutBecomeVolunteer,
                 layoutBecomeMember, layoutMain;

    RelativeLayout layoutGuided;
    CardView cardQuote, cardActivity, cardReminder, cardAffirmations;
    TextView txtQuoteBy, txtQuote, txtActivityTitle, txtActivity, txtReminderTitle, txtReminder,
             txtAffirmationsTitle, txtAffirmations;
    ImageView imgMeditate, imgParticipate, imgDiscover, imgVideo, imgAudio, imgMeet;
    SliderView sliderView;
    ViewDialog viewDialog;
    /**
     * Banner image paths and program ids in response order. Both lists are recreated on each
     * getHomeData call, so index i in each matches index i of the banner array.
     */
    ArrayList<String> imageData, programId;
    /**
     * Backing list for the slider. SliderAdapter keeps this same reference, so items added here
     * are what the slider shows.
     */
    ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();
    CustomAdapter customAdapter;
    CustomAdapterTwo customAdapter_two;

    LinearLayoutManager mLayoutManager, mLayoutManager_two;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The field is only assigned when the context really is an Activity, so for any other
        // context it stays null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_home_fragment, container, false);

        //For User Detail
        HashMap<String, String> user = new DBHelper(activity).getUserDetails();
        strUserId = user.get("user_id");

        layoutHome = view.findViewById(R.id.layoutHome);
        // When the meditate tile has hidden layoutHome and pushed a fragment, popping the back
        // stack down to zero entries brings the home layout back. Without this listener the home
        // content would stay hidden after returning.
        final FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(() -> {
            if (fm.getBackStackEntryCount() == 0) layoutHome.setVisibility(View.VISIBLE);
        });

        recycler_self_help = (RecyclerView) view.findViewById(R.id.recycler_self_help);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_self_help.setLayoutManager(mLayoutManager);
        recycler_self_help.setHasFixedSize(true);
        // getHomeData creates customAdapter only after this line, so the adapter is attached again
        // in the response listener once it has been filled.
        recycler_self_help.setAdapter(customAdapter);

        recycler_testimonials = (RecyclerView) view.findViewById(R.id.recycler_testimonials);
        mLayoutManager_two = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_testimonials.setLayoutManager(mLayoutManager_two);
        recycler_testimonials.setHasFixedSize(true);
        // Same as the self-help list: customAdapter_two is attached again after the testimonials
        // are parsed.
        recycler_testimonials.setAdapter(customAdapter_two);

        frameFrag = view.findViewById(R.id.frameFrag);
        layoutMain = view.findViewById(R.id.layoutMain);
        cardQuote = view.findViewById(R.id.cardQuote);
        cardActivity = view.findViewById(R.id.cardActivity);
        cardReminder = view.findViewById(R.id.cardReminder);
        cardAffirmations = view.findViewById(R.id.cardAffirmations);
        txtQuoteBy = view.findViewById(R.id.txtQuoteBy);
        txtQuote = view.findViewById(R.id.txtQuote);
        txtActivityTitle = view.findViewById(R.id.txtActivityTitle);
        txtActivity = view.findViewById(R.id.txtActivity);
        txtReminderTitle = view.findViewById(R.id.txtReminderTitle);
        txtReminder = view.findViewById(R.id.txtReminder);
        txtAffirmationsTitle = view.findViewById(R.id.txtAffirmationsTitle);
        txtAffirmations = view.findViewById(R.id.txtAffirmations);

        layoutAbout = view.findViewById(R.id.layoutAbout);
        layoutCalendar = view.findViewById(R.id.layoutCalendar);
        layoutGuided = view.findViewById(R.id.layoutGuided);
        layoutLibrary = view.findViewById(R.id.layoutLibrary);
        layoutBecomeTeacher = view.findViewById(R.id.layoutBecomeTeacher);
        layoutBecomeVolunteer = view.findViewById(R.id.layoutBecomeVolunteer);
        layoutBecomeMember = view.findViewById(R.id.layoutBecomeMember);

        imgMeditate = view.findViewById(R.id.imgMeditate);
        imgParticipate = view.findViewById(R.id.imgParticipate);
        imgDiscover = view.findViewById(R.id.imgDiscover);
        imgVideo = view.findViewById(R.id.imgVideo);
        imgAudio = view.findViewById(R.id.imgAudio);
        imgMeet = view.findViewById(R.id.imgMeet);

        //Slider Image
        sliderView=view.findViewById(R.id.slider);

        layoutAbout.setOnClickListener(this);
        layoutCalendar.setOnClickListener(this);
        layoutGuided.setOnClickListener(this);
        layoutLibrary.setOnClickListener(this);
        imgMeditate.setOnClickListener(this);
        imgParticipate.setOnClickListener(this);
        imgDiscover.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
        imgAudio.setOnClickListener(this);
        imgMeet.setOnClickListener(this);
        layoutBecomeTeacher.setOnClickListener(this);
        layoutBecomeVolunteer.setOnClickListener(this);
        layoutBecomeMember.setOnClickListener(this);
       
        // Runs last, after every view field above is bound, because the response listener writes
        // into those views.
        getHomeData();

        return view;
    }

    //Slider ADapter Data
    public class SliderData {
        private String imgUrl;
        private String programId;

        public SliderData(String imgUrl, String programId) {
            this.imgUrl=imgUrl;
            this.programId=programId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getProgramId() {
            return programId;
        }
    }

    //Slider Adapter Class
    public static class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterViewHolder> {

        private final List<SliderData> mSliderItems;

        public SliderAdapter(Context context, ArrayList<SliderData> sliderDataArrayList) {
            this.mSliderItems = sliderDataArrayList;
        }

        @Override
        public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
            // Each slide inflates slider_layout. Its ImageView with id myimage receives the banner
            // picture.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);
            return new SliderAdapterViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(SliderAdapterViewHolder viewHolder, int position) {

            SliderData sliderItem = mSliderItems.get(position);
            // The banner path from the server is relative, so it is appended to the app's base
            // path on the API host before loading. Glide is bound to the item view, so the load is
            // tied to that view's lifecycle.
            Glide.with(viewHolder.itemView)
                    .load("https://api-host.example/app/"+sliderItem.getImgUrl())
                    .into(viewHolder.imageViewBackground);
        }

        @Override
        public int getCount() {
            return mSliderItems.size();
        }

        static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {

            View itemView;
            ImageView imageViewBackground;

            public SliderAdapterViewHolder(View itemView) {
                super(itemView);
                imageViewBackground = itemView.findViewById(R.id.myimage);
                this.itemView = itemView;
            }
        }
    }

    /**
     * Does nothing when InternetCheck reports no connection: no dialog, no request and no change
     * to the views. Otherwise it shows a loading dialog, starts fetching the push token and builds
     * a POST request whose listeners fill every home section.
     */
    private void getHomeData() {
        if (InternetCheck.isConnected(getActivity())) {
            // The dialog stays up until the response listener or the error listener dismisses it.
            viewDialog = new ViewDialog(activity);
            viewDialog.show();

            imageData=new ArrayList<String>();
            programId=new ArrayList<String>();
            // Fresh adapters for each call, filled by the response listener and then attached to
            // their RecyclerViews. The layout ids passed here are stored, but each adapter
            // inflates its own fixed card layout.
            customAdapter = new CustomAdapter(getActivity(), R.layout.card_self_help);
            customAdapter_two = new CustomAdapterTwo(getActivity(), R.layout.card_testimonial);

            //For Notification Token...
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure strNotifi keeps its previous value, null on first use,
                            // and the request still goes out with whatever getParams finds.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new Instance ID token
                            notificationId = Objects.requireNonNull(task.getResult()).getToken();

                            Log.d(TAG, "notificationId above received");
                            strNotifi = notificationId;
                        }
                    });

            // Body given to the JsonRequest constructor; it carries only user_id. The getBody
            // override below replaces it with the params map.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", strUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestQueue queue = RequestQueues.get(activity);
            JsonRequest<JSONArray> arrayInfoRequest = new JsonRequest<JSONArray>
                    (Request.Method.POST, "https://api-host.example/app/apis/getHomeData.php", jsonObject.toString(), new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Runs on the main thread once parseNetworkResponse has produced a
                            // JSONArray.
                            viewDialog.dismiss();
                            layoutHome.setVisibility(View.VISIBLE);
                            try {
                                // Sections are read by position, not by key: index 0 banners, 1
                                // self-help, 2 testimonials, 3 remember. An array shorter than
                                // four throws JSONException, and the catch below then shows a
                                // toast.
                                JSONObject objBanner = response.getJSONObject(0);
                                JSONObject objSelf = response.getJSONObject(1);
                                JSONObject objTestimonial = response.getJSONObject(2);
                                JSONObject objRemeber = response.getJSONObject(3);

                                JSONArray bannerInfo = objBanner.getJSONArray("response_banner");
                                // Example: three banner entries add three paths and three ids, so
                                // imageData.get(2) and programId.get(2) both come from entry 2 and
                                // pair into one SliderData.
                                for (int i = 0; i < bannerInfo.length(); i++) {
                                    JSONObject objBannerItem = bannerInfo.getJSONObject(i);

                                    imageData.add(objBannerItem.getString("banner_image"));
                                    programId.add(objBannerItem.getString("program_id"));

                                    sliderDataArrayList.add(new SliderData(imageData.get(i), programId.get(i)));
                                }

                                // passing this array list inside our adapter class.
                                SliderAdapter adapter = new SliderAdapter(activity, sliderDataArrayList);

                                sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
                                // below method is set for adapter to sliderview.
                                sliderView.setSliderAdapter(adapter);
                                // The slider advances automatically every 3 seconds, moving left
                                // to right.
                                sliderView.setScrollTimeInSec(3); // set scroll delay in seconds :
                                sliderView.setAutoCycle(true);
                                sliderView.startAutoCycle();

                                // Each self-help entry must have both a name and a path string. A
                                // missing key throws and skips all remaining sections.
                                JSONArray selfHelpInfo = objSelf.getJSONArray("response_self");

                                for (int i = 0; i < selfHelpInfo.length(); i++) {

                                    JSONObject objSelfItem = (JSONObject) selfHelpInfo.get(i);

                                    InnerClass selfHelpItem = new InnerClass(objSelfItem.getString("self_help_videos_name"),
                                            objSelfItem.getString("self_help_videos_path"));

                                    customAdapter.add(selfHelpItem);
                                }
                                // Attaching here is what makes the items appear, because
                                // onCreateView passed the field before it held this adapter.
                                recycler_self_help.setAdapter(customAdapter);

                                //Get Testimonial Data

                                if (!objTestimonial.isNull("testimonial_array")) {
                                    JSONArray testimonialInfo = objTestimonial.getJSONArray("testimonial_array");

                                    for (int i = 0; i < testimonialInfo.length(); i++) {

                                        JSONObject objTestmonialItem = (JSONObject) testimonialInfo.get(i);

                                        InnerClassTwo cardItem = new InnerClassTwo(objTestmonialItem.getString("user_id"),
                                                objTestmonialItem.getString("testimonial_msg"),
                                                objTestmonialItem.getString("testimonial_image"));

                                        customAdapter_two.add(cardItem);
                                    }
                                    recycler_testimonials.setAdapter(customAdapter_two);
                                }


                                //Get Remeber JSON
                                JSONObject remember = objRemeber.getJSONObject("response_remember");


                                // Quote and affirmation cards are filled only when their main key
                                // exists. Unlike reminder and activity, they are never hidden, so
                                // with no data they keep the layout's default text.
                                if (remember.has("quote_day_main")){
                                    strQuoteBy = remember.getString("quote_day_main");
                                    strQuoteTitle = remember.getString("quote_day_english");
                                    txtQuoteBy.setText(strQuoteBy);
                                    txtQuote.setText(strQuoteTitle);
                                    // Only the quote body stays visible; the author text is set
                                    // and then hidden. setMovementMethod lets long text scroll
                                    // inside the fixed card.
                                    txtQuoteBy.setVisibility(View.GONE);
                                    txtQuote.setMovementMethod(new ScrollingMovementMethod());
                                }
                                if(remember.has("affirmations_main")){
                                    strAffirmationTitle = remember.getString("affirmations_main");
                                    strAffirmation = remember.getString("affirmations_title");
                                    txtAffirmationsTitle.setText(strAffirmationTitle);
                                    txtAffirmations.setText(strAffirmation);
                                    txtAffirmationsTitle.setVisibility(View.GONE);
                                    txtAffirmations.setMovementMethod(new ScrollingMovementMethod());
                                }
                                // Hides the reminder card when the key is missing or its title is
                                // empty. Example: reminder_main "" hides the card, while a
                                // non-empty title fills both views but shows only the
                                // reminder_title text.
                                if(remember.has("reminder_main")){
                                    strReminderTitle = remember.getString("reminder_main");
                                    if(strReminderTitle == null || strReminderTitle.equals("")){
                                        cardReminder.setVisibility(View.GONE);

                                    }else{
                                            strReminder = remember.getString("reminder_title");
                                            txtReminderTitle.setText(strReminderTitle);
                                            txtReminder.setText(strReminder);
                                            txtReminderTitle.setVisibility(View.GONE);

                                    }
                                }else{
                                    cardReminder.setVisibility(View.GONE);
                                }
                                // Same rule as the reminder card: missing key or empty title hides
                                // the activity card, otherwise only activity_title stays visible.
                                if(remember.has("activity_main")){
                                    strActivityTitle = remember.getString("activity_main");
                                    if(strActivityTitle == null || strActivityTitle.equals("")){
                                        cardActivity.setVisibility(View.GONE);
                                    }else{
                                        strActivity = remember.getString("activity_title");
                                        txtActivityTitle.setText(strActivityTitle);
                                        txtActivity.setText(strActivity);
                                        txtActivityTitle.setVisibility(View.GONE);
                                    }
                                }else{
                                    cardActivity.setVisibility(View.GONE);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                viewDialog.dismiss();
                                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    viewDialog.dismiss();
                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", strUserId);
                    params.put("notifi_id", strNotifi);
                    Log.d(TAG, "strNotifi param set");
                    return params;
                }

                // JsonRequest sends its body string and never reads getParams; the params go as the JSON body
                @Override
                public byte[] getBody() {
                    // The params map becomes a JSON object encoded as UTF-8, giving a body of the
                    // form {"user_id":…,"notifi_id":…}.
                    return new JSONObject(getParams()).toString().getBytes(StandardCharsets.UTF_8);
                }

                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        // Cache headers are parsed from the response, so Volley's cache can serve
                        // the entry according to those headers.
                        return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException | JSONException e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };
            // Sent once the token listener above has run (listeners run in the order they were added)
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> queue.add(arrayInfoRequest));
        }
    }

    /**
     * One self-help video: a display name and the path that a thumbnail tap opens.
     */
    private class InnerClass {

        String self_help_videos_name, self_help_videos_path;

        public InnerClass(String self_help_videos_name, String self_help_videos_path) {
            this.self_help_videos_name = self_help_videos_name;
            this.self_help_videos_path = self_help_videos_path;
        }

        public String getSelf_help_videos_name() {
            return self_help_videos_name;
        }

        public String getSelf_help_videos_path() {
            return self_help_videos_path;
        }
    }

    /**
     * Adapter for the horizontal self-help list. Items only come in through add, and the list is
     * never cleared.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<InnerClass> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapter(FragmentActivity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_self_help, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            // The item is captured as final so that the click listener opens the path of this
            // position's video.
            final InnerClass movie = this.cardList.get(position);


            holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the video path as a URI with ACTION_VIEW, so the system picks a
                    // matching app, such as a browser or video player. If no app can handle it,
                    // the exception is only logged and the tap has no visible effect.
                    Intent intentVideo = new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getSelf_help_videos_path()));
                    try{
                        activity.startActivity(intentVideo);
                    }catch (ActivityNotFoundException ex){
                        ex.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Adds without notifying the RecyclerView. Items appear because the adapter is attached
         * after all adds are done.
         */
        public void add(InnerClass innerClass) {
            this.cardList.add(innerClass);
        }

    }

    private class MainViewHolder extends RecyclerView.ViewHolder {

        ImageView imgThumbnail;

        MainViewHolder(View view) {
            super(view);

            imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
        }
    }


    /**
     * One testimonial: the sender's user id, the message text and a relative image path.
     */
    private class InnerClassTwo {
        String user_id, testimonial_msg, testimonial_image;

        public InnerClassTwo(String user_id, String testimonial_msg, String testimonial_image) {
            this.user_id = user_id;
            this.testimonial_msg = testimonial_msg;
            this.testimonial_image = testimonial_image;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getTestimonial_msg() {
            return testimonial_msg;
        }

        public String getTestimonial_image() {
            return testimonial_image;
        }
    }

    /**
     * Adapter for the horizontal testimonials list. It follows the same add-then-attach pattern as
     * CustomAdapter.
     */
    private class CustomAdapterTwo extends RecyclerView.Adapter<MainViewHolderTwo> {
        List<InnerClassTwo> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapterTwo(FragmentActivity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @NonNull
        @Override
        public MainViewHolderTwo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_testimonial, parent, false);
            return new MainViewHolderTwo(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolderTwo holder, int position) {
            final InnerClassTwo movie = this.cardList.get(position);

            // Testimonial images are also relative paths joined to the API host's app base path.
            // Glide here is bound to the host activity rather than to the item view.
            Glide.with(activity)
                    .load("https://api-host.example/app/" + movie.getTestimonial_image())
                    .into(holder.imgTestmonial);

            holder.txtMessage.setText(movie.getTestimonial_msg());
            // Lets long testimonials scroll inside their card.
            holder.txtMessage.setMovementMethod(new ScrollingMovementMethod());
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerClassTwo innerClassTwo) {
            this.cardList.add(innerClassTwo);
        }

    }

    private class MainViewHolderTwo extends RecyclerView.ViewHolder {

        ImageView imgTestmonial;
        TextView txtMessage;

        MainViewHolderTwo(View view) {
            super(view);

            imgTestmonial = (ImageView) view.findViewById(R.id.imgTestmonial);
            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        }
    }

    @Override
    public void onClick(View v) {

        // Each tile id starts its own activity, except imgMeditate, which swaps in
        // ProgramsFragment inside this screen. Views not listed are ignored.
        switch (v.getId()) {

            case R.id.layoutCalendar:
                startActivity(new Intent(activity, CalendarActivity.class));
                break;

            case R.id.layoutAbout:
                startActivity(new Intent(activity, AboutUs.class));
                break;

            case R.id.layoutGuided:
                startActivity(new Intent(activity, GuidedMeditation.class));
                break;

            case R.id.layoutLibrary:
                startActivity(new Intent(activity, LibraryActivity.class));
                break;

            case R.id.layoutBecomeTeacher:
                startActivity(new Intent(activity, ActivityBecomeTeacher.class));
                break;

            case R.id.layoutBecomeVolunteer:
                startActivity(new Intent(activity, ActivityBecomeVolunteer.class));
                break;

            case R.id.layoutBecomeMember:
                startActivity(new Intent(activity, ActivityBecomeMember.class));
                break;

            case R.id.imgMeditate:
                // layoutHome is hidden before the fragment is added so that the two do not show on
                // top of each other. The back-stack listener in onCreateView makes it visible
                // again.
                layoutHome.setVisibility(View.GONE);
                loadFragment(new ProgramsFragment());
                break;

            case R.id.imgParticipate:
                startActivity(new Intent(activity, ActivityParticipate.class));
                break;

            case R.id.imgDiscover:
                startActivity(new Intent(activity, ActivityDiscover.class));
                break;

            case R.id.imgVideo:
                startActivity(new Intent(activity, VideoLibrary.class));
                break;

            case R.id.imgAudio:
                startActivity(new Intent(activity, AudioLibrary.class));
                break;
            case R.id.imgMeet:
                startActivity(new Intent(activity, MeetGurudev.class));
                break;
        }
    }

    /**
     * Adds the fragment on top of whatever is in R.id.container, without replacing it, and records
     * the transaction on the back stack. The Back key then removes the fragment, and the
     * back-stack count returning to zero restores layoutHome.
     */
    private void loadFragment(Fragment fragment) {

        // get the FragmentManager
        FragmentManager fm = getFragmentManager();

        // create a FragmentTransaction to begin the transaction
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // add the new Fragment to the container
        fragmentTransaction.add(R.id.container, fragment);
        // A null name is enough because this entry is only ever popped by the Back key, never
        // looked up by name.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit(); // save the changes
    }
}
