/*
 * Shows one job's details with its images. onCreate hides the image row, wires up the views and a
 * spinner that cannot be cancelled, and then posts the intent's job id through a Volley queue. The
 * success callback toasts the server message, turns coded budget, approval and status values into
 * text, fills the views, reveals the image row and fills a thumbnail strip whose taps open a
 * slider of full-size images. The error callback only reports lost connectivity. onDestroy cancels
 * pending requests and dismisses the spinner.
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
import android.widget.LinearLayout;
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

public class Viewjob extends FragmentActivity {
    static final int NUM_ITEMS = 6;
    TextView jobtitle, approved, date, budget, appointdate, postdate, category, desccription, status, location, txtnoimg;
    RequestQueue viewjobs;
    /**
     * Sent as the "request" form field with the detail call.
     */
    String request = "android";
    /**
     * Thumbnail URLs in reply order; the strip's adapter reads this list.
     */
    ArrayList<String> imagesarray = new ArrayList<>();
    /**
     * Full-size URLs, index-aligned with imagesarray; the slider dialog shows these.
     */
    ArrayList<String> imagesmain = new ArrayList<>();
    /**
     * apprvl and statuss hold the display text that the response callback derives.
     */
    String url = "http://jobs-portal.example/webservices/view_my_job.php?", apprvl, statuss;
    Button viewprop;
    String jobid;
    TextView propsal;
    private ProgressDialog mProgressDialog;
    HorizontialListView listview;
    LinearLayout horizontal;
    SliderLayout sliderShow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewjob);
        // The queue lives until onDestroy cancels and stops it.
        viewjobs = Volley.newRequestQueue(this);
        jobtitle = (TextView) findViewById(R.id.et_jobtitle);
        approved = (TextView) findViewById(R.id.txt_approve);
        status = (TextView) findViewById(R.id.txt_closed);
        date = (TextView) findViewById(R.id.txt_date);
        viewprop = (Button) findViewById(R.id.viewprop_btn);
        budget = (TextView) findViewById(R.id.txt_budget);
        category = (TextView) findViewById(R.id.txt_category);
        appointdate = (TextView) findViewById(R.id.txt_oppintment);
        postdate = (TextView) findViewById(R.id.txt_posteddate);
        propsal = (TextView) findViewById(R.id.txtpropsal);
        horizontal = (LinearLayout) findViewById(R.id.horizontal_view);
        desccription = (TextView) findViewById(R.id.txtdesc);
        listview = (HorizontialListView) findViewById(R.id.listview_view);

        mProgressDialog = new ProgressDialog(this);
        // The later setIndeterminate(true) is the setting that stays; setCancelable(false) keeps
        // the back key from closing the spinner mid-request.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // The image row starts hidden and is shown only once a reply has been parsed as far as its
        // job_images array.
        if(horizontal.getVisibility() == View.VISIBLE) {
        horizontal.setVisibility(View.GONE);
        }
            // Null if the launcher set no "Jobid" extra; the value is posted and forwarded to
            // Viewproposal unchanged.
            jobid = getIntent().getStringExtra("Jobid");



        viewprop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same job id to the proposals screen.
                Intent ii = new Intent(Viewjob.this, Viewproposal.class);
                ii.putExtra("Jobid", jobid);
                startActivity(ii);
            }
        });
        // Shown before the request; each path through both callbacks hides it.
        mProgressDialog.show();
        // The POST body comes from the getParams override below as form fields.
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String title, f_name, c_date, approveal, appoint_date, descripton, budgettt, status_of_approve, prostatus;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The result is discarded; the call only makes a reply without a
                            // "success" key throw and skip the rest.
                            jsonObject.getString("success");
                            String Mesg = jsonObject.getString("message");
                            // Only the exact text "job detail" is recapitalised; any other message
                            // is toasted as sent.
                            if (Mesg.equals("job detail")) {
                                Mesg = "Job Detail";
                            }
                         // Android's org.json returns a JSON null here as the text "null", which
                         // the check further down turns into a zero count.
                         prostatus = jsonObject.getString("proposals_count");
                            Toast.makeText(Viewjob.this, Mesg, Toast.LENGTH_SHORT).show();
                            JSONObject aa = jsonObject.getJSONObject("data");
                            f_name = aa.getString("first_name");
                            title = aa.getString("title");
                            c_date = aa.getString("create_date");
                            // Here the approval text and the open or closed state come from two
                            // separate keys, approval and pro_status.
                            approveal = aa.getString("approval");
                            status_of_approve = aa.getString("pro_status");
                            aa.getString("post_by");
                            String c_name = aa.getString("category_name");

                            appoint_date = aa.getString("s_date");
                            descripton = aa.getString("desc");
                            budgettt = aa.getString("amount");
                            // budget code from the server mapped to a price range
                            String bufget = null;
                            // For example, an amount of "1" becomes "£ 50-100"; any code outside 0
                            // to 4 leaves bufget null.
                            if (budgettt.equals("0")) {
                                bufget = "£ 0-50";
                            } else if (budgettt.equals("1")) {
                                bufget = "£ 50-100";
                            } else if (budgettt.equals("2")) {
                                bufget = "£ 100-200";
                            } else if (budgettt.equals("3")) {
                                bufget = "£ 200+";
                            } else if (budgettt.equals("4")) {
                                bufget = "Not Sure";
                            }
                            // Only the exact string "1" counts as approved; any other value gives
                            // "Dis Approve".
                            if (approveal.equals("1")) {
                                apprvl = "Approved";
                            } else {
                                apprvl = "Dis Approve";
                            }
                            // Any pro_status other than "1" marks the job closed and hides the
                            // proposals button.
                            if (status_of_approve.equals("1")) {
                                statuss = "Open";
                            } else {
                                statuss = "Close";
                                viewprop.setVisibility(View.GONE);
                            }
                            category.setText(c_name);
                            jobtitle.setText(title);
                            approved.setText(apprvl);
                            appointdate.setText(appoint_date);
                            budget.setText(bufget);
                            desccription.setText(descripton);
                            date.setText(c_date);
                            // The posted-by view shows the poster's first name.
                            postdate.setText(f_name);
                            status.setText(statuss);
                            // For example, a count of "5" gives "5 Proposal Found".
                            if (prostatus.equalsIgnoreCase("null") || prostatus.equalsIgnoreCase(null)) {
                                propsal.setText("0 Proposal Found");
                            } else {
                                propsal.setText(prostatus + " Proposal Found");
                            }
                            // Unlike the optional lookup elsewhere, a reply without job_images
                            // throws here, which leaves the image row hidden and the strip unset.
                            JSONArray jarray = jsonObject.getJSONArray("job_images");
                            horizontal.setVisibility(View.VISIBLE);
                            // Both lists are appended to and never cleared, so a second reply
                            // would add duplicate entries.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jobj = jarray.getJSONObject(i);
                                String iamge = jobj.getString("image_thumb");
                                String iamge_main = jobj.getString("image_main");
                                imagesarray.add(iamge);
                                imagesmain.add(iamge_main);
                            }
                            // Strip positions match indexes in imagesarray and imagesmain alike.
                            CustomBrowseimages cmtadapter = new CustomBrowseimages(Viewjob.this, imagesarray);
                            listview.setAdapter(cmtadapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Display display = getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);
                                    final Dialog dialog = new Dialog(Viewjob.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.imagelarge);
                                    // The sliderShow field is replaced on each tap and refers to
                                    // the newest dialog's slider.
                                    sliderShow = (SliderLayout) dialog.findViewById(R.id.slider);
                                    for (int j = 0; j < imagesmain.size(); j++) {
                                        String s = imagesmain.get(j);
                                        // Auto-cycling is stopped, so slides change only when the
                                        // user swipes.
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
                                    // Clearing the window background leaves only the slider layout
                                    // drawn.
                                    dialog.getWindow().setBackgroundDrawable(null);
                                    dialog.show();
                                }

                            });

                        } catch (JSONException e) {
                            // Bad JSON or a missing key lands here; views set before the failure
                            // keep their new text.
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the spinner also closes when parsing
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
                // closes the spinner silently.
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), "No Internet Access, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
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
        // A filter that accepts every request cancels all of them, so no callback reaches this
        // destroyed activity's views.
        viewjobs.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Stops the queue's dispatcher threads; the queue is not reused.
        viewjobs.stop();
        // The null check and reset keep a repeated call from touching a dismissed dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
