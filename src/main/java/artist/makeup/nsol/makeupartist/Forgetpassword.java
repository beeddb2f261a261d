/*
 * Sends a password-reset request for the email the user types and reports the server's reply as a
 * toast. onCreate sets up a Volley queue, reads the account type from the launching intent and
 * prepares a spinner dialog the user cannot cancel. Each tap on the reset button reads the email,
 * shows the spinner and posts three form fields. The success listener closes the screen unless the
 * server reports "0". The error listener only explains connection failures and timeouts. onDestroy
 * cancels whatever is still queued and releases the dialog.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgetpassword extends AppCompatActivity {
    Button resetpass;
  EditText  emailrec;
    /**
     * Fixed value sent as the "request" form field with every reset call.
     */
    String request="android";

    /**
     * emailtext is refreshed on each click before the request is queued, and logintype is set once
     * in onCreate; getParams reads both later, when Volley builds the body.
     */
    String emailtext,logintype,typename;
/**
 * The form fields travel in the POST body built by getParams, not appended to this address.
 */
String url="http://beautyapp.example/webservices/forget_password.php?";
    /**
     * Shown while a request is in flight; onDestroy sets it to null after dismissing it.
     */
    private ProgressDialog mProgressDialog;
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // One queue per activity instance, cancelled and stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());
        // LoginCustomer launches this screen with "customer" under this key; the value becomes the
        // login_type field.
        logintype = getIntent().getStringExtra("typee");

        resetpass=(Button)findViewById(R.id.reset);
        emailrec=(EditText)findViewById(R.id.recovery_email);




        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        // The later setIndeterminate(true) overrides the false set above, so the spinner animates
        // without a progress value.
        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so only the hide calls in the listeners or the dismiss in onDestroy
        // close it.
        mProgressDialog.setCancelable(false);


        resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured at click time, so editing the field after tapping does not change the
                // request already queued.
                emailtext=String.valueOf(emailrec.getText());
                mProgressDialog.show();
                StringRequest strRequest = new StringRequest(Request.Method.POST, url,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject jsonObject;
                                try {
                                    // A reply that is not JSON, or that lacks "success" or
                                    // "message", throws here and skips both toasts; the spinner is
                                    // still hidden below.
                                    jsonObject = new JSONObject(response);
                                    String sucess = jsonObject.getString("success");
                                    String message = jsonObject.getString("message");
                                    // success is compared as a string: "0" keeps the screen open
                                    // so the user can retry, and any other value, for example "1",
                                    // shows the message and finish() returns to the caller.
                                    if (sucess.equals("0"))
                                    {
                                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    }

                                    else {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }

                                catch (JSONException e) {
                                    e.printStackTrace();}
                                // Placed after the try/catch so the spinner goes away for both
                                // parsed and malformed replies.
                                mProgressDialog.hide();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError vError) {
                                mProgressDialog.hide();
                                // Only failures with no HTTP response get a message; an error
                                // status from the server just hides the spinner.
                                if(vError.networkResponse == null){
                                    if(vError instanceof NoConnectionError) {

                                        mProgressDialog.hide();
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "No internet Access, Check your internet connection",
                                                Toast.LENGTH_SHORT).show();}

                                    // An exact class match, so a subclass of TimeoutError would
                                    // not get this toast.
                                    if(vError.getClass().equals(TimeoutError.class)){
                                        mProgressDialog.hide();
                                        Toast.makeText(getApplicationContext(),
                                                "No internet connection.  Please connect to the internet and try again",
                                                Toast.LENGTH_LONG).show();
                                    }

                                }}} ) {
                    @Override
                    protected Map<String,String> getParams() {
                        Map<String,String> params = new HashMap<String, String>();

                        params.put("request", request);
                        params.put("login_type", logintype);
                        params.put("email", emailtext);

                        return params;
                    }


                };
                // Caching is off, so every tap reaches the server.
                strRequest.setShouldCache(false);
                queue.add(strRequest);




            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgetpassword, menu);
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
        // A filter that always returns true cancels every pending request, so no listener runs
        // after the activity is gone.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Stops the queue's worker threads before the dialog is dismissed and cleared.
        queue.stop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
