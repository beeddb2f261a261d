/*
 * Loads the images attached to one bid proposal, shows them in a grid, and opens a slideshow
 * dialog when a cell is tapped. onCreate reads the bid id from the launching intent and the login
 * type from SingletonModel. It then shows a blocking spinner and posts both values to the
 * proposal-images web service through a Volley queue. The success listener parses the returned
 * JSON into iamgearray, which feeds both the Customdeleteimages grid adapter and the slider.
 * onDestroy cancels pending requests and dismisses the dialog so that no callback runs after the
 * activity is gone.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidImages extends AppCompatActivity
{
    GridView gridView;
    /**
     * Sent as the request form field on every call to the service.
     */
    String request="android";
    String bid_id;
    String login_type;
    SliderLayout sliderShow;
    /**
     * Filled by the response listener and shared by the grid adapter and every slideshow opened
     * from it, with one entry per URL in bid_images.
     */
    ArrayList<String> iamgearray=new ArrayList<>();
    ListView listViewprop;
    private ProgressDialog mProgressDialog;
    RequestQueue queue;
    /**
     * POST target; the parameters travel in the request body built by getParams.
     */
    String portfolio_url= "http://portal.example/webservices/my_job_proposals_images.php?";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_images);
        gridView=(GridView)findViewById(R.id.delete_list);
        Button deletBtn=(Button)findViewById(R.id.deletbtn);
        // The shared layout's delete button is hidden because this screen only views images.
        deletBtn.setVisibility(View.GONE);
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        // Indeterminate and not cancelable, so the user waits until the response or error listener
        // hides it.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        Intent ii=getIntent();
        // The bid id comes from the extra bidid set by the launching screen.
        bid_id=ii.getStringExtra("bidid");
        // The value held in textData2 of the shared singleton is sent as login_type.
        login_type= SingletonModel.getSingletonModel().textData2;
        mProgressDialog.show();
        queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest=new StringRequest(Request.Method.POST, portfolio_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects an object shaped like {"data":{"bid_images":["url",...]}}; any other
                    // shape throws JSONException and leaves the grid without an adapter.
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    JSONArray json=jsonObject1.getJSONArray("bid_images");
                    for(int i=0;i<json.length();i++)
                    {
                        String iamge=json.getString(i);
                        iamgearray.add(iamge);
                    }
                    // The adapter is built only after every URL has been read, so the grid appears
                    // in one step.
                    Customdeleteimages cmtadapter=new Customdeleteimages(BidImages.this,iamgearray);
                    gridView.setAdapter(cmtadapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)

                        {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            final Dialog dialog = new Dialog(BidImages.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.imagelarge);
                            // Each tap builds a new dialog and slider and adds one slide per URL
                            // in iamgearray, in list order.
                            sliderShow = (SliderLayout) dialog.findViewById(R.id.slider);
                            for(int j=0;j<iamgearray.size();j++)
                            {
                                String s=iamgearray.get(j);
                                // Auto-cycling is stopped, so slides change only when the user
                                // swipes.
                                sliderShow.stopAutoCycle();
                                TextSliderView textSliderView = new TextSliderView(getApplicationContext());
                                textSliderView.image(s)
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                                        .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                                sliderShow.addSlider(textSliderView);

                            }
                            sliderShow.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            sliderShow.setCustomAnimation(new DescriptionAnimation());
                            // Sets the library's slide interval to 4000 ms.
                            sliderShow.setDuration(4000);
                            // A null background drops the default dialog frame, so only the
                            // layout's own drawing shows.
                            dialog.getWindow().setBackgroundDrawable(null);
                            dialog.show();


                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so the spinner goes away whether or not parsing
                // succeeded.
                mProgressDialog.hide();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressDialog.hide();

                // Only failures with no HTTP response get a message; a server reply with an error
                // status just hides the spinner.
                if (volleyError.networkResponse == null) {
                    if (volleyError instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    // The class must match TimeoutError exactly, so a subclass of it would not
                    // show this message.
                    if (volleyError.getClass().equals(TimeoutError.class)) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                    }

                }
            }


        }){@Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley calls this while building the POST body, so bid_id and login_type are read at
            // send time, after onCreate has set them.
            Map<String,String> params=new HashMap<>();
            params.put("request",request);
            params.put("bid_id",bid_id);
            params.put("login_type",login_type);
            return params;
        }};

        // Caching is off so each visit fetches the current image list.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_bid_images, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // A filter that accepts every request cancels all pending ones, so their listeners do not
        // run against a destroyed activity or a nulled dialog.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
