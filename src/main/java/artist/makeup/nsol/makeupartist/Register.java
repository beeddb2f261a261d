/*
 * Collects name, email, password, phone and address and posts them to the registration service,
 * with the login type from the "Type" extra. The screen closes itself when the reply's "success"
 * value is "1". The click handler copies the field text into instance fields, which the request's
 * getParams reads when the body is built. Every parsed reply shows the service's message in a
 * toast; errors show one only for no connection or a timeout.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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

/**
 * Customer registration (extra "Type" is the login type sent to register.php). On success it goes
 * back to the log-in screen; ArtistRegistartion reuses this screen for artists.
 */
public class Register extends AppCompatActivity {

    String url = "http://beautyapp.example/webservices/register.php";
    String request = "android";
    TextView title;
    EditText et_fname, et_lname, et_email, et_pass, et_phone, et_address;
    Button register;
    /**
     * Copies of the form text taken on each tap. typename comes from the "Type" extra and is
     * posted as login_type.
     */
    String typename, fname, lname, email, paswrd, phone, address;
    RequestQueue queue;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        queue = Volley.newRequestQueue(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        // setCancelable is not called, so this dialog keeps the default and the user can dismiss
        // it with Back.
        mProgressDialog.setIndeterminate(true);

        title = (TextView) findViewById(R.id.register_title);
        et_fname = (EditText) findViewById(R.id.et_first_name);
        et_lname = (EditText) findViewById(R.id.et_last_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_pass = (EditText) findViewById(R.id.et_password);
        // Masks the password characters as they are typed.
        et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        register = (Button) findViewById(R.id.btn_register);
        // Read once; null when the extra is absent.
        typename = getIntent().getStringExtra("Type");

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If showing the dialog fails, the error is printed and registration still goes
                // ahead.
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied on every tap, so getParams sends the text as it was at this tap.
                fname = et_fname.getText().toString();
                lname = et_lname.getText().toString();
                email = et_email.getText().toString();
                paswrd = et_pass.getText().toString();
                phone = et_phone.getText().toString();
                address = et_address.getText().toString();

                StringRequest strRequest = new StringRequest(Request.Method.POST, url,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Hidden as soon as the reply parses, before its keys are
                                    // read.
                                    mProgressDialog.hide();
                                    String message = jsonObject.getString("message");
                                    // Compared as the string "1". Any other value keeps this
                                    // screen open after the message is shown.
                                    String sucess = jsonObject.getString("success");
                                    // Uses the application context, so the toast can still show
                                    // after registered() finishes this activity.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    if (sucess.equals("1")) {
                                        registered();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError vError) {
                                mProgressDialog.hide();
                                // Toasts appear only when there is no HTTP response, so a server
                                // error status just hides the dialog.
                                if (vError.networkResponse == null) {
                                    if (vError instanceof NoConnectionError) {
                                        mProgressDialog.hide();
                                        Toast.makeText(getApplicationContext(),
                                                "No internet Access, Check your internet connection",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // getClass().equals matches TimeoutError itself only, not any
                                    // subclass.
                                    if (vError.getClass().equals(TimeoutError.class)) {
                                        mProgressDialog.hide();
                                        Toast.makeText(getApplicationContext(),
                                                "No internet connection.  Please connect to the internet and try again",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("request", request);
                        params.put("first_name", fname);
                        params.put("last_name", lname);
                        params.put("email", email);
                        params.put("password", paswrd);
                        params.put("phone", phone);
                        params.put("address", address);
                        params.put("login_type", typename);
                        return params;
                    }
                };
                int socketTimeout = 0;
                // DefaultRetryPolicy gets a 0 ms timeout, one retry and backoff 1.0. After a
                // failure the timeout grows by timeout times backoff, 0 + 0 × 1.0 = 0, so the
                // retry also uses 0.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                strRequest.setRetryPolicy(policy);
                strRequest.setShouldCache(false);
                queue.add(strRequest);
            }
        });
    }

    /**
     * Registration succeeded: back to the customer log-in screen, which is still open below.
     */
    void registered() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Every pending request is cancelled, so no callback reaches the finished screen. The
        // queue is then stopped and the dialog dismissed if still set.
        super.onDestroy();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
        if ((mProgressDialog != null)) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
