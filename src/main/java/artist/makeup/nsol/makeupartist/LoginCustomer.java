/*
 * Handles customer sign-in, remembered logins and the links to registration, artist login and
 * password recovery. onCreate first checks the saved login preferences. If a username or password
 * is stored, it restores the customer id and login type into SingletonModel and goes straight to
 * Navigation. Otherwise the sign-in button posts the typed credentials, the account type from the
 * launching intent and a stored token. After an accepted login it fills SingletonModel, saves the
 * account details when the checkbox is ticked and opens Navigation. onDestroy cancels any pending
 * request.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCustomer extends AppCompatActivity {
    TextView loginas_artist,signin_customer,forgetpass;
    Button signincustomer;
    /**
     * Fixed value sent as the "request" form field.
     */
    String request="android";

    EditText user_name,password;
    CheckBox chkbox;
    /**
     * user and paswrd are set on each click, and token is read inside getParams, so all three hold
     * the values used for the latest request.
     */
    String user,paswrd,typename,f_name,p_image,token;
    RequestQueue  queue;

    private ProgressDialog mProgressDialog;
    /**
     * PREFS_NAME holds the remembered login; PREFS_NAME_TOKEN holds the token, which this class
     * only reads.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String PREFS_NAME_TOKEN = "MyPrefToken";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_Custid = "";
    private static final String PREF_Logintype = "";
    boolean doubleBackToExitPressedOnce=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_customer);
        queue = Volley.newRequestQueue(LoginCustomer.this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        // setCancelable is not called, so the dialog keeps ProgressDialog's default and the back
        // key can close it while a request is still running.
        mProgressDialog.setIndeterminate(true);

        signin_customer=(TextView)findViewById(R.id.txt_signup);
        forgetpass=(TextView)findViewById(R.id.forgetpass);
        loginas_artist=(TextView)findViewById(R.id.txt_loginas_artist);
        user_name=(EditText)findViewById(R.id.et_uname);
        password=(EditText)findViewById(R.id.et_pass);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        signincustomer=(Button)findViewById(R.id.sing_incustomer);
        chkbox=(CheckBox) findViewById(R.id.chkcustomer);
        // Sent as login_type; Register is launched with the same key and "customer" as its value.
        typename = getIntent().getStringExtra("Type");
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String username = pref.getString(PREF_USERNAME, null);
        String password1 = pref.getString(PREF_PASSWORD, null);
        String custid = pref.getString("Cust_id", null);
        String logintype = pref.getString("Logintype", null);
        String fname = pref.getString("p_name", null);
        String P_image = pref.getString("prf_image", null);

        // The save step below removes the password key, so a remembered login is normally detected
        // through the username alone. Either value being non-null skips the form.
        if((username != null || password1 != null))
        {
            // startActivity only schedules Navigation, so the singleton assignments after finish()
            // still run before Navigation is created.
            Intent ii = new Intent(LoginCustomer.this, Navigation.class);
            ii.putExtra("p_name",fname);
            ii.putExtra("prf_image",P_image);
            startActivity(ii);
            finish();
            SingletonModel.getSingletonModel().textData1 = custid;
            SingletonModel.getSingletonModel().textData2 = logintype;

        }
        signincustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    // Any exception from show is logged and the request is still sent.
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                user=user_name.getText().toString();

                paswrd=password.getText().toString();
                // Copies the typed credentials into the shared singleton before the server has
                // answered.
                SingletonModel.getSingletonModel().username=user;
                SingletonModel.getSingletonModel().password=paswrd;


                // Login endpoint over HTTPS.
                String url="https://beautyapp.example/webservices/Login.php";
                StringRequest strRequest = new StringRequest(Request.Method.POST, url,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject jsonObject;
                                try {
                                    // A reply that is not JSON, or lacks a required key, throws
                                    // into the catch, which hides the spinner.
                                    jsonObject = new JSONObject(response);
                                    mProgressDialog.hide();
                                    String message = jsonObject.getString("message");
                                    String sucess = jsonObject.getString("success");
                                    // The server message is shown for every parsed reply, whether
                                    // it reports success or failure.
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    // "0" means rejected and leaves the form on screen. Any other
                                    // value reads "data" and fills the singleton, but only "1"
                                    // goes on to save and navigate; a value such as "2" stays
                                    // here.
                                    if (!sucess.equals("0"))
                                    {
                                        JSONObject aa = jsonObject.getJSONObject("data");
                                        f_name = aa.getString("first_name");
                                        // The value is not kept, but a missing "last_name" still
                                        // throws and stops the login.
                                        aa.getString("last_name");
                                        String login_type = aa.getString("login_type");
                                        p_image = aa.getString("profile_image");
                                        String cust_iddd = aa.getString("id");
                                        SingletonModel.getSingletonModel().textData1 = cust_iddd;
                                        SingletonModel.getSingletonModel().textData2 = login_type;
                                        if (sucess.equals("1")) {
                                            // When ticked, this saves the username, id, login
                                            // type, name and image and deletes any stored
                                            // password. commit writes synchronously, and the saved
                                            // username makes the next launch skip this screen.
                                            if (chkbox.isChecked()) {
                                                SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                                sharedPref.edit()
                                                        .putString(PREF_USERNAME, user)
                                                        .remove(PREF_PASSWORD)
                                                        .putString("Cust_id", cust_iddd)
                                                        .putString("Logintype", login_type)
                                                        .putString("p_name", f_name)
                                                        .putString("prf_image", p_image)
                                                        .commit();
                                            }
                                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                            // Navigation receives the name, login type, customer
                                            // id and image as extras.
                                            Intent ii = new Intent(LoginCustomer.this, Navigation.class);
                                            ii.putExtra("p_name", f_name);
                                            ii.putExtra("logintype", login_type);
                                            ii.putExtra("customer_id", cust_iddd);
                                            ii.putExtra("prf_image", p_image);

                                            startActivity(ii);
                                            // Closing the login screen means the back key from
                                            // Navigation does not return here.
                                            finish();
                                        }
                                    }

                                }     catch (JSONException e) {
                                    e.printStackTrace();
                                    mProgressDialog.hide();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError vError) {
                                mProgressDialog.hide();
                                // Only failures without an HTTP response get a message; an error
                                // status just hides the spinner.
                                if(vError.networkResponse == null){
                                    if(vError instanceof NoConnectionError) {

                                        mProgressDialog.hide();
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "No internet Access, Check your internet connection",
                                                Toast.LENGTH_SHORT).show();}

                                    // An exact class match, so subclasses of TimeoutError do not
                                    // get this message.
                                    if(vError.getClass().equals(TimeoutError.class)){
                                        mProgressDialog.hide();
                                        Toast.makeText(getApplicationContext(),
                                                "No internet connection.  Please connect to the internet and try again",
                                                Toast.LENGTH_LONG).show();
                                        // Triggers the button's long-click handling; this class
                                        // registers no long-click listener on it.
                                        signincustomer.performLongClick();
                                    }

                                }}} ) {
                    @Override
                    protected Map<String,String> getParams() {
                        SharedPreferences pref = getSharedPreferences(PREFS_NAME_TOKEN, MODE_PRIVATE);
                        // Read when the body is built; "" is sent if no token has been stored.
                        token = pref.getString("token", "");
                        // Logs a fixed message only, not the token value.
                        Log.d("token", "onResume: token loaded");
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("request", request);
                        params.put("username", user);
                        params.put("login_type", typename);
                        params.put("token",token);
                        params.put("password",paswrd);

                        return params;
                    }


                };
                // Volley passes this value as the connection and read timeout, where 0 means wait
                // with no time limit. One retry is allowed, and the 1.0 backoff adds timeout ×
                // 1.0, so the retry also gets 0 + 0 = 0.
                int socketTimeout =0;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,1, 1.0f);
                strRequest.setRetryPolicy(policy);
                // Caching is off, so every sign-in attempt reaches the server.
                strRequest.setShouldCache(false);
                queue.add(strRequest);





            }
        });
        // Opens registration with the account type fixed to "customer"; this screen stays on the
        // back stack.
        signin_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii=new Intent(LoginCustomer.this,Register.class);
                String type="customer";
                ii.putExtra("Type",type);

                startActivity(ii);
            }
        });
        // Switches to the artist login in MainActivity and closes this screen.
        loginas_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii=new Intent(LoginCustomer.this,MainActivity.class);
                startActivity(ii);
                finish();
            }
        });
        // Passes "customer" under the key Forgetpassword reads as the login type.
        forgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii=new Intent(LoginCustomer.this,Forgetpassword.class);
                ii.putExtra("typee",  "customer");
                startActivity(ii);
            }
        });


        }

    @Override
    protected void onResume() {

        super.onResume();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_customer, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A filter that always returns true cancels every queued request, so no listener runs
        // after the activity is destroyed.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Stops the queue's worker threads, then dismisses the dialog and clears it.
        queue.stop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }




}
