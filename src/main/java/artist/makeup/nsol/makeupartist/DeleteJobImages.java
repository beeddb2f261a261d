/*
 * Posts the job id to load the job's images and shows their thumbnails in a grid. Taps toggle
 * image ids in and out of a chosen list. The delete button is visible only while that list is
 * non-empty; pressing it posts the ids as an indexed array, shows the server's message and reopens
 * EditJobs with the same job id. iamgearray and iamgearray_id are filled in one loop, so grid
 * position i maps to image id i. Back also reopens EditJobs, and onDestroy cancels pending
 * requests.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
 * Shows a job's images in a grid, lets the user choose images, posts the chosen ids for deletion
 * and then goes back to EditJobs for the same job.
 */
public class DeleteJobImages extends AppCompatActivity {

    /**
     * Load endpoint: job_id is posted and the answer carries a job_images array.
     */
    String job_url = "http://jobs-portal.example/webservices/view_my_job.php?";
    String delete_url = "http://beautyapp.example/webservices/delete_job_images.php?";
    /**
     * jobid comes from extra "job_idd" and is used for the load call and for reopening EditJobs.
     */
    String jobid, request = "android";
    GridView gridView;
    Button delete;
    RequestQueue queue;
    Customdeleteimages cmtadapter;

    /**
     * Thumbnail URLs for the grid adapter, with the matching image ids at the same index in the
     * next list.
     */
    ArrayList<String> iamgearray = new ArrayList<>();
    ArrayList<String> iamgearray_id = new ArrayList<String>();
    /**
     * Chosen image ids in tap order. Each id is there at most once, because a second tap removes
     * it.
     */
    ArrayList<String> myObjects = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_job_images);

        queue = Volley.newRequestQueue(getApplicationContext());
        gridView = (GridView) findViewById(R.id.delete_job_list);
        delete = (Button) findViewById(R.id.delete_job_btn);
        // Not cancelable, so only the listeners hide it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        jobid = getIntent().getStringExtra("job_idd");

        // Stays hidden until at least one image is chosen.
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        // A tap chooses the image, a second tap on it un-chooses it.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes iamgearray_id, which matches the grid because both lists
                // were filled together.
                String values = iamgearray_id.get(position);
                // remove(Object) removes by value, not by position.
                if (myObjects.contains(values)) {
                    myObjects.remove(values);
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    myObjects.add(values);
                    view.setBackgroundColor(getResources().getColor(R.color.hotpink));
                }
                // Example: tap A gives [A] and the button shows; tap B gives [A, B]; tap A again
                // gives [B], still visible; tap B gives [] and the button hides.
                delete.setVisibility(myObjects.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        mProgressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, job_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing, so a parse failure still clears the spinner.
                            mProgressDialog.hide();
                            JSONObject obj = new JSONObject(response);
                            // A missing job_images key throws, and the grid is left with no
                            // adapter and nothing to choose.
                            JSONArray jobj = obj.getJSONArray("job_images");
                            for (int i = 0; i < jobj.length(); i++) {
                                JSONObject jobjj = jobj.getJSONObject(i);
                                iamgearray.add(jobjj.getString("image_thumb"));
                                iamgearray_id.add(jobjj.getString("image_id"));
                            }

                            cmtadapter = new Customdeleteimages(DeleteJobImages.this, iamgearray);
                            gridView.setAdapter(cmtadapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mProgressDialog.hide();
                        // A toast appears only for NoConnectionError or TimeoutError with no HTTP
                        // response; other errors only hide the dialog.
                        if (volleyError.networkResponse == null) {
                            if (volleyError instanceof NoConnectionError) {
                                mProgressDialog.hide();
                                Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                            if (volleyError.getClass().equals(TimeoutError.class)) {
                                mProgressDialog.hide();
                                Toast.makeText(getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("job_id", jobid);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Posts the chosen ids, then reopens EditJobs for this job and closes.
     */
    public void delete() {
        // Hidden again at the end of either listener.
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String mesg = obj.getString("message");
                            Toast.makeText(getApplicationContext(), mesg, Toast.LENGTH_SHORT).show();
                            // Runs only when the answer parses and has "message". On a
                            // JSONException the screen stays open with the selection kept.
                            backToEditJobs();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on both the success path and the parse-failure path.
                        mProgressDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mProgressDialog.hide();
                        // Every error kind shows the same toast, and the chosen ids stay for
                        // another try.
                        Toast.makeText(getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                // Example: chosen ids 12 and 15 give image_id[0]=12 and image_id[1]=15, alongside
                // request=android; the job id is not sent.
                for (int i = 0; i < myObjects.size(); i++) {
                    params.put("image_id[" + i + "]", myObjects.get(i));
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * EditJobs closed itself when it opened this screen, so it is started again for the same job.
     */
    private void backToEditJobs() {
        Intent i = new Intent(DeleteJobImages.this, EditJobs.class);
        i.putExtra("Jobid", jobid);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back starts EditJobs again instead of returning to a screen on the stack.
        backToEditJobs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending request is cancelled, so no listener runs after destruction.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
