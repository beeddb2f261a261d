/*
 * Lets an artist pick portfolio images and delete them on the server. onCreate reads the artist id
 * and login type from SingletonModel and posts them to the portfolio service. It fills the grid
 * with the returned thumbnails and keeps each image id at the same index. Tapping a cell toggles
 * its id in the chosen list and its highlight, and the delete button appears after the first pick
 * and posts the chosen ids. A parsed delete response returns RESULT_OK to the calling activity and
 * closes it, and onDestroy cancels any request still queued.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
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

public class DeleteImages extends AppCompatActivity {

    /**
     * Both services receive their parameters as POST form fields from getParams, not in the query
     * string.
     */
    String portfolio_url = "https://api.example/webservices/artist_portfolio.php?";
    String delete_url = "https://api.example/webservices/delete_artist_portfolio.php?";
    /**
     * Only request has a value here, and Art_id and login_type are set in onCreate before either
     * request is built.
     */
    String iso, Art_id, login_type,request = "android";
    GridView gridView;
    Button delete;
    RequestQueue queue;
    Customdeleteimages cmtadapter;

    /**
     * iamgearray holds thumbnail addresses and iamgearray_id the matching ids, filled together so
     * that index i in each refers to the same image and to grid position i.
     */
    ArrayList<String> iamgearray = new ArrayList<>();
    /**
     * Ids chosen for deletion, in tap order, with mSelected holding the matching grid positions.
     */
    ArrayList<String> myObjects = new ArrayList<>();
    ArrayList<String> iamgearray_id = new ArrayList<String>();
    ArrayList<Integer> mSelected = new ArrayList<Integer>();


    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_images);

        // One queue serves both the portfolio and delete requests, and onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());
        gridView = (GridView) findViewById(R.id.delete_list);
        delete = (Button) findViewById(R.id.deletbtn);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        // Because the dialog cannot be cancelled, it stays up until a response or error listener
        // hides it.
        mProgressDialog.setCancelable(false);


        // Both values must already be stored in SingletonModel, and they are sent as artist_id and
        // login_type in the portfolio request.
        Art_id = SingletonModel.getSingletonModel().textData1;
        login_type = SingletonModel.getSingletonModel().textData2;

        // Hidden until at least one image is chosen.
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell is the view passed in, wherever the grid has scrolled.
                view.setBackgroundColor(getResources().getColor(R.color.hotpink));


                // Kept across taps, so a second tap on a chosen image un-chooses it.
                Integer position1 = new Integer(position);
                String values = iamgearray_id.get(position1);
                if (mSelected.contains(position1)) {
                    // position1 is an Integer, so this calls remove(Object) and drops that value,
                    // whereas an int here would remove by index instead.
                    mSelected.remove(position1);
                    // remove(Object) drops the first id string equal to this one.
                    myObjects.remove(values);

                    view.setBackgroundColor(getResources().getColor(R.color.white));

                } else {
                    // For example, tapping positions 2 and then 0 gives mSelected [2, 0] and
                    // myObjects [id2, id0], and tapping 2 again leaves [0] and [id0].
                    mSelected.add(position1);
                    myObjects.add(values);
                    delete.setVisibility(View.VISIBLE);

                }

            }
        });
        // Shown before the portfolio request is queued and hidden by whichever listener runs.
        mProgressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, portfolio_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // hide keeps the dialog object so delete can show it again, and it is
                            // only dismissed in onDestroy.
                            mProgressDialog.hide();
                            JSONObject obj = new JSONObject(response);
                            // The response must be an object with a data array whose entries each
                            // carry thumb_image, full_image and image_id; otherwise getString
                            // throws and the grid is left without an adapter.
                            JSONArray jobj = obj.getJSONArray("data");

                            for (int i = 0; i < jobj.length(); i++) {
                                JSONObject jobjj = jobj.getJSONObject(i);

                                String iamge = jobjj.getString("thumb_image");
                                String fullimage = jobjj.getString("full_image");
                                String image_id = jobjj.getString("image_id");


                                iamgearray.add(iamge);
                                iamgearray_id.add(image_id);


                            }

                            // The adapter gets only the thumbnail list, while the ids stay here
                            // and are looked up by grid position on each tap.
                            cmtadapter = new Customdeleteimages(DeleteImages.this, iamgearray);
                            gridView.setAdapter(cmtadapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Every failure hides the dialog; only failures with no server response
                        // at all are reported.
                        mProgressDialog.hide();
                        if (volleyError.networkResponse == null) {
                            if (volleyError instanceof NoConnectionError) {
                                mProgressDialog.hide();
                                Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                            // TimeoutError is matched by its exact class, while NoConnectionError
                            // is matched with instanceof and so also covers its subclasses.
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
                params.put("artist_id", Art_id);
                params.put("login_type", login_type);
                return params;
            }
        };
        // Turning caching off stops Volley from storing or reusing the response, so each opening
        // fetches a fresh list.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }
    /**
     * Posts the chosen ids, then returns RESULT_OK to the caller and closes. A failed request
     * hides the dialog and says so.
     */
    public void delete(){
        // The dialog stays up until one of the two listeners below hides it.
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            // The server's message text is shown as is, and a response without a
                            // message key throws, skips setResult and finish, and leaves the
                            // activity open with the dialog hidden.
                            String mesg = obj.getString("message");

                            Toast.makeText(getApplicationContext(), mesg, Toast.LENGTH_SHORT).show();
                            Intent data = new Intent();
                            // The Intent carries no extras, so the caller receives only the result
                            // code.
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mProgressDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "Images not deleted, please try again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                // Indexed keys send the ids as an array; for example, two picks give image_id[0]
                // and image_id[1] in tap order, plus request, and no artist id is sent.
                for (int i = 0; i < myObjects.size(); i++) {
                    params.put("image_id[" + i + "]", myObjects.get(i));
                }

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }
    private void moveToFragment(Fragment fragment1) {
        // Replaces the content of deletelayout, tags the fragment with its class name and adds the
        // change to the back stack, so Back pops it before leaving the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.deletelayout, fragment1, fragment1.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delete_images, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that accepts every request cancels all pending ones so their listeners are not
        // delivered after the activity is gone, and stop then halts the queue's worker threads.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        // Dismissing here, rather than hiding, removes the dialog's window with the activity, and
        // clearing the field drops the reference.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
