/*
 * Builds the customer's job form and posts it to the job service. The budget spinner is filled
 * from a fixed list, and the category spinner from the categories service. One Volley queue
 * carries both requests, and they share one error listener and one progress dialog. The dialog is
 * shown before each request and hidden in its response or error callback. Picked images come back
 * in onActivityResult, are re-encoded as base64 JPEG into mimagesArray and shown as thumbnails.
 * postJob sends whatever that list holds when Volley builds the request body, and onDestroy
 * cancels every queued request.
 */
package artist.makeup.nsol.makeupartist;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer's post-a-job page: title, category, date and time, budget, description and up to five
 * images, sent to post_job.php with the images as base64 JPEG.
 */
public class PostJobs extends Fragment {

    /**
     * Shared spinner dialog. onCreateView shows it before the category load and postJob shows it
     * before posting. Their responses or errorListener hide it, and onDestroy dismisses it and
     * sets it to null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * One queue carries the category and post requests, so onDestroy can cancel both at once.
     */
    RequestQueue postjobs;
    PermissionListener permissionlistener;
    EditText title, date, descrption;
    TextView tap;
    Button btn_post;
    Spinner spiner_category, spiner_budget;
    /**
     * Id of the chosen category, set by the category spinner's listener from c_id_arr. It stays
     * null until the spinner reports a selection, and is posted as "category".
     */
    String category_id;
    /**
     * Sent as the "request" parameter on both calls.
     */
    String request = "android";
    /**
     * Read once in onCreateView from SingletonModel and posted as customer_id.
     */
    String customerid;
    /**
     * categry and c_id_arr are filled in step, so the name at index i in the spinner has its id at
     * the same index in c_id_arr.
     */
    ArrayList<String> categry = new ArrayList<>();
    ArrayList<String> c_id_arr = new ArrayList<>();
    ArrayList<String> budget_array = new ArrayList<>();
    /**
     * Base64 JPEG strings of the picked images, in pick order. The list is rebuilt on each pick
     * result and read by postJob's getParams.
     */
    ArrayList<String> mimagesArray = new ArrayList<String>();
    /**
     * Uris returned by the picker. showMediaselect draws one thumbnail per entry, including any
     * whose bitmap could not be read.
     */
    ArrayList<Uri> image_uris;
    private ViewGroup mSelectedImagesContainer;
    private Bitmap bitmap;
    String url_category = "http://jobs-portal.example/webservices/categories.php?";
    String url_post = "http://beautyapp.example/webservices/post_job.php?";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_post_jobs, container, false);
        // Reports the permission outcome in a toast only; neither the picker nor the post waits on
        // it.
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(getActivity(), "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        postjobs = Volley.newRequestQueue(getActivity());
        customerid = SingletonModel.getSingletonModel().textData1;
        // The order of these labels fixes the posted budget codes: "£ 0-50" is 0, "£ 50-100" is 1,
        // and so on to "Not Sure" at 4.
        budget_array.add("£ 0-50");
        budget_array.add("£ 50-100");
        budget_array.add("£ 100-200");
        budget_array.add("£ 200+");
        budget_array.add("Not Sure");
        title = (EditText) rootView.findViewById(R.id.et_post_title);
        spiner_category = (Spinner) rootView.findViewById(R.id.spinner_post_category);
        date = (EditText) rootView.findViewById(R.id.et_post_date);
        spiner_budget = (Spinner) rootView.findViewById(R.id.spinner_post_budget);
        descrption = (EditText) rootView.findViewById(R.id.et_post_desc);
        tap = (TextView) rootView.findViewById(R.id.tv_post_upload);
        mSelectedImagesContainer = (ViewGroup) rootView.findViewById(R.id.post_photos_container);
        btn_post = (Button) rootView.findViewById(R.id.btn_post_job);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        // Not cancelable by the user, so only a callback or onDestroy takes the dialog down.
        mProgressDialog.setCancelable(false);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner, budget_array);
        adapter3.setDropDownViewResource(R.layout.spinner);
        spiner_budget.setAdapter(adapter3);

        // Not focusable, so a tap does not start typing. The text is set only by the date-and-time
        // dialog below.
        date.setFocusable(false);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog view is inflated on each tap, so the pickers open at their
                // default values, not at the last choice.
                final View dialogView = View.inflate(getActivity(), R.layout.dateandtime, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dp_datepicker);
                        TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.tp_timepicker);

                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through. getCurrentHour gives 0 to 23.
                        Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());

                        String myFormat = "MM/dd/yy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        // KK is the hour 0 to 11, so 14:05 shows as "02:05 PM" and 12:30 as "00:30
                        // PM". No locale is given here, so the AM/PM text follows the device's
                        // default locale.
                        DateFormat outputFormat = new SimpleDateFormat("KK:mm a");
                        String formattedTime = outputFormat.format(calendar.getTime());
                        // The date, a space, then the time. postJob posts this whole string as
                        // s_date.
                        date.setText(sdf.format(calendar.getTime()) + " " + formattedTime);
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setView(dialogView);
                alertDialog.show();
            }
        });

        tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the permission check. In the same tap the picker is opened below without
                // waiting for the permission result.
                new TedPermission(getActivity())
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
                final Config config = new Config();
                // The picker must return at least one and at most five images.
                config.setSelectionMin(1);
                config.setSelectionLimit(5);
                ImagePickerActivity.setConfig(config);
                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                // Request code 10 is the code onActivityResult checks.
                startActivityForResult(intent, 10);
            }
        });

        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postJob();
            }
        });

        // The dialog stays up until the category response or an error arrives.
        mProgressDialog.show();
        category();

        return rootView;
    }

    /**
     * Loads every category from the categories service into the category spinner. It is called
     * once from onCreateView and hides the shared dialog when the response arrives.
     */
    public void category() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_category, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
                try {
                    JSONObject JobObj = new JSONObject(Response);
                    JSONArray aa = JobObj.getJSONArray("data");
                    for (int i = 0; i < aa.length(); i++) {
                        JSONObject jobb = aa.getJSONObject(i);
                        categry.add(jobb.getString("category_name"));
                        c_id_arr.add(jobb.getString("id"));
                    }

                    // The adapter is set only after the loop, so the spinner gets the full list at
                    // once.
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner, categry);
                    adapter2.setDropDownViewResource(R.layout.spinner);
                    spiner_category.setAdapter(adapter2);
                    spiner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            category_id = c_id_arr.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (JSONException e) {
                    // With malformed JSON no adapter is set, so the spinner stays empty and
                    // category_id stays null.
                    e.printStackTrace();
                }
                // Runs after both the success path and the bad-JSON path.
                mProgressDialog.hide();
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                return params;
            }
        };
        postjobs.add(stringRequest);
    }

    /**
     * Sends the job with the encoded images and shows the service's message.
     */
    public void postJob() {
        mProgressDialog.show();
        // The text values are captured at tap time into finals, which getParams reads later.
        final String jobtitle = title.getText().toString();
        final String jobdate = date.getText().toString();
        final String description = descrption.getText().toString();
        // The budget code is the position of the chosen label, 0 to 4.
        final String buddgetid = String.valueOf(spiner_budget.getSelectedItemPosition());
        StringRequest strrequest = new StringRequest(Request.Method.POST, url_post,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            String message = jsonObject.getString("message");
                            // The fragment may be detached by the time the reply arrives; the
                            // toast is then skipped.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so the dialog closes even when the reply has no
                        // "message".
                        mProgressDialog.hide();
                    }
                }, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so mimagesArray is read at that
                // point, not when postJob ran.
                Map<String, String> params = new HashMap<>();
                params.put("request", request);
                params.put("customer_id", customerid);
                params.put("job_title", jobtitle);
                params.put("category", category_id);
                params.put("s_date", jobdate);
                params.put("amount", buddgetid);
                params.put("description", description);
                // With no images, one empty "file_name[]" field is sent. With three images, the
                // keys are file_name[0], file_name[1] and file_name[2].
                if (mimagesArray.isEmpty()) {
                    params.put("file_name[]", "");
                } else {
                    for (int i = 0; i < mimagesArray.size(); i++) {
                        params.put("file_name[" + i + "]", mimagesArray.get(i));
                    }
                }
                return params;
            }
        };
        strrequest.setShouldCache(false);
        postjobs.add(strrequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result with code 10 and RESULT_OK is handled. A cancelled pick keeps the
        // previous images.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // The picker returns its selection as an ArrayList of Uris under "image_uris".
            image_uris = data.getParcelableArrayListExtra("image_uris");
            // Clearing first makes a new pick replace the earlier images rather than add to them.
            mimagesArray.clear();
            for (int i = 0; i < image_uris.size(); i++) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse("file://" + image_uris.get(i)));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 50 out of 100. Base64.DEFAULT inserts line
                    // breaks into the output.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    mimagesArray.add(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                } catch (IOException e) {
                    // An unreadable image is skipped, so mimagesArray can be shorter than
                    // image_uris and the images after it move up one index.
                    e.printStackTrace();
                }
            }
            showMediaselect();
        }
    }

    /**
     * Replaces the thumbnail strip with one 100 by 100 dp view per picked Uri, loaded through
     * Glide.
     */
    private void showMediaselect() {
        // Removing the old views first makes each pick redraw the strip from scratch.
        mSelectedImagesContainer.removeAllViews();
        // 100 dp converted with the screen density; at density 2.0 that is 200 px.
        int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        for (final Uri uri : image_uris) {
            View imageHolder = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, null);
            ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.media_image);
            Glide.with(this)
                    .load(uri.toString())
                    .fitCenter()
                    .into(thumbnail);

            mSelectedImagesContainer.addView(imageHolder);
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(wdpx, htpx));
        }
    }

    /**
     * Shared by the category and post requests. It hides the dialog on every failure. A toast
     * appears only when there is no HTTP response and the error is a NoConnectionError or exactly
     * a TimeoutError, so a server error status just hides the dialog.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mProgressDialog.hide();
            if (volleyError.networkResponse == null) {
                if (volleyError instanceof com.android.volley.NoConnectionError) {
                    mProgressDialog.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
                // getClass().equals matches TimeoutError itself only, not any subclass.
                if (volleyError.getClass().equals(TimeoutError.class)) {
                    mProgressDialog.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * The filter accepts every request, so all pending calls are cancelled and Volley delivers
     * none of their callbacks. The queue is then stopped and the dialog dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        postjobs.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        postjobs.stop();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mProgressDialog = null;

    }
}
