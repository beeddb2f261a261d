/*
 * Shows the signed-in user's profile in editable fields. It loads them from the view service when
 * the view is built and posts edits back through saveProfile. The user id and login type come from
 * SingletonModel and go with every request. When the login type is "artist", portfolio() fills the
 * thumbnail strip and the delete button opens DeleteImages, whose RESULT_OK runs portfolio()
 * again; other users have both hidden. All requests share one Volley queue and one error listener,
 * and onDestroy cancels them all.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit profile page: loads the signed-in user's own fields and saves them. For an artist it also
 * shows the portfolio strip and opens DeleteImages, reloading the strip when that returns RESULT_OK.
 */
public class Profile extends Fragment {

    /**
     * One queue for all three services, cancelled as a whole in onDestroy.
     */
    RequestQueue queue;
    String url_view = "http://beautyapp.example/webservices/view_profile.php?";
    String url_edit = "http://beautyapp.example/webservices/edit_profile.php?";
    String url_portfolio = "https://api.example/webservices/artist_portfolio.php?";
    String request = "android";
    /**
     * Both read once in onCreateView. login_type chooses the artist branch and is posted with each
     * request.
     */
    String userid, login_type;
    EditText fname, lname, phone, address, about, facebook, twitter, instagram, email;
    Button save, deleteimages;
    HorizontialListView listview;
    /**
     * Thumbnail strings for the strip, cleared and refilled by each portfolio response.
     */
    ArrayList<String> imagesarray = new ArrayList<>();
    /**
     * Shown before the view and save requests; the portfolio load does not show it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Request code for DeleteImages. onActivityResult reloads the strip only for this code with
     * RESULT_OK.
     */
    private int DELETE_IMAGES = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        fname = (EditText) rootView.findViewById(R.id.et_profile_fname);
        lname = (EditText) rootView.findViewById(R.id.et_profile_lname);
        email = (EditText) rootView.findViewById(R.id.et_profile_email);
        phone = (EditText) rootView.findViewById(R.id.et_profile_phone);
        address = (EditText) rootView.findViewById(R.id.et_profile_address);
        about = (EditText) rootView.findViewById(R.id.et_profile_about);
        facebook = (EditText) rootView.findViewById(R.id.et_profile_facebook);
        twitter = (EditText) rootView.findViewById(R.id.et_profile_twitter);
        instagram = (EditText) rootView.findViewById(R.id.et_profile_instagram);
        save = (Button) rootView.findViewById(R.id.btn_profile_save);
        deleteimages = (Button) rootView.findViewById(R.id.btn_profile_deleteimages);
        listview = (HorizontialListView) rootView.findViewById(R.id.listview_profile);
        queue = Volley.newRequestQueue(getActivity());

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        userid = SingletonModel.getSingletonModel().textData1;
        login_type = SingletonModel.getSingletonModel().textData2;
        // Email is display-only: it is filled from the response, but saveProfile does not send it.
        email.setEnabled(false);

        // Must equal "artist" exactly. Any other type hides the delete button and the strip.
        if (login_type.equals("artist")) {
            deleteimages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), DeleteImages.class), DELETE_IMAGES);
                }
            });
            // The portfolio request is queued before the profile request, and the two replies may
            // arrive in either order.
            portfolio();
        } else {
            deleteimages.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        // Stays up until the profile reply or an error arrives.
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_view,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject obj = new JSONObject(Response);
                            JSONObject data = obj.getJSONObject("data");
                            // Each getString throws if its key is missing. A reply without "phone"
                            // fills first name, last name and email, then stops, leaving phone and
                            // the later fields unchanged.
                            fname.setText(data.getString("first_name"));
                            lname.setText(data.getString("last_name"));
                            email.setText(data.getString("email_address"));
                            phone.setText(data.getString("phone"));
                            address.setText(data.getString("address"));
                            about.setText(data.getString("about"));
                            facebook.setText(data.getString("facebook"));
                            twitter.setText(data.getString("twitter"));
                            instagram.setText(data.getString("instagram"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so the dialog closes even when parsing stopped
                        // partway.
                        mProgressDialog.hide();
                    }
                }, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("user_id", userid);
                params.put("login_type", login_type);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

        return rootView;
    }

    /**
     * Posts the edited fields and shows the service's message.
     */
    public void saveProfile() {
        // Hidden again by the save reply or by errorListener.
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_edit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject obj = new JSONObject(Response);
                            String message = obj.getString("message");
                            // Skipped when the fragment has been detached before the reply.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mProgressDialog.hide();
                    }
                }, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the field text is read from
                // the EditTexts at that point.
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("user_id", userid);
                params.put("login_type", login_type);
                params.put("first_name", fname.getText().toString());
                params.put("last_name", lname.getText().toString());
                params.put("phone", phone.getText().toString());
                params.put("address", address.getText().toString());
                params.put("about", about.getText().toString());
                params.put("facebook", facebook.getText().toString());
                params.put("twitter", twitter.getText().toString());
                params.put("instagram", instagram.getText().toString());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Loads the artist's portfolio thumbnails into the strip, replacing what it showed before.
     */
    public void portfolio() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_portfolio,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject obj = new JSONObject(Response);
                            JSONArray aa = obj.getJSONArray("data");
                            // Clearing before the loop makes a reload after DeleteImages replace
                            // the old list instead of appending to it.
                            imagesarray.clear();
                            for (int i = 0; i < aa.length(); i++) {
                                imagesarray.add(aa.getJSONObject(i).getString("thumb_image"));
                            }
                            // A new adapter is set on each load; it is skipped if the fragment has
                            // been detached.
                            if (getActivity() != null) {
                                listview.setAdapter(new CustomBrowseimages(getActivity(), imagesarray));
                            }
                        } catch (JSONException e) {
                            // On bad JSON the list may already be cleared or partly filled, but no
                            // new adapter is set.
                            e.printStackTrace();
                        }
                    }
                }, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                // The same user id is posted here under the name artist_id.
                params.put("artist_id", userid);
                params.put("login_type", login_type);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from DeleteImages reloads the strip; any other result leaves it
        // as it was.
        if (requestCode == DELETE_IMAGES && resultCode == Activity.RESULT_OK) {
            portfolio();
        }
    }

    /**
     * Hides the dialog on every failure, including portfolio errors. A toast appears only when
     * there is no HTTP response and the error is a NoConnectionError or exactly a TimeoutError.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressDialog.hide();
            if (error.networkResponse == null) {
                if (error instanceof NoConnectionError) {
                    mProgressDialog.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
                // getClass().equals matches TimeoutError itself only, not any subclass.
                if (error.getClass().equals(TimeoutError.class)) {
                    mProgressDialog.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No internet connection.  Please connect to the internet and try again",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Every request is cancelled, so Volley delivers none of their callbacks. The queue is
        // then stopped and the dialog dismissed.
        super.onDestroy();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mProgressDialog = null;

    }

}
