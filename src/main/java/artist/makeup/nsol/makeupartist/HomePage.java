/*
 * Fetches the current user's list of projects from the server, shows it in a list and opens
 * Homedetails for a tapped row. onCreateView inflates the layout, shows a spinner and posts the
 * request. It then returns the view at once, so the list fills in later when the reply arrives.
 * The success listener copies each element of the "data" array into six parallel lists and wraps
 * them in a CustomHomePage adapter. Its row-click listener reads the same index from each list to
 * build the detail intent. onDestroy cancels pending requests and stops the queue.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
 * A simple {@link Fragment} subclass.
 */
public class HomePage extends Fragment {

    ListView listview;
    /**
     * Fixed value sent as the "request" form field.
     */
    String request="android";
    /**
     * The form fields go in the POST body built by getParams.
     */
    String url="http://beautyapp.example/webservices/artist_home.php?";
    /**
     * Spinner shown while the list loads; onDestroy dismisses it and sets it to null.
     */
    private ProgressDialog mProgressDialog;
    RequestQueue queue;
    /**
     * The six lists are filled in lockstep, so index i in each belongs to the same "data" element.
     * Nothing here clears them, so every parsed reply adds to what is already held.
     */
    ArrayList<String>imagesarray = new ArrayList<String>();
    ArrayList<String>backimagesarray = new ArrayList<String>();
    ArrayList<String>arraytext = new ArrayList<String>();
    ArrayList<String>arraytime = new ArrayList<String>();
    ArrayList<String>arrayloaction = new ArrayList<String>();
    ArrayList<String>arraydetails = new ArrayList<String>();

    ActionBar actionBar;
    Context context;
    /**
     * Login type sent to the server, taken from SingletonModel when the view is created.
     */
    String typename;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // LoginCustomer stores the login type in textData2 after a sign-in, or restores it from
        // saved preferences.
        typename = SingletonModel.getSingletonModel().textData2;
        View rootView = inflater.inflate(R.layout.activity_home_page, container, false);
        listview= (ListView) rootView.findViewById(R.id.list1);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so only the listeners or onDestroy close it.
        mProgressDialog.setCancelable(false);

        // Any exception from show is logged and view creation continues, so the request is still
        // sent.
        try {
            mProgressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        queue = Volley.newRequestQueue(getActivity());
        // The request is queued during onCreateView and its reply arrives after the view has been
        // returned.
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // The value is not checked, but a reply without "success" throws here
                            // and skips the whole list.
                            jsonObject.getString("success");
                            JSONArray jobj = jsonObject.getJSONArray("data");
                            // Every element must carry all six keys. A missing key throws partway
                            // through, leaving the earlier elements in the lists and setting no
                            // adapter.
                            for (int i = 0; i < jobj.length(); i++) {
                                JSONObject aa = jobj.getJSONObject(i);
                                String titlee = aa.getString("title");
                                String date = aa.getString("s_date");
                                String desc = aa.getString("desc");
                                String prf_img = aa.getString("profile_image");
                                String back_image=aa.getString("project_image");
                                String city_name=aa.getString("city_name");

                                backimagesarray.add(back_image);
                                arraytext.add(titlee);
                                arraytime.add(date);
                                arraydetails.add(desc);
                                imagesarray.add(prf_img);
                                arrayloaction.add(city_name);



                            }
                            // The argument order differs from the field order: title, project
                            // image, profile image, date, city, then description.
                            CustomHomePage cmtadapter = new CustomHomePage(getActivity(), arraytext,backimagesarray,imagesarray,arraytime,arrayloaction,arraydetails);
                            listview.setAdapter(cmtadapter);
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    String backimg = backimagesarray.get(i);
                                    String time=arraytime.get(i);
                                    String details=arraydetails.get(i);
                                    String images=imagesarray.get(i);
                                    String title  = arraytext.get(i);
                                    Intent intent=new Intent(getActivity(),Homedetails.class);
                                    intent.putExtra("backimg",backimg);
                                    intent.putExtra("text",title);
                                    intent.putExtra("time",time);
                                    // The key is spelled "deatils" and must match what Homedetails
                                    // reads.
                                    intent.putExtra("deatils",details);
                                    intent.putExtra("smallimg", images);
                                    intent.putExtra("location",arrayloaction.get(i));

                                    startActivity(intent);


                                }
                            });


                        }     catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Runs after the try/catch, so the spinner is hidden even when parsing
                        // fails.
                        mProgressDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError vError) {
                        mProgressDialog.hide();
                        // Only failures without an HTTP response get a message; an error status
                        // just hides the spinner.
                        if(vError.networkResponse == null){
                            if(vError instanceof NoConnectionError) {

                                mProgressDialog.hide();
                                // getActivity returns null once the fragment is detached, so the
                                // toast is skipped instead of being given a null context.
                                if (getActivity() != null) {
                                    Toast.makeText(
                                            getActivity(),
                                            "No internet Access, Check your internet connection",
                                            Toast.LENGTH_SHORT).show();
                                }}

                            // An exact class match, so subclasses of TimeoutError do not get this
                            // message.
                            if(vError.getClass().equals(TimeoutError.class)){
                                mProgressDialog.hide();
                                if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        "No internet connection.  Please connect to the internet and try again",
                                        Toast.LENGTH_LONG).show();
                                }
                            }

                        }}} ) {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<String, String>();

                params.put("request", request);
                // Uses the typename captured in onCreateView, not a fresh read of the singleton.
                params.put("login_type",typename);
                return params;
            }


        };
        // Caching is off, so each view creation fetches a fresh list.
        strRequest.setShouldCache(false);
        queue.add(strRequest);


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that always returns true cancels every queued request, so the listeners cannot
        // touch the released dialog or the view afterwards.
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
