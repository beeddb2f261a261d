/*
 * Fetches the proposals on one job from the web service and shows them in a list, one row per bid.
 * onCreate reads the job id, installs the row-tap handler, shows a blocking spinner and queues a
 * POST. The answer fills ten parallel lists, which the row adapter and the tap handler both read
 * by position, and writes the answer's post_by value into the shared SingletonModel. onDestroy
 * cancels pending requests and dismisses the dialog, so no answer is handled after the screen is
 * gone.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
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
 * Lists the proposals on the job given in the "Jobid" extra. The poster's id is kept in
 * SingletonModel.postby_value so the rows show message and award only to the poster; a row tap
 * opens that bid's images.
 */
public class Viewproposal extends AppCompatActivity {

    /**
     * The parameters travel in the POST body built by getParams, not in this query string.
     */
    String url = "http://beautyapp.example/webservices/job_proposals.php?";
    String request = "android";
    String jobid;
    ListView listview;
    RequestQueue queue;
    /**
     * Parallel lists: index i of each list describes the same bid, because each bid in the answer
     * appends one entry to every list in the same loop pass.
     */
    ArrayList<String> fname_array = new ArrayList<>();
    ArrayList<String> image_array = new ArrayList<>();
    ArrayList<String> date_array = new ArrayList<>();
    ArrayList<String> amount_array = new ArrayList<>();
    ArrayList<String> cover_array = new ArrayList<>();
    ArrayList<String> bidid_array = new ArrayList<>();
    ArrayList<String> artid_array = new ArrayList<>();
    ArrayList<String> jobid_array = new ArrayList<>();
    ArrayList<String> slug_array = new ArrayList<>();
    ArrayList<String> jobcount_array = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewproposal);
        listview = (ListView) findViewById(R.id.list_proposals);
        queue = Volley.newRequestQueue(getApplicationContext());
        // The later setIndeterminate(true) is the setting in force. Because the dialog cannot be
        // cancelled, only the listeners or onDestroy take it down.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // Read before the request is built, since getParams and the response loop both use it.
        jobid = getIntent().getStringExtra("Jobid");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ii = new Intent(Viewproposal.this, BidImages.class);
                // position indexes bidid_array directly, which holds because the adapter is given
                // these same lists in the same order.
                ii.putExtra("bidid", bidid_array.get(position));
                startActivity(ii);
            }
        });

        // Shown before queueing, so it covers the whole round trip.
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getString and getJSONArray throw JSONException when a key is
                            // missing, so a missing message, post_by or data skips everything
                            // after it, including the adapter, and the list stays empty.
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            // Overwrites any poster id left by a job viewed earlier.
                            SingletonModel.getSingletonModel().postby_value = obj.getString("post_by");
                            JSONArray aa = obj.getJSONArray("data");
                            for (int i = 0; i < aa.length(); i++) {
                                JSONObject bid = aa.getJSONObject(i);
                                bidid_array.add(bid.getString("bid_id"));
                                artid_array.add(bid.getString("artist_id"));
                                fname_array.add(bid.getString("first_name"));
                                image_array.add(bid.getString("profile_image"));
                                cover_array.add(bid.getString("cover_letter"));
                                date_array.add(bid.getString("bid_date"));
                                amount_array.add(bid.getString("bid_amount"));
                                slug_array.add(bid.getString("slug"));
                                jobcount_array.add(bid.getString("art_job_count"));
                                // The screen's own job id, repeated once per bid so every list has
                                // the same length; for example, three bids give three entries in
                                // each of the ten lists.
                                jobid_array.add(jobid);
                            }
                            // The adapter's "total" list is not shown; the bid ids fill it.
                            listview.setAdapter(new CustomProposals(Viewproposal.this, fname_array, image_array, date_array, amount_array, cover_array, bidid_array, artid_array, jobid_array, slug_array, jobcount_array));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both a parsed answer and a parse failure, so the dialog does
                        // not stay up once an answer has arrived.
                        mProgressDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is hidden on every error. A toast appears only when there was no HTTP
                // response and the error is a NoConnectionError or exactly a TimeoutError, so an
                // error status from the server just leaves an empty list.
                mProgressDialog.hide();
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    if (error.getClass().equals(TimeoutError.class)) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("job_id", jobid);
                return params;
            }
        };
        // Turns off Volley's response cache, so each opening of the screen asks the server again.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that accepts every request cancels all pending ones, and Volley then delivers
        // none of their answers, so the listeners above do not run on this destroyed activity or
        // its nulled dialog.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        // dismiss, unlike hide, releases the dialog's window along with the activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
