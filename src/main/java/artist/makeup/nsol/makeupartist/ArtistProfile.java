/*
 * Shows one makeup artist's profile. The artist is picked by the Art_id intent extra. onCreate
 * binds the views and social buttons and picks a start location from GPSTracker or fixed fallback
 * coordinates. It then queues the profile request at once and posts the portfolio request 3 s
 * later, both on one Volley queue. The profile response fills the text, categories, rating and
 * picture, and geocodes the artist address on a worker thread to place a marker. The map comes
 * from getMapAsync in onResume, but onMapReady stores it in mMap only 6 s later, so marker code
 * must cope with a null map. onDestroy cancels requests and pending handler posts and dismisses
 * the shared progress dialog.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so setUpMapIfNeeded can pass this activity to getMapAsync; the
 * ViewFactory hook makeView returns null.
 */
public class ArtistProfile extends FragmentActivity  implements ViewSwitcher.ViewFactory,OnMapReadyCallback {
/**
 * Both endpoints are posted to as they stand; request and artist_id travel as form parameters
 * built in getParams, not in the query string.
 */
String url_arist = "https://api.example/webservices/single_artist_view_profile.php?";
    String url_aristimages = "https://api.example/webservices/artist_portfolio.php?";
    String request ="android";
    /**
     * Taken from the launching intent and sent unchanged as artist_id in both requests, so a
     * missing extra puts null into the params map.
     */
    String Art_id;
    /**
     * Filled side by side in one loop, so index i of the thumbnail list and index i of the
     * full-image list describe the same portfolio item; thumbnails feed the strip, full images
     * feed the slider.
     */
    ArrayList<String> imagesarray =new ArrayList<>();
    ArrayList<String> fullimagesarray =new ArrayList<>();
    ArrayList<String> url_maps =new ArrayList<>();
    SliderLayout sliderShow;
    /**
     * cattarray keeps the raw category id strings from art_cat; cattegoriesarray keeps the display
     * names derived from them and backs the spinner adapter.
     */
    ArrayList<String> cattarray =new ArrayList<>();
    ArrayList<String> cattegoriesarray =new ArrayList<>();
    TextView artistname,phn,about,e_mail,countrating;
    ProgressBar circleprogress;
    ImageView artimage;
    ArrayAdapter adapter;
    RatingBar ratings;
    /**
     * phone holds the server value, replaced by the text "empty" when the server sends an empty
     * string.
     */
    String phone,twittwr = "null",inststr = "null",facebook = "null";
    ImageButton fb,insta,twtr;
    RequestQueue queue ;
    Geocoder coder;
    List<Address> address;
    HorizontialListView listview;
    /**
     * lat/log hold the point the map centres on: GPS or fallback first, then overwritten by the
     * geocoded artist address when that lookup succeeds.
     */
    Double lat,log;
    Double lat1,log1;
    Spinner catgry;
    /**
     * Stays null until the delayed runnable in onMapReady runs, so any code that touches the map
     * before then must tolerate null.
     */
    private GoogleMap mMap;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mProgressDialog;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    /**
     * Created during field initialisation on the main thread, so its delayed runnables run on the
     * UI thread; onDestroy clears every callback it holds.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_profile);
        // Uses the device's default locale for the address lookup in showartistdata.
        coder= new Geocoder(this, Locale.getDefault());
       // One queue per activity instance; onDestroy cancels everything on it and stops it.
       queue = Volley.newRequestQueue(this);

        phn=(TextView)findViewById(R.id.phnumbr);
        about=(TextView)findViewById(R.id.textView3);
         fb=(ImageButton)findViewById(R.id.facebookbtn);
        insta=(ImageButton)findViewById(R.id.insstaabtn);
        twtr=(ImageButton)findViewById(R.id.twitter);
        e_mail=(TextView)findViewById(R.id.email_add);
        catgry=(Spinner)findViewById(R.id.category);
        ratings=(RatingBar)findViewById(R.id.artrating);
        artistname=(TextView)findViewById(R.id.artname);
        artimage=(ImageView)findViewById(R.id.smallimage);
        countrating=(TextView)findViewById(R.id.countrtang);
        listview=(HorizontialListView) findViewById(R.id.listview);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        // This second call overrides the false set above, so the spinner runs with no progress
        // value; setCancelable(false) keeps the back key from closing it while data loads.
        mProgressDialog.setIndeterminate(true);
         mProgressDialog.setCancelable(false);
        circleprogress=(ProgressBar)findViewById(R.id.progressBar1);

        // Each social button appends the stored handle to the site's base profile path and opens
        // it with ACTION_VIEW; the literal "null" handle shows a toast instead. Example: a
        // facebook value of "studio1" opens the Facebook path /studio1.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(facebook.equals("null")){
                    Toast.makeText(ArtistProfile.this.getApplicationContext(), "No Facebook link Found", Toast.LENGTH_SHORT).show();
                }else{
                    Uri uri = Uri.parse("https://www.facebook.com/"+facebook);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }

            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inststr.equals("null")){
                    Toast.makeText(ArtistProfile.this.getApplicationContext(), "No Instagram link Found", Toast.LENGTH_SHORT).show();
                }else{
                    Uri uri = Uri.parse("https://www.instagram.com/"+inststr);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }

            }
        });
        twtr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(twittwr.equals("null")){
                    Toast.makeText(ArtistProfile.this, "No Twitter link Found", Toast.LENGTH_SHORT).show();
                }else{
                    String url = "https://twitter.com/"+twittwr;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }

            }
        });
// Set before any request is queued, because getParams reads Art_id only when Volley builds the
// POST body.
Art_id = getIntent().getStringExtra("Art_id");

        GPSTracker gps = new GPSTracker(ArtistProfile.this);
        // Both branches assign lat and log, so they are never null when onMapReady or setUpMap
        // builds a LatLng from them.
        if(gps.canGetLocation()) {
            lat = gps.getLatitude();
            log = gps.getLongitude();

        }
        else{
            lat =55.3781;
            log=-3.4360;
        }
        // The profile request goes out first; the portfolio request is deferred by the handler
        // post below.
        showartistdata();

        // The portfolio request waits 3000 ms after the profile request. Both hide the same
        // progress dialog, so whichever finishes first removes the spinner. onDestroy removes it
        // if the activity closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                portfolioimages();
            }
        }, 3000);
    }

    /**
     * Fills the header views, the category spinner, the rating bar and, when the address geocodes,
     * a marker on the map. A parse failure or a failed request hides the dialog too.
     */
    public void showartistdata(){
        // Any exception from show() is only logged, so the request below is still queued.
        try {
            mProgressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Volley delivers this listener on the main thread. The Geocoder lookup below is a
        // blocking network call, so it runs on a thread of its own.
        StringRequest strRequest = new StringRequest(Request.Method.POST, url_arist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Shown again here; the hide at the end of this try, or the one in the catch,
                    // closes it once parsing stops.
                    mProgressDialog.show();
                    JSONObject jsonObject = new JSONObject(response);
                    // Every field below is read with getString, so a missing key throws
                    // JSONException, skips all later view updates and lands in the catch that
                    // hides the dialog.
                    JSONObject jo = jsonObject.getJSONObject("data");
                   String uname= jo.getString("username");
                    phone= jo.getString("phone");
                    if(phone.equals("")){
                        phone = "empty";
                    }
                    String email= jo.getString("email_address");
                    String img_profile = jo.getString("profile_image");
                    String  addressartist= jo.getString("address");
                    String avgratng= jo.getString("avg_rating");
                    String count_ratng= jo.getString("count_rating");
                    String about_user= jo.getString("about");
                    // The social handles keep the server's literal "null" string, which the click
                    // listeners test for. Until this response arrives, the fields hold that same
                    // "null".
                    twittwr= jo.getString("twitter");
                    inststr= jo.getString("instagram");
                    facebook= jo.getString("facebook");

                    // An empty or literal "null" address skips geocoding, leaving lat/log at the
                    // GPS or fallback values.
                    if(addressartist.equals("") || addressartist.equals("null")){
                    }else{
                        // Asks for up to 5 matches but only the first is used. A geocoder
                        // failure or an empty or null result throws inside this try, so the map
                        // keeps its previous centre and the profile is still shown.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                        try {
                            // The result goes into the shared address field, and lat/log are
                            // overwritten from this worker thread before the UI runnable reads
                            // them.
                            address = coder.getFromLocationName(addressartist, 5);
                            if (address == null) {

                            }
                            Address location = address.get(0);
                            lat =  location.getLatitude();
                            log = location.getLongitude();

                            // mMap is set only 6 s after onMapReady, so if this lookup ends
                            // first, mMap is null here. The resulting exception is caught and no
                            // artist marker is added, though lat/log are already updated for the
                            // delayed camera move.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.active_dot)).position(new LatLng(lat, log)));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }catch (Exception e){
                        e.printStackTrace();
                        }
                            }
                        }).start();
                    }

                    // These updates run right after the thread starts, without waiting for the
                    // geocoder.
                    phn.setText(phone);
                    e_mail.setText(email);
                    artistname.setText(uname);
                    countrating.setText(count_ratng);

                    // A literal "null" bio shows a prompt in its place.
                    if(about_user.equals("null")){
                        about.setText("Enter Your Bio");
                    }else {
                        about.setText(about_user);
                    }




                    // Each art_cat element is appended to cattarray as an id string in server
                    // order.
                    JSONArray catarray = jo.getJSONArray("art_cat");
                    for (int j = 0;j<catarray.length();j++){
                        cattarray.add((String) catarray.get(j));
                    }
                    // Map category ids to their display names
                    for (int k =0;k<cattarray.size(); k++){
                        // Each id from 1 to 7 adds exactly one name in art_cat order, and any
                        // other id adds nothing, so the spinner can have fewer entries than
                        // art_cat. Example: ["2","5"] gives Bridal Makeup, then Costume Makeup.
                        if(catarray.get(k).equals("1")){
                            cattegoriesarray.add("All Types Of Makeup");
                        }
                        if(catarray.get(k).equals("2")){
                            cattegoriesarray.add("Bridal Makeup");
                        }
                        if(catarray.get(k).equals("3")){
                            cattegoriesarray.add("Promo Makeup");
                        }
                        if(catarray.get(k).equals("4")){
                            cattegoriesarray.add("Party Makeup");
                        }
                        if(catarray.get(k).equals("5")){
                            cattegoriesarray.add("Costume Makeup");
                        }
                        if(catarray.get(k).equals("6")){
                            cattegoriesarray.add("Theatrical Makeup");
                        }
                        if(catarray.get(k).equals("7")){
                            cattegoriesarray.add("Photo Shoot Makeup");
                        }
                    }
                    // The same row layout serves the closed spinner and its drop-down; an empty
                    // names list gives an empty spinner.
                    adapter = new ArrayAdapter<String>(ArtistProfile.this,R.layout.spinner,cattegoriesarray);
                    adapter.setDropDownViewResource(R.layout.spinner);
                    catgry.setAdapter(adapter);

                    // The small progress bar is hidden only in onResourceReady. With both caches
                    // off, every visit downloads the picture again at its original size.
                    circleprogress.setVisibility(View.VISIBLE);
                    Glide.with(ArtistProfile.this)
                            .load(img_profile)
                    .asBitmap().error(R.drawable.imgnotfound)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                    artimage.setImageBitmap(bitmap);
                                    circleprogress.setVisibility(View.GONE);
                                }
                            });


                    // An avg_rating that does not parse as a float, such as an artist with no
                    // ratings yet, shows no stars.
                    float rating = 0;
                    try {
                        rating = Float.parseFloat(avgratng);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ratings.setRating(rating);
                    LayerDrawable stars = (LayerDrawable)ratings.getProgressDrawable();
                    // Layer 2 of the rating bar's LayerDrawable is the filled-star layer. It is
                    // tinted yellow.
                    stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);

                    // hide() keeps the dialog object for the next show(); only onDestroy dismisses
                    // it for good.
                    mProgressDialog.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            // Any profile failure only hides the dialog; no message is shown and the views keep
            // their layout defaults.
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("request", request);
                params.put("artist_id", Art_id);
                return params;
            }
        };
        // With caching off, every visit reaches the server instead of reusing Volley's stored
        // response.
        strRequest.setShouldCache(false);
        queue.add(strRequest);
    }

    /**
     * Posts the same parameters to the portfolio endpoint, appends each item's thumbnail and full
     * image to the two lists, shows the thumbnails in the horizontal list and opens a slider
     * dialog on tap. A missing key in any item throws before the adapter is set, so no thumbnails
     * appear.
     */
    public void portfolioimages(){
        StringRequest strRequest1 = new StringRequest(Request.Method.POST, url_aristimages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray arrayjsonaray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < arrayjsonaray.length(); i++) {
                        JSONObject object = arrayjsonaray.getJSONObject(i);
                        String image = object.getString("thumb_image");
                        String image_id = object.getString("image_id");
                        String full_image = object.getString("full_image");
                        imagesarray.add(image);
                        fullimagesarray.add(full_image);
                       }
                    // The adapter gets only the thumbnail list; a tap reaches the full images
                    // through the shared order of the two lists.
                    CustomBrowseimages cmtadapter = new CustomBrowseimages(ArtistProfile.this, imagesarray);
                    listview.setAdapter(cmtadapter);
                    try {
                        // Hidden here too, because this response can arrive before the profile
                        // response does.
                        mProgressDialog.hide();
                    }catch (Exception E){
                        E.printStackTrace();
                    }
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            // A new dialog and slider are built on every tap, and every full image
                            // is added in list order whichever thumbnail was tapped.
                            final Dialog dialog = new Dialog(ArtistProfile.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.imagelarge);

                            sliderShow = (SliderLayout) dialog.findViewById(R.id.slider);

                                    for(int j = 0;j<fullimagesarray.size();j++){
                                        String s = fullimagesarray.get(j);
                                        url_maps.add(s);
                                        sliderShow.stopAutoCycle();
                                        TextSliderView textSliderView = new TextSliderView(getApplicationContext());
                                        // Each setScaleType call replaces the previous one, so
                                        // FitCenterCrop is the scale type that takes effect.
                                        textSliderView
                                                .image(s)
                                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                                .setScaleType(BaseSliderView.ScaleType.CenterInside)
                                                .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

                                        sliderShow.addSlider(textSliderView);

                            }
                            sliderShow.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            sliderShow.setCustomAnimation(new DescriptionAnimation());
                            sliderShow.setDuration(4000);
                            // A null background drops the dialog window's default frame, so only
                            // the slider layout shows.
                            dialog.getWindow().setBackgroundDrawable(null);
                            dialog.show();
                        }
                    });


                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure hides the dialog; only failures with no HTTP response are
                // reported.
                mProgressDialog.hide();
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        try {
                            mProgressDialog.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ArtistProfile.this.getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    // This is an exact class match, unlike the instanceof test above, so a
                    // subclass of TimeoutError gets no toast.
                    if (error.getClass().equals(TimeoutError.class)) {
                        try {
                            mProgressDialog.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ArtistProfile.this.getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("request", request);
                params.put("artist_id", Art_id);
                return params;
            }

        };

        // Caching is off here too, so portfolio edits show on the next visit.
        strRequest1.setShouldCache(false);
       queue.add(strRequest1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; because mMap stays null until 6 s after onMapReady, a resume
        // inside that window asks for the map again.
        setUpMapIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_artist_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // The fragment is found by the layout's map id; getMapAsync hands the map to
            // onMapReady on the main thread.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Acts only when fine or coarse location permission is granted: it clears the map, enables the
     * my-location layer and marks lat/log at zoom 16. Without either permission it does nothing.
     */
    private void setUpMap() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        { mMap.setMyLocationEnabled(true);
            mMap.clear();
            MarkerOptions mp = new MarkerOptions();
            mp.position(new LatLng(lat, log));
            mp.title("my position");
            mMap .addMarker(mp);

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, log), 16));

        }
    }

    @Override
    public View makeView() {
        return null;
    }



    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The 6 s delay is longer than the 3 s portfolio delay. clear() then removes any earlier
        // marker, and the camera centres on lat/log as they stand at that moment, which may
        // already be the geocoded artist address.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            mMap=googleMap;
                mMap.clear();


                MarkerOptions mp = new MarkerOptions();
                mp.position(new LatLng(lat, log));
                mp.title("my position");
                mMap .addMarker(mp);

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, log), 16));


                // The my-location layer is switched on only if fine or coarse location permission
                // was already granted.
                if (ActivityCompat.checkSelfPermission(ArtistProfile.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(ArtistProfile.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
           googleMap.setMyLocationEnabled(true);
        }
},6000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that accepts every request cancels both the profile and portfolio requests, so
        // Volley delivers none of their listeners after the activity is gone.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Stopping the queue halts its dispatcher threads for this finished activity.
        queue.stop();
        // A null token removes every pending runnable, including the 3 s portfolio post and the 6
        // s map setup.
        handler.removeCallbacksAndMessages(null);
        // Dismiss the progress dialog when the activity is destroyed
        if (mProgressDialog != null) {
            // Dismissing here keeps the dialog window from leaking with the activity. The
            // requests and delayed runnables were cancelled above, so no callback finds it null.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
