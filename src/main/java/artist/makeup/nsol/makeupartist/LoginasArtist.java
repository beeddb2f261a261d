/*
 * Signs an artist in. On start it checks the saved preferences, and if a username or password was
 * stored it goes straight to Navigation. Otherwise the sign-in button posts the typed email and
 * password, the Type extra and a stored token to the login service. The reply's data fills the
 * shared SingletonModel id and login type. When "success" is "1", the reply optionally saves the
 * details if the checkbox is ticked, then opens Navigation with the name and image. The other
 * links open password recovery, artist registration or the customer login screen, and pending
 * requests are cancelled when the activity is destroyed.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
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

public class LoginasArtist extends AppCompatActivity {
    TextView loginas_customer,signup_artist,forgetpass;
    RequestQueue queue;
    Button signin;
    EditText email,passs;
    /**
     * user and paswrd are read at click time so getParams can send them later; typename is the
     * Type extra from the launching intent.
     */
    String user,paswrd,typename;
    String request = "android";
    CheckBox checkBox;
    /**
     * Filled from the login reply's data object; token is read from the token preferences file
     * when the request body is built.
     */
    String f_name,p_image,token,login_type,artist_id;
    /**
     * File holding the remembered login; PREFS_NAME_TOKEN is a separate file that is read only for
     * the token value.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String PREFS_NAME_TOKEN = "MyPrefToken";
    private static final String PREF_USERNAME="username";
    private static final String PREF_PASSWORD="password";
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginas_artist);

        // One queue per activity, which onDestroy cancels and stops.
        queue = Volley.newRequestQueue(this);
            signup_artist = (TextView) findViewById(R.id.txt_signupart);
            loginas_customer = (TextView) findViewById(R.id.txt_loginas_customer);
            email = (EditText) findViewById(R.id.et_artemail);
            passs = (EditText) findViewById(R.id.et_pass);
        forgetpass = (TextView) findViewById(R.id.forget_pass);
        checkBox = (CheckBox) findViewById(R.id.chkbxart);
        // Created once and reused for every sign-in attempt; replies only hide it, so it can be
        // shown again on the next click.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);

        // Get Our Preferences
        SharedPreferences pref =
                getSharedPreferences(PREFS_NAME,MODE_PRIVATE);

// Retrieve the User Details
        String username = pref.getString(PREF_USERNAME, null);
        String password1 = pref.getString(PREF_PASSWORD, null);
        String Artt_id = pref.getString("Art_id", null);
        String fname = pref.getString("p_name", null);
        String P_image = pref.getString("prf_image", null);
        String logintype = pref.getString("Logintype", null);



// If User Details are Set , Proceed to LoggedIn Page ...
        if ((username != null) || (password1 != null)) {
            Intent ii = new Intent(LoginasArtist.this, Navigation.class);
            ii.putExtra("p_name", fname);
            ii.putExtra("prf_image", P_image);
            startActivity(ii);
            // finish() only schedules the close, so the lines below still run and copy the saved
            // id and login type into the shared model, and the rest of onCreate still executes.
            finish();
            SingletonModel.getSingletonModel().textData1 = Artt_id;
            SingletonModel.getSingletonModel().textData2 = logintype;
        }


        		/*
		 * Hiding the Password Text
		 */
        passs.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Type is sent as login_type in the request and passed on as the Type extra to
        // registration; it is null if the caller supplied none.
        Intent ii = getIntent();
        typename = ii.getStringExtra("Type");

         signin = (Button) findViewById(R.id.sing_inartist);

        forgetpass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ii = new Intent(LoginasArtist.this, Forgetpassword.class);
                ii.putExtra("typee","artist");
                startActivity(ii);
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressDialog.show();

                // Read on each click so every attempt sends the current field values.
                user = email.getText().toString();
                paswrd = passs.getText().toString();


                String url = "https://makeup-service.example/webservices/Login.php?";

                StringRequest strRequest = new StringRequest(Request.Method.POST, url,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // Display response
                                try {
                                    // Any missing key below (success, message, data or one of the
                                    // data fields) throws JSONException, which skips navigation
                                    // and lands in the catch, where the dialog is only hidden.
                                    JSONObject jsonObject = new JSONObject(response);
                                    mProgressDialog.hide();
                                    String sucess = jsonObject.getString("success");
                                    String message = jsonObject.getString("message");
                                    // The server message is shown for every parsed reply; on a
                                    // failed login the else branch shows it a second time.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    f_name = data.getString("first_name");
                                    // The last name is read and discarded, but the call still
                                    // requires that key to be present.
                                    data.getString("last_name");
                                    p_image = data.getString("profile_image");

                                    login_type = data.getString("login_type");
                                    artist_id = data.getString("id");

                                    // Set before the success check, so any reply that carries a
                                    // full data object updates the shared id and login type that
                                    // Messages later sends.
                                    SingletonModel.getSingletonModel().textData1 = artist_id;
                                    SingletonModel.getSingletonModel().textData2 = login_type;

                                    if (sucess.equals("1")) {

                                        // Only a ticked checkbox persists the login. The password
                                        // key is removed rather than stored, which leaves the
                                        // username as the marker that onCreate checks.
                                        if (checkBox.isChecked()){
                                                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                                    .edit()
                                                    .putString(PREF_USERNAME, user)
                                                    .remove(PREF_PASSWORD)
                                                    .putString("Art_id", artist_id)
                                                    .putString("Logintype" ,login_type)
                                                    .putString("p_name", f_name)
                                            .putString("prf_image", p_image)
                                                    .commit();
                                        }
                                        // Unlike the auto-login path, this one also passes
                                        // logintype to Navigation.
                                        Intent intent = new Intent(LoginasArtist.this, Navigation.class);
                                        intent.putExtra("p_name", f_name);
                                        intent.putExtra("logintype", login_type);
                                        intent.putExtra("prf_image", p_image);
                                        startActivity(intent);
                                        finish();
                                    } else {


                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mProgressDialog.hide();
                                }


                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mProgressDialog.hide();
                                // Only errors without an HTTP response show a message; an error
                                // status from the server just hides the dialog.
                                if (error.networkResponse == null) {
                                    if (error instanceof NoConnectionError) {
                                        mProgressDialog.hide();
                                        Toast.makeText(getApplicationContext(),"No internet Access, Check your internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                    // The exact class must match, so a subclass of TimeoutError
                                    // would not enter this branch.
                                    if (error.getClass().equals(TimeoutError.class)) {
                                        mProgressDialog.hide();
                                        Toast.makeText(getApplicationContext(),"No internet connection.  Please connect to the internet and try again", Toast.LENGTH_LONG).show();
                                        signin.performLongClick();
                                    }
                                }
                            }
                        }
                ) {
                    // Volley calls this while building the POST body, after the click handler has
                    // set user and paswrd. The token defaults to an empty string when none was
                    // stored.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        SharedPreferences pref = getSharedPreferences(PREFS_NAME_TOKEN, MODE_PRIVATE);
                        token = pref.getString("token", "");

                        params.put("request", request);
                        params.put("username", user);
                        params.put("login_type", typename);
                        params.put("token", token);
                        params.put("password", paswrd);


                        return params;
                    }
                };
                // Uses a 0 ms timeout, one retry and a 1.0 backoff. A retry adds timeout ×
                // multiplier, so the timeout stays 0, and with HttpURLConnection a 0 timeout means
                // no limit.
                int socketTimeout = 0;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                strRequest.setRetryPolicy(policy);
                // Caching is off so each attempt reaches the server.
                strRequest.setShouldCache(false);
                queue.add(strRequest);
            }
        });
        signup_artist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Registration gets the same Type this screen received, and it replaces this
                // screen.
                Intent ii = new Intent(LoginasArtist.this, ArtistRegistartion.class);
                String name = "ARTIST REGISTRATION";
                String type = typename;
                ii.putExtra("Name", name);
                ii.putExtra("Type", type);
                startActivity(ii);
                finish();

            }
        });
        loginas_customer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                startActivity(new Intent(LoginasArtist.this, MainActivity.class));
                finish();

            }
        });
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loginas_artist, menu);
        return true;
    }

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
        // Cancelling every request keeps pending listeners from running after the activity is
        // gone; stop() then ends the queue's threads.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        // The dialog is dismissed here because replies only hide it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
