/*
 * Fragment listing the signed-in artist's bids. On view creation it POSTs the artist id to the
 * artist-bids service through its own Volley queue and shows a blocking spinner until a reply or
 * an error arrives. Each entry of the reply's "data" array is split at the same index into four
 * parallel lists (title, job id, status and bid amount), which are handed to CustomadpterMyjob.
 * onDestroy cancels every queued request and stops the queue, so no listener runs after the
 * fragment is destroyed.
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

public class MyBids  extends Fragment {

    RequestQueue mybids;
    ListView listview;
    String url_mybids = "http://webhost.example/webservices/artist_bids.php?";
    String Artid;
    String request = "android";
    /**
     * These are parallel lists: index i in each belongs to the same bid. They are fields and are
     * not cleared in this class, so every response appends to them.
     */
    ArrayList<String> jobtitle_array = new ArrayList<>();
    ArrayList<String> jobid_array = new ArrayList<>();
    ArrayList<String> status_array = new ArrayList<>();
    ArrayList<String> amount_array = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_my_bids, container, false);
        listview = (ListView)rootView.findViewById(R.id.listmyjob);
        mybids = Volley.newRequestQueue(getActivity());

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // The artist id is read before the request is queued; getParams reads this field when
        // Volley builds the POST body.
        Artid = SingletonModel.getSingletonModel().textData1;
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_mybids,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject jobs = new JSONObject(Response);
                            JSONArray aa = jobs.getJSONArray("data");
                            // A missing key in any entry throws JSONException before setAdapter,
                            // so the list gets no adapter, but the dialog is still hidden after
                            // the catch.
                            for (int h = 0; h < aa.length(); h++) {
                                JSONObject jobb = aa.getJSONObject(h);
                                String jobtitle = jobb.getString("title");
                                String jobid = jobb.getString("job_id");
                                String status = jobb.getString("pro_status");
                                String amount = jobb.getString("bid_amount");
                                jobtitle_array.add(jobtitle);
                                jobid_array.add(jobid);
                                status_array.add(status);
                                amount_array.add(amount);
                            }
                            // The constructor takes amount before status, which differs from the
                            // order in which the lists are declared.
                            listview.setAdapter(new CustomadpterMyjob(getActivity(), jobtitle_array, amount_array, status_array, jobid_array));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        mProgressDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();
                // Toasts appear only when no HTTP response came back; a server error that has a
                // status code just hides the dialog.
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        // getActivity returns null once the fragment is detached, which can happen
                        // before a late callback arrives.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This is an exact class match, so only a TimeoutError itself, and not a
                    // subclass, gets this message.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("artist_id", Artid);
                return params;
            }
        };
        // The reply is not cached, so each view creation fetches fresh bids.
        stringRequest.setShouldCache(false);
        mybids.add(stringRequest);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that accepts every request cancels all pending requests in this queue, so their
        // listeners are not called after destruction; stop then halts the queue's threads.
        mybids.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mybids.stop();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mProgressDialog = null;

    }

}
