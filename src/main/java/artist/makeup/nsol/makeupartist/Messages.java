/*
 * Shows the signed-in user's message inbox as a list. When its view is created, it posts the user
 * id and login type from SingletonModel textData1 and textData2 to the inbox service. It then
 * copies each entry of the reply's data array into a set of parallel lists and hands them to a
 * Custommessages adapter. Tapping a row opens Messg with that row's ids. When Messg returns with
 * request code 11, the fragment replaces itself with a new Messages, which loads the inbox again.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages  extends Fragment{

    Context context;
    private static final String TAG = "Messages";
    private EditText chatText;
    private Button buttonSend;
    private ListView listView;
    String messages_url = "http://makeup-service.example/webservices/inbox.php?";
    String userid,request="android",login_type;
    /**
     * Parallel lists in which index i of each belongs to the i-th entry of the reply. They must be
     * appended together and in the same order, because the click handler picks ids by list
     * position.
     */
    ArrayList<String>useridfromarray = new ArrayList<String>();
    ArrayList<String>useridtoarray = new ArrayList<String>();
    ArrayList<String>noftiarray = new ArrayList<String>();
    ArrayList<String>jobidarray = new ArrayList<String>();
    ArrayList<String>messagearray = new ArrayList<String>();
    ArrayList<String>u_namearray = new ArrayList<String>();
    ArrayList<String>userimagearray = new ArrayList<String>();
    ArrayList<String>timearray = new ArrayList<String>();
    ArrayList<String>statusarray = new ArrayList<String>();
    ArrayList<String>chatstatusarray = new ArrayList<String>();
    Intent intent;
    List<Date> dateList = new ArrayList<Date>();
    private ProgressDialog mProgressDialog;
    RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        // Login type and user id come from the shared model that the login screen fills, and they
        // are read once per view creation.
        login_type = SingletonModel.getSingletonModel().textData2;


        View rootView = inflater.inflate(R.layout.activity_messages, container, false);

        listView = (ListView) rootView.findViewById(R.id.listmessages);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        // It cannot be cancelled, so the user cannot dismiss it while the inbox loads.
        mProgressDialog.setCancelable(false);
        // Get the Intent that started this activity and extract the string
        String menuFragment = getActivity().getIntent().getStringExtra("menuFragment");

        // Get the support FragmentManager.
        FragmentManager fragmentManager = getFragmentManager();

        // Get the FragmentTransaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Select the correct Fragment to display.
        if (menuFragment != null && menuFragment.equals("favoritesMenuItem")) {
            Messages favoritesFragment = new Messages();
            fragmentTransaction.replace(android.R.id.content, favoritesFragment);
        }


        userid = SingletonModel.getSingletonModel().textData1;



        // Any exception from showing the dialog is ignored, so the request is still sent.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            // ignore
        }

        // A new queue is made for each view creation; onDestroy cancels and stops it.
        queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, messages_url, new com.android.volley.Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jobj = jsonObject.getJSONArray("data");

                    String message = jsonObject.getString("message");
                    // Rewrites this one known server message to title case for the toast; any
                    // other message is shown as received.
                    if (message.equals("successfully found messages")) {
                        message = "Successfully Found Messages";
                    }
                    // The reply can arrive after the fragment is detached, when getActivity()
                    // returns null, so the toast is skipped.
                    if (getActivity() != null) {

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    }

                    // Each entry must contain every key read below, including those whose values
                    // are discarded. A missing key throws and leaves the list without an adapter.
                    for (int i = 0; i < jobj.length(); i++) {

                        JSONObject jobjj = jobj.getJSONObject(i);
                        String useridto = jobjj.getString("user_id_to");
                        jobjj.getString("notification_id");
                        jobjj.getString("message_id");
                        String useridfrom = jobjj.getString("user_id_from");
                        String jobid = jobjj.getString("job_id");
                        String time = jobjj.getString("time");
                        String userimage = jobjj.getString("user_image");
                        String lastMessage = jobjj.getString("last_message");
                        String job_title = jobjj.getString("job_title");
                        String status = jobjj.getString("status");
                        String chatStatus = jobjj.getString("chat_status");
                        jobjj.getString("name");

                        useridtoarray.add(useridto);
                        useridfromarray.add(useridfrom);
                        jobidarray.add(jobid);
                        noftiarray.add(job_title);
                        messagearray.add(lastMessage);
                        timearray.add(time);
                        userimagearray.add(userimage);
                        statusarray.add(status);
                        u_namearray.add(status);
                        chatstatusarray.add(chatStatus);
                    }



                            // Built once after the loop, so an empty data array produces an empty
                            // list.
                            Custommessages  cmtadapter = new Custommessages(getActivity(), messagearray, userimagearray, timearray, useridtoarray, useridfromarray, noftiarray, jobidarray, statusarray,chatstatusarray);

                            listView.setAdapter(cmtadapter);





                            // The tapped position indexes straight into the parallel lists. The
                            // recipient id goes into the useridto extra and the sender id into
                            // toid.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    String useridto = useridtoarray.get(position);
                                    String useridFROM = useridfromarray.get(position);
                                    String jobid = jobidarray.get(position);

                                    Intent intent = new Intent(getActivity(), Messg.class);
                                    intent.putExtra("useridto", useridto);
                                    intent.putExtra("toid", useridFROM);
                                    intent.putExtra("jobid", jobid);


                                    // Request code 11 is the value onActivityResult checks before
                                    // reloading the inbox.
                                    startActivityForResult(intent,11);


                                }


                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both a successful parse and a parse failure, so the dialog is
                // hidden once any reply arrives.
                mProgressDialog.hide();



            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.hide();
                //This code is executed if there is an error.
                if (error.networkResponse == null) {
                    if (error instanceof NoConnectionError) {
                        mProgressDialog.hide();
                        if (getActivity() != null) {

                            Toast.makeText(getActivity(), "No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (error.getClass().equals(TimeoutError.class)) {
                        mProgressDialog.hide();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }) {
            // Volley calls this while building the POST body; userid and login_type are the values
            // read in onCreateView.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                params.put("request", request);
                params.put("user_id", userid);
                params.put("login_type", login_type);


                return params;
            }
        };
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);



        return rootView;

    }
    /**
     * Orders objects by dateTime; both objects need a non-null date for compareTo to return a
     * result.
     */
    public static class MyObject implements Comparable<MyObject>
    {
        private Date dateTime;

        public Date getDateTime()
        {
            return dateTime;
        }

        public void setDateTime(Date datetime)
        {
            dateTime = datetime;
        }

        @Override
        public int compareTo(MyObject o)
        {
            return getDateTime().compareTo(o.getDateTime());
        }
    }


       @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and data are ignored. Any return with code 11 swaps in a new Messages,
        // whose onCreateView refetches the inbox into empty lists.
        if(requestCode == 11){

            android.support.v4.app.FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.replace(R.id.main_fragment_container, new Messages());
            tr.commit();
        }
    }
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancelling all requests keeps the response listeners from touching a destroyed view;
            // the dialog is then dismissed instead of only hidden.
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
