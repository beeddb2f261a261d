/*
 * Loads one job from a web service, fills an edit form with its title, date, description,
 * category, approval, status, budget and image thumbnails, and posts the edited values plus any
 * newly picked images back. onCreate wires the listeners and starts two loads at the same time: an
 * AsyncTask that fetches the job's details, and a Volley request that fetches the category list.
 * Either one may finish first, so both try to select the job's category in the spinner. Spinner
 * listeners turn each selection into a server code in a shared field, and the save request reads
 * those fields when it builds its parameters. Picked images are compressed to JPEG, Base64-encoded
 * into mimagesArray and sent as indexed file_name parameters.
 */
package artist.makeup.nsol.makeupartist;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditJobs extends Activity {

    DatePickerDialog.OnDateSetListener datedialog;
    private ProgressDialog mProgressDialog;
    JsonParser jsonParser = new JsonParser();
    RequestQueue postjobs;
    HorizontialListView listview;
    PermissionListener permissionlistener;
    TextView descrption, tap, noimages, deletimages, title;
    EditText date;
    Button btn_save;
    /**
     * id is the customer id read from preferences. statusid is "1" for Open and "0" for Closed;
     * only the status spinner listener sets it.
     */
    String id, statusid;
    ArrayAdapter adapter1, adapter2, adapter3, adapter4;
    Spinner spiner_category, spiner_approval, spiner_budget, spinnerjob_status;
    /**
     * category_id is the server id at the selected category position. approval_id is "1" for
     * Approved and "0" for Dis Approved; each stays null until its spinner listener runs.
     */
    String category_id, approval_id;
    /**
     * Sent as the "request" parameter by all three server calls.
     */
    String request = "android";
    /**
     * Budget code as a string, "0" to "4", equal to the selected index in budget_array; it is sent
     * as "amount".
     */
    String buddgetid;
    /**
     * Id of the job being edited. It is posted when loading details, when saving, and passed on to
     * the image deletion screen.
     */
    String jobid;
    /**
     * Category name from the job details. The category spinner is matched against it by name, not
     * by id.
     */
    String catgory;
    /**
     * categry and c_id_arr are parallel lists filled in one loop, so index i holds the name and id
     * of the same category.
     */
    ArrayList<String> categry = new ArrayList<>();
    ArrayList<String> c_id_arr = new ArrayList<>();
    /**
     * In budget_array, status_array and approval_array the list order is the server code mapping,
     * so entries must not be reordered.
     */
    ArrayList<String> budget_array = new ArrayList<>();
    ArrayList<String> approval_array = new ArrayList<>();
    ArrayList<String> status_array = new ArrayList<>();
    /**
     * Thumbnail URLs of the job's existing images, with imagesidarray holding their ids at the
     * same indexes.
     */
    ArrayList<String> imagesarray = new ArrayList<>();
    /**
     * Base64 JPEG strings of newly picked images, waiting to be uploaded with the next save.
     */
    ArrayList<String> mimagesArray = new ArrayList<String>();
    ArrayList<String> imagesidarray = new ArrayList<>();
    FragmentManager mFragmentManager;
    private ViewGroup mSelectedImagesContainer;
    Calendar myCalendar = Calendar.getInstance();
    LinearLayout horizontal;
    private int PICK_IMAGES = 1;
    /**
     * Uris from the most recent picker result; showMediaselect draws the preview from this list.
     */
    ArrayList<Uri> image_uris;
    private Bitmap bitmap;
    /**
     * The category list, job details and job edit endpoints, in that order; each is called with
     * POST.
     */
    String url_category = "http://jobs-portal.example/webservices/categories.php?";
    String url_spinval = "http://jobs-portal.example/webservices/view_my_job.php?";
    String url_save = "http://jobs-portal.example/webservices/job_edit.php?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_jobs);
        // Reports only the outcome of the permission check as a toast; it does not start or block
        // the picker.
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(EditJobs.this, "Permission Granted", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(EditJobs.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        // One queue carries both the category load and the save request; onDestroy cancels
        // everything in it.
        postjobs = Volley.newRequestQueue(this);
        // The index of each label is the budget code, e.g. "£100-200" is index 2 and matches
        // amount "2".
        budget_array.add("£0-50");
        budget_array.add("£50-100");
        budget_array.add("£100-200");
        budget_array.add("£200+");
        budget_array.add("Not Sure");
        // Open at index 0 matches status "1"; Closed at index 1 matches "0".
        status_array.add("Open");
        status_array.add("Closed");
        // Approved at index 0 matches approval "1"; Dis Approved at index 1 matches "0".
        approval_array.add("Approved");
        approval_array.add("Dis Approved");
        final SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The preference value is replaced at once by the intent extra, so the id passed in the
        // intent is the one used (null if the extra is absent).
        jobid = mSharedPreference.getString("Jobid", "Default_Value");
        id = mSharedPreference.getString("customer_id", "Default_Value");
        jobid = getIntent().getStringExtra("Jobid");
        spiner_category = (Spinner) findViewById(R.id.spinner_jobtitle);
        spiner_approval = (Spinner) findViewById(R.id.spinner_aproval);
        spinnerjob_status = (Spinner) findViewById(R.id.spinner_jobstatus);
        horizontal = (LinearLayout) findViewById(R.id.horizontal_view);
        spiner_budget = (Spinner) findViewById(R.id.spinner_budget);
        title = (EditText) findViewById(R.id.et_bid);
        date = (EditText) findViewById(R.id.et_date_time);
        descrption = (EditText) findViewById(R.id.et_coverletter);
        btn_save = (Button) findViewById(R.id.btn_save);
        listview = (HorizontialListView) findViewById(R.id.listview_edit_job);
        tap = (TextView) findViewById(R.id.tapupload);
        deletimages = (TextView) findViewById(R.id.deletimages);
        mSelectedImagesContainer = (ViewGroup) findViewById(R.id.selected_photos_container);
        // The dialog cannot be cancelled by the user, so it stays up until a category or save
        // callback hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // With focus off, tapping the field opens the date and time dialog below instead of the
        // keyboard.
        date.setFocusable(false);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh layout and dialog are built on every tap, so the pickers start from
                // their default values each time.
                final View dialogView = View.inflate(getApplicationContext(), R.layout.dateandtime, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(EditJobs.this).create();

                dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.dp_datepicker);
                        TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.tp_timepicker);

                        // The DatePicker month is zero-based, which matches GregorianCalendar, so
                        // it is passed through unchanged.
                        Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());

                        long time = calendar.getTimeInMillis();
                        String myFormat = "MM/dd/yy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        // KK is the 0 to 11 hour, so 14:30 shows as "02:30 PM" and 12:15 shows as
                        // "00:15 PM". This formatter uses the default locale, while the date part
                        // uses Locale.US.
                        final String timeFormat = "KK:mm a";
                        DateFormat outputFormat = new SimpleDateFormat(timeFormat);
                        String formattedTime = outputFormat.format(calendar.getTime());
                        // Produces text like "03/05/yy 02:30 PM". This string is sent as s_date
                        // exactly as typed into the field.
                        date.setText(sdf.format(calendar.getTime()) + " " + formattedTime);
                        String brt = sdf.format(myCalendar.getTime());
                        alertDialog.dismiss();

                    }
                });

                // The view must be attached before show() for the custom layout to appear.
                alertDialog.setView(dialogView);
                alertDialog.show();


            }
        });


        tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the runtime permission check for camera and storage; the picker is
                // launched right after, without waiting for the answer.
                new TedPermission(EditJobs.this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
                // The picker's config is static, so these limits of 1 to 5 images apply to the
                // next picker launch. Request code 10 is the one onActivityResult accepts.
                final Config config = new Config();
                config.setSelectionMin(1);
                config.setSelectionLimit(5);
                ImagePickerActivity.setConfig(config);
                Intent intent = new Intent(EditJobs.this, ImagePickerActivity.class);
                startActivityForResult(intent, 10);

            }
        });

        deletimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image deletion screen for this job and finishes this one, so the user
                // does not come back to a stale image list.
                Intent i = new Intent(EditJobs.this, DeleteJobImages.class);
                i.putExtra("job_idd", jobid);
                startActivity(i);
                finish();

            }
        });

        // Covers both loads started below. Only the category callbacks hide the dialog; the job
        // details task never does.
        try {
            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Job details load on a background thread through jsonParser, while the category list
        // loads through Volley; their completion order is not fixed.
        new getUnreadCount().execute();
        category();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text fields are read here at click time. The spinner codes and images are read
                // later, when Volley calls getParams.
                mProgressDialog.show();
                final String editedtitle = title.getText().toString();
                final String updateddate = date.getText().toString();
                final String description = descrption.getText().toString();

                StringRequest strrequest = new StringRequest(Request.Method.POST, url_save,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String Response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(Response);
                                    String ss = jsonObject.getString("success");
                                    String message = jsonObject.getString("message");
                                    // A success value of "1" restarts the screen with the same
                                    // intent, so the form reloads the saved job from the server.
                                    if (ss.equals("1")) {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                        finish();
                                        startActivity(getIntent());
                                        mimagesArray.clear();
                                    } else {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mProgressDialog.hide();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mProgressDialog.hide();
                        if (volleyError.networkResponse == null) {
                            if (volleyError instanceof com.android.volley.NoConnectionError) {
                                mProgressDialog.hide();
                                Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            if (volleyError.getClass().equals(TimeoutError.class)) {
                                mProgressDialog.hide();
                                // The retry policy has already resent once; show an error message
                                Toast.makeText(getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("request", request);
                        params.put("job_id", jobid);
                        params.put("job_title", editedtitle);
                        params.put("category", category_id);
                        params.put("customer_id", id);
                        params.put("s_date", updateddate);
                        params.put("amount", buddgetid);
                        params.put("description", description);
                        params.put("approval", approval_id);
                        params.put("status", statusid);
                        // With no new images a single empty "file_name[]" entry is sent. Otherwise
                        // the keys are indexed, e.g. two images give file_name[0] and
                        // file_name[1].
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


                // Each attempt waits 4000 ms, and the library's default retry count and backoff
                // decide how many resends come before the error listener runs.
                int socketTimeout = 4000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strrequest.setRetryPolicy(policy);
                // Turning off the cache makes every save go to the server.
                strrequest.setShouldCache(false);
                postjobs.add(strrequest);


            }
        });


    }

    /**
     * Fetches the job's details off the UI thread, then fills every form field, sets the spinner
     * selections and lists the existing images in onPostExecute.
     */
    private class getUnreadCount extends AsyncTask<String, String, JSONObject> {
        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("request", request));
            params.add(new BasicNameValuePair("job_id", jobid));
            // The job id is posted to the details endpoint, and the parsed reply is handed to
            // onPostExecute.
            JSONObject json = jsonParser.makeHttpRequest(url_spinval, "POST", params);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // Expects a "data" object and a "job_images" array. A missing key throws, is
                // caught and logged, and every step after it is skipped, for example no thumbnails
                // are shown.
                JSONObject aa = result.getJSONObject("data");

                String jobtitle = aa.getString("title");
                final String status = aa.getString("pro_status");
                final String amount = aa.getString("amount");
                catgory = aa.getString("category_name");
                String aproval = aa.getString("approval");
                String cratedby = aa.getString("s_date");
                String catergiry = aa.getString("cat_id");
                String desc = aa.getString("desc");
                title.setText(jobtitle);
                descrption.setText(desc);

                date.setText(cratedby);


                // A new adapter is built from the fixed label list each time the details arrive.
                adapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner, approval_array);
                adapter1.setDropDownViewResource(R.layout.spinner);
                spiner_approval.setAdapter(adapter1);

                // The selection is posted so it runs after the adapter change has been processed.
                // Any code other than "1" or "0" leaves the default first item.
                if (aproval.equals("1")) {
                    spiner_approval.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_approval.setSelection(0);
                        }
                    });
                } else if (aproval.equals("0")) {
                    spiner_approval.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_approval.setSelection(1);
                        }
                    });
                }
                // Maps the chosen label back to its code. A label not in the two cases leaves
                // approval_id unchanged.
                spiner_approval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String approvalname = (String) spiner_approval.getSelectedItem();
                        if (approvalname.equals("Approved")) {
                            approval_id = "1";
                        } else if (approvalname.equals("Dis Approved")) {
                            approval_id = "0";
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // adapter2 is also reassigned in category(), so after both loads it points to
                // whichever adapter was built last.
                adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner, status_array);
                adapter2.setDropDownViewResource(R.layout.spinner);
                spinnerjob_status.setAdapter(adapter2);

                // A status of "1" selects Open and "0" selects Closed; any other value keeps the
                // default first item.
                if (status.equals("1")) {
                    spinnerjob_status.post(new Runnable() {
                        @Override
                        public void run() {
                            spinnerjob_status.setSelection(0);
                        }
                    });
                } else if (status.equals("0")) {
                    spinnerjob_status.post(new Runnable() {
                        @Override
                        public void run() {
                            spinnerjob_status.setSelection(1);
                        }
                    });
                }

                spinnerjob_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String statusname = (String) spinnerjob_status.getSelectedItem();
                        if (statusname.equals("Open")) {
                            statusid = "1";
                        } else if (statusname.equals("Closed")) {
                            statusid = "0";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The budget adapter uses budget_array, whose order defines the amount codes.
                adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner, budget_array);
                adapter3.setDropDownViewResource(R.layout.spinner);
                spiner_budget.setAdapter(adapter3);

                // Amount codes "0" to "4" select the same index, e.g. "2" selects "£100-200"; any
                // other value keeps the first item.
                if (amount.equals("0")) {
                    spiner_budget.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_budget.setSelection(0);
                        }
                    });
                } else if (amount.equals("1")) {
                    spiner_budget.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_budget.setSelection(1);
                        }
                    });
                } else if (amount.equals("2")) {
                    spiner_budget.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_budget.setSelection(2);
                        }
                    });
                } else if (amount.equals("3")) {
                    spiner_budget.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_budget.setSelection(3);
                        }
                    });
                } else if (amount.equals("4")) {
                    spiner_budget.post(new Runnable() {
                        @Override
                        public void run() {
                            spiner_budget.setSelection(4);
                        }
                    });
                }

                spiner_budget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // For an ArrayAdapter the item id is the position, so "£200+" gives "3",
                        // the same code read from amount.
                        int budgetid = (int) spiner_budget.getSelectedItemId();
                        buddgetid = String.valueOf(budgetid);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The name is copied into a final local so the posted Runnable can use it. If the
                // category list has not arrived yet, the spinner has no adapter, the call fails
                // and is caught, and category() does the selection once it loads.
                final String ss = catgory;
                spiner_category.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            spiner_category.setSelection(((ArrayAdapter<String>) spiner_category.getAdapter())
                                    .getPosition(ss));
                        } catch (Exception r) {
                            r.printStackTrace();
                        }
                    }
                });

                // Each entry adds its thumbnail URL and image id at the same index in the two
                // lists.
                JSONArray jarray = result.getJSONArray("job_images");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    String iamge = jobj.getString("image_thumb");
                    String iamge_id = jobj.getString("image_id");
                    imagesarray.add(iamge);
                    imagesidarray.add(iamge_id);
                }
                // Draws the server thumbnails only after the whole array has been read.
                showMedia();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads all categories into the parallel lists and the category spinner. Entries are appended,
     * so each call adds to what the lists already hold.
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
                        String categoryname = jobb.getString("category_name");
                        String categoryid = jobb.getString("id");
                        categry.add(categoryname);
                        c_id_arr.add(categoryid);
                    }


                    // Reuses the adapter2 field that the status spinner also uses; the category
                    // spinner keeps its own adapter reference.
                    adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner, categry);
                    adapter2.setDropDownViewResource(R.layout.spinner);
                    spiner_category.setAdapter(adapter2);

                    spiner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes c_id_arr directly, because both lists were
                            // filled in the same order as the adapter's items.
                            category_id = c_id_arr.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }

                    });
                    // The job's details may have come first and found no adapter to select from.
                    if (catgory != null) {
                        // Selects the job's category by name when the details arrived first.
                        // Otherwise the details task selects it later.
                        spiner_category.setSelection(adapter2.getPosition(catgory));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hidden after both success and a parse failure, and this is also where the
                // loading dialog started in onCreate is closed.
                mProgressDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressDialog.hide();
                // Only connection and timeout failures with no network response show a message;
                // other failures only hide the dialog.
                if (volleyError.networkResponse == null) {
                    if (volleyError instanceof com.android.volley.NoConnectionError) {
                        Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    if (volleyError.getClass().equals(TimeoutError.class)) {
                        // Show timeout error message
                        Toast.makeText(getApplicationContext(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();

                    }
                }


            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The category endpoint receives only the request parameter.
                params.put("request", request);


                return params;

            }

        };
        postjobs.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 10 is handled; a cancelled picker changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {

                // Each picked image is decoded, compressed to JPEG at quality 50 and
                // Base64-encoded with DEFAULT flags, which inserts line breaks. Results are
                // appended to mimagesArray and are not cleared here, so images from earlier picks
                // stay queued for the next save.
                image_uris = data.getParcelableArrayListExtra("image_uris");
                int n = image_uris.size();

                for (int i = 0; i <= n - 1; i++) {

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + image_uris.get(i)));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        final String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        mimagesArray.add(encodedImage);
                        // Called on every loop pass, so the preview is rebuilt once per image,
                        // e.g. three times for three images; the final preview is the same.
                        showMediaselect();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Replaces whatever the container shows with the job's server thumbnails. It only ever makes
     * the container visible and never hides it.
     */
    private void showMedia() {
        mSelectedImagesContainer.removeAllViews();
        if (imagesarray.size() >= 1) {
            mSelectedImagesContainer.setVisibility(View.VISIBLE);
        }
        // 100 dp converted to pixels for the current screen, e.g. 200 px at a density of 2.0.
        int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        for (final String uri : imagesarray) {
            View imageHolder = LayoutInflater.from(this).inflate(R.layout.image_item, null);
            ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.media_image);
            Glide.with(this)
                    .load(uri.toString())
                    .fitCenter()
                    .into(thumbnail);

            mSelectedImagesContainer.addView(imageHolder);
            // The layout params are set after the view is added, giving each thumbnail a fixed 100
            // dp square.
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(wdpx, htpx));
        }
    }

    /**
     * Replaces the preview with the images from the latest pick, so the server thumbnails are no
     * longer shown after a pick.
     */
    private void showMediaselect() {
        mSelectedImagesContainer.removeAllViews();
        if (image_uris.size() >= 1) {
            mSelectedImagesContainer.setVisibility(View.VISIBLE);
        }
        int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        for (final Uri uri : image_uris) {
            View imageHolder = LayoutInflater.from(this).inflate(R.layout.image_item, null);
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
     * Writes myCalendar into the date field with the same "MM/dd/yy KK:mm a" layout the date
     * dialog uses.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        final String timeFormat = "KK:mm a";
        DateFormat outputFormat = new SimpleDateFormat(timeFormat);
        String formattedTime = outputFormat.format(myCalendar.getTime());
        date.setText(sdf.format(myCalendar.getTime()) + " " + formattedTime);
        String brt = sdf.format(myCalendar.getTime());
    }

    @Override
    public void onBackPressed() {

        // Back finishes the screen without a confirmation and without saving.
        finish();
    }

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
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
