/*
 * Shows one job's details. onCreate wires up the views and a spinner that cannot be cancelled,
 * reads the job id from the launching intent and calls viewjoobdetail, which posts that id through
 * a Volley queue. The success callback parses the JSON reply, turns coded budget and status values
 * into text, fills the views and builds a thumbnail strip whose taps open a slider dialog. The
 * error callback only reports lost connectivity. The button hands the same id to Viewproposal, and
 * onDestroy cancels pending requests and dismisses the spinner.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class Viewdetails extends FragmentActivity {
    /**
     * Sent as the "request" form field with every detail call.
     */
    String request = "android";
    TextView jobtitle, approved, date, budget, appointdate, postdate, category, desccription, status, location, propsal;
    RequestQueue viewjobs;
    /**
     * Thumbnail URLs in reply order; the strip's adapter and the slider dialog both read this one
     * list.
     */
    ArrayList<String> imagesarray = new ArrayList<>();
    /**
     * Full-size URLs kept index-aligned with imagesarray: entry i of each comes from the same
     * job_images element.
     */
    ArrayList<String> fullimagesarray = new ArrayList<>();
    /**
     * apprvl and statuss hold the display text that the response callback derives before setting
     * the views.
     */
    String url = "http://jobs-portal.example/webservices/view_my_job.php?", apprvl, statuss;
    Button viewprop;
    String jobid;
    private ProgressDialog mProgressDialog;
    HorizontialListView listview;
    SliderLayout sliderShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewjob);
        // The queue outlives individual requests and is cancelled and stopped only in onDestroy.
        viewjobs = Volley.newRequestQueue(getApplicationContext());
        jobtitle = (TextView) findViewById(R.id.et_jobtitle);
        approved = (TextView) findViewById(R.id.txt_approve);
        status = (TextView) findViewById(R.id.txt_closed);
        date = (TextView) findViewById(R.id.txt_date);
        location = (TextView) findViewById(R.id.txtlocation);
        budget = (TextView) findViewById(R.id.txt_budget);
        category = (TextView) findViewById(R.id.txt_category);
        appointdate = (TextView) findViewById(R.id.txt_oppintment);
        postdate = (TextView) findViewById(R.id.txt_posteddate);
        propsal = (TextView) findViewById(R.id.txtpropsal);
        desccription = (TextView) findViewById(R.id.txtdesc);
        viewprop=(Button)findViewById(R.id.viewprop_btn);
        listview = (HorizontialListView) findViewById(R.id.listview_view);
        mProgressDialog = new ProgressDialog(this);
        // The later setIndeterminate(true) is the setting that stays; setCancelable(false) keeps
        // the back key from closing the spinner while the request runs.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // Null if the launcher set no "Jobid" extra; the value goes into the POST body and to
        // Viewproposal unchanged.
        jobid = getIntent().getStringExtra("Jobid");
        // Issued after every view and the dialog exist, because both callbacks use them.
        viewjoobdetail();

        viewprop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(Viewdetails.this, Viewproposal.class);
                ii.putExtra("Jobid", jobid);
                startActivity(ii);
            }
        });
    }
    /**
     * Posts the job id to the server and fills every field from the JSON reply; the dialog stays
     * up until a reply or an error arrives.
     */
    public void viewjoobdetail() {
        // Shown before enqueueing; the success callback and the error callback each hide it on
        // every path.
        mProgressDialog.show();
        // The POST body is built by the getParams override below as form fields.
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String title, f_name, c_date, approveal, appoint_date, descripton, cat_namee, budgettt, prostatus;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The result is discarded; the call only makes a reply without a
                            // "success" key throw and skip the rest of parsing.
                            jsonObject.getString("success");
                            // Android's org.json returns a JSON null here as the text "null",
                            // which the check further down turns into a zero count.
                            prostatus = jsonObject.getString("proposals_count");
                            JSONObject aa = jsonObject.getJSONObject("data");
                            f_name = aa.getString("first_name");
                            title = aa.getString("title");
                            c_date = aa.getString("create_date");
                            // pro_status alone decides both the approval text and the open or
                            // closed state below.
                            approveal = aa.getString("pro_status");
                            aa.getString("post_by");
                            appoint_date = aa.getString("s_date");
                            descripton = aa.getString("desc");
                            budgettt = aa.getString("amount");
                            cat_namee = aa.getString("category_name");
                            // budget code from the server mapped to a price range
                            String bufget = null;
                            // For example, an amount of "2" becomes "£ 100-200"; any code outside
                            // 0 to 4 leaves bufget null.
                            if (budgettt.equals("0")) {
                                bufget = "£ 0-50";
                            } else if (budgettt.equals("1")) {
                                bufget = "£ 50-100";
                            } else if (budgettt.equals("2")) {
                                bufget = "£ 100-200";
                            } else if (budgettt.equals("3")) {
                                bufget = "£ 200+";
                            }else if (budgettt.equals("4")) {
                                bufget = "Not Sure";
                            }
                            // Only the exact string "1" counts as approved; anything else,
                            // including an empty string, gives "Dis Approve".
                            if (approveal.equals("1")) {
                                apprvl = "Approved";
                            } else {
                                apprvl = "Dis Approve";
                            }
                            // Any value other than "1" also hides the View proposals button, so a
                            // closed job gives no path to Viewproposal from here.
                            if (approveal.equals("1")) {
                                statuss = "Open";
                            } else {
                                statuss = "Close";
                                viewprop.setVisibility(View.GONE);
                            }
                            jobtitle.setText(title);
                            approved.setText(apprvl);
                            appointdate.setText(appoint_date);
                            budget.setText(bufget);
                            desccription.setText(descripton);
                            date.setText(c_date);
                            // The posted-by view shows the poster's first name.
                            postdate.setText(f_name);
                            status.setText(statuss);
                            category.setText(cat_namee);
                            // For example, a count of "3" gives "3 Proposal Found".
                            if (prostatus.equalsIgnoreCase("null")||prostatus.equalsIgnoreCase(null)) {
                                propsal.setText("0 Proposal Found");
                            }else{
                                propsal.setText(prostatus+" Proposal Found");
                            }
                            // job_images is optional; when it is absent, a toast is shown and the
                            // strip gets no adapter or tap handler.
                            if (jsonObject.has("job_images")) {
                                JSONArray jarray = jsonObject.getJSONArray("job_images");
                                // Both lists are appended to and never cleared, so they would
                                // accumulate entries if this callback ran again.
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jobj = jarray.getJSONObject(i);
                                    String iamge = jobj.getString("image_thumb");
                                    String mainimg = jobj.getString("image_main");
                                    imagesarray.add(iamge);
                                    fullimagesarray.add(mainimg);
                                }
                                // The adapter receives the thumbnail list, so strip positions
                                // match imagesarray indexes.
                                CustomBrowseimages cmtadapter = new CustomBrowseimages(Viewdetails.this, imagesarray);
                                listview.setAdapter(cmtadapter);
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                        Display display = getWindowManager().getDefaultDisplay();
                                        Point size = new Point();
                                        display.getSize(size);
                                        final Dialog dialog = new Dialog(Viewdetails.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.imagelarge);
                                        // The sliderShow field is replaced on each tap and refers
                                        // to the slider of the newest dialog.
                                        sliderShow = (SliderLayout)dialog.findViewById(R.id.slider);
                                        for(int j=0;j<imagesarray.size();j++){
                                            String s=imagesarray.get(j);
                                            // Auto-cycling is stopped, so slides change only when
                                            // the user swipes.
                                            sliderShow.stopAutoCycle();
                                            TextSliderView textSliderView = new TextSliderView(getApplicationContext());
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
                                        // Clearing the window background leaves only the slider
                                        // layout drawn.
                                        dialog.getWindow().setBackgroundDrawable(null);
                                      dialog.show();

                                    }
                                });
                           }else{
                                Toast.makeText(getApplicationContext(), "No Job Images Found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Bad JSON or a missing key lands here; views set before the failure
                            // keep their new text, and the rest keep their layout values.
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the spinner also goes away when parsing
                        // fails; hide keeps the dialog for onDestroy to dismiss.
                        mProgressDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure hides the dialog; only the no-connection and timeout cases are
                // reported.
                mProgressDialog.hide();
                // Only errors without an HTTP response are examined; a server error reply just
                // closes the spinner with no message.
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No Internet Access, Check" +
                                " your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    // An exact class match, so only a plain TimeoutError produces this toast.
                    if (error.getClass().equals(TimeoutError.class)) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No Internet Connection.  Please Connect To The Internet And Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posted as form fields; job_id is whatever the intent supplied.
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                params.put("job_id", jobid);
                return params;
            }
        };
        // Without caching, each opening of the screen fetches fresh details.
        strRequest.setShouldCache(false);
        viewjobs.add(strRequest);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that accepts every request cancels all of them, so Volley delivers no callback
        // to this destroyed activity.
        viewjobs.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Stops the queue's dispatcher threads; the queue is not used again.
        viewjobs.stop();
        // The null check and reset keep a repeated call from touching a dismissed dialog.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
