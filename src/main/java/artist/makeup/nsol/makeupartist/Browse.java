/*
 * Loads one list from the server when the view is created and shows it in the list view. If the
 * login type held in SingletonModel is "artist", it posts to the jobs endpoint and fills ten job
 * columns; otherwise it posts to the artists endpoint and fills six artist columns. The parallel
 * ArrayLists are filled one index at a time from the same "data" element, so position i in every
 * list of one mode belongs to the same entry. A spinner dialog covers the screen from the request
 * until the answer or the error arrives. onDestroy cancels whatever is still pending and dismisses
 * the dialog.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
 * Browse page: an artist sees the open jobs (a row opens Viewdetails), a customer sees the artists
 * (a row opens ArtistProfile). The adapters handle the row taps.
 */
public class Browse extends Fragment {

    RequestQueue queue;
    ListView listview;
    /**
     * Used only in artist mode. The parameters travel in the POST body, not after the "?".
     */
    String url_jobs = "http://beautyapp.example/webservices/browse_jobs.php?";
    String url_artists = "http://beautyapp.example/webservices/browse_artists.php?";
    /**
     * Sent as the "request" form field in getParams.
     */
    String request = "android";
    String userid, login_type;
    /**
     * Parallel columns, only ever appended to. Artist mode uses title through jobid; customer mode
     * uses name, image, about, avg, count and artid. name_array and image_array serve both modes,
     * with the job poster's name and image in one and the artist's username and profile image in
     * the other.
     */
    ArrayList<String> title_array = new ArrayList<>();
    ArrayList<String> date_array = new ArrayList<>();
    ArrayList<String> amount_array = new ArrayList<>();
    ArrayList<String> desc_array = new ArrayList<>();
    ArrayList<String> image_array = new ArrayList<>();
    ArrayList<String> category_array = new ArrayList<>();
    ArrayList<String> status_array = new ArrayList<>();
    ArrayList<String> name_array = new ArrayList<>();
    ArrayList<String> proposals_array = new ArrayList<>();
    ArrayList<String> jobid_array = new ArrayList<>();
    ArrayList<String> about_array = new ArrayList<>();
    ArrayList<String> avg_array = new ArrayList<>();
    ArrayList<String> count_array = new ArrayList<>();
    ArrayList<String> artid_array = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_browse, container, false);
        listview = (ListView) rootView.findViewById(R.id.list_browse);
        queue = Volley.newRequestQueue(getActivity());

        // The dialog cannot be cancelled by the user; only the response or error listener hides
        // it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // userid and login_type come from SingletonModel's textData1 and textData2. login_type
        // must not be null here, or equals throws before any request is made.
        userid = SingletonModel.getSingletonModel().textData1;
        login_type = SingletonModel.getSingletonModel().textData2;
        // Final so the listeners and getParams can read it. It picks the URL, the keys parsed, the
        // adapter and the name of the id field sent.
        final boolean artist = login_type.equals("artist");
        mProgressDialog.show();
        // Volley delivers the listener calls on the main thread, so they can set the list adapter
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, artist ? url_jobs : url_artists,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject jobs = new JSONObject(Response);
                            JSONArray aa = jobs.getJSONArray("data");
                            // Every element must carry every key of its mode. getString throws
                            // JSONException on a missing key, which ends the loop with earlier
                            // rows already added and skips setAdapter, so the list stays empty.
                            for (int h = 0; h < aa.length(); h++) {
                                JSONObject jobb = aa.getJSONObject(h);
                                if (artist) {
                                    title_array.add(jobb.getString("title"));
                                    name_array.add(jobb.getString("name"));
                                    desc_array.add(jobb.getString("desc"));
                                    amount_array.add(jobb.getString("amount"));
                                    date_array.add(jobb.getString("s_date"));
                                    image_array.add(jobb.getString("job_image"));
                                    category_array.add(jobb.getString("category_name"));
                                    status_array.add(jobb.getString("status"));
                                    proposals_array.add(jobb.getString("proposals"));
                                    jobid_array.add(jobb.getString("job_id"));
                                } else {
                                    artid_array.add(jobb.getString("artist_id"));
                                    name_array.add(jobb.getString("username"));
                                    about_array.add(jobb.getString("about"));
                                    image_array.add(jobb.getString("profile_image"));
                                    avg_array.add(jobb.getString("avg_rating"));
                                    count_array.add(jobb.getString("count_rating"));
                                }
                            }
                            // The adapter is built only once the loop has finished, over the
                            // complete lists.
                            if (artist) {
                                listview.setAdapter(new CustomBrowsejobAdapter(getActivity(), title_array, date_array, amount_array, desc_array, image_array, proposals_array, category_array, status_array, name_array, proposals_array, jobid_array));
                            } else {
                                listview.setAdapter(new Customabrowsrartist(getActivity(), about_array, name_array, image_array, avg_array, count_array, artid_array));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Reached after a successful parse and also after a JSONException, so bad
                        // JSON still clears the spinner.
                        mProgressDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();
                // A toast appears only for errors with no HTTP response, namely NoConnectionError
                // and TimeoutError. Server error responses and other error kinds only hide the
                // dialog.
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        // getActivity returns null once the fragment is detached, and the toast is
                        // then skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This is an exact class match, so a subclass of TimeoutError gets no toast
                    // here.
                    if (error.getClass().equals(TimeoutError.class)) {
                        mProgressDialog.hide();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "No internet connection.  Please connect to the internet and try again",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Example: a customer with userid 7 sends request=android, login_type=customer and
                // customer_id=7.
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("login_type", login_type);
                if (artist) {
                    params.put("artist_id", userid);
                } else {
                    params.put("customer_id", userid);
                }
                return params;
            }
        };
        // Caching is off, so every opening fetches a fresh list.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter accepts every request, so all pending requests are cancelled and their
        // listeners are not called after the fragment is gone.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        // dismiss releases the dialog window, unlike the hide used in the listeners.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mProgressDialog = null;

    }

}
