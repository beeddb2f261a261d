/*
 * Chat screen for one job between the signed-in user and another party: it loads the conversation
 * from the inbox-detail service into a list and posts typed messages to the send service. The user
 * id and login type come from SingletonModel, while the other party and the job come from the
 * launching Intent extras "toid" and "jobid". Showmessages fetches and renders the thread.
 * SendMesage posts the text and, on success, starts a fresh Showmessages so the list shows the
 * server's copy. Both tasks share chatHistory, adapter and messageText; chatHistory is only
 * touched in UI-thread callbacks.
 */
package artist.makeup.nsol.makeupartist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messg extends AppCompatActivity {

    private ListView messagesContainer;
    TextView sendername;
    private Button sendBtn;
    private EditText emojiMessageET;
    /**
     * Replaced with a new, empty ChatAdapter on every successful load, so displayMessage can only
     * be used after the first response has been rendered.
     */
    private ChatAdapter adapter;
    /**
     * Staging list that Showmessages.onPostExecute fills before copying into the adapter; both
     * click handlers also clear it, while the adapter holds what is on screen.
     */
    ArrayList<ChatMessage> chatHistory;
    private ProgressDialog mProgressDialog;
    JsonParser jsonParser = new JsonParser();
    String messages = "http://webhost.example/webservices/send_messsage.php?";
    String messages_detail = "http://webhost.example/webservices/inbox_detail.php?";
    EmojiconEditText editText_Messages;
    ListView lv;
    /**
     * The send button sets messageText before SendMesage starts, because that task's
     * doInBackground reads the field instead of taking an argument.
     */
    String to, from, messageText, job_id,userId,login_type;
    FloatingActionButton showmore;
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messg);
        showmore = (FloatingActionButton) findViewById(R.id.fab);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressDialog.setMessage("Loading Please Wait");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        sendername =(TextView)findViewById(R.id.sender_name);
        // textData1 and textData2 must already be set by an earlier screen; they become the sender
        // id and login type of every request here.
        userId = SingletonModel.getSingletonModel().textData1;
        login_type = SingletonModel.getSingletonModel().textData2;
        Intent intent = getIntent();
        to = intent.getStringExtra("toid");
        job_id = intent.getStringExtra("jobid");
        chatHistory = new ArrayList<>();
        initControls();
        // Initial load runs after initControls, so the list view exists when onPostExecute fills
        // it.
        new Showmessages().execute();

        showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // execute returns at once and the result arrives later on the UI thread, so the
                // clear below runs before the new response is parsed.
                new Showmessages().execute();
                chatHistory.clear();
            }
        });

    }

    private void initControls() {
        messagesContainer = (ListView) findViewById(R.id.messagesContainer);
        editText_Messages = (EmojiconEditText) findViewById(R.id.editText_Post_Msg);
        sendBtn = (Button) findViewById(R.id.chatSendButton);
        TextView meLabel = (TextView) findViewById(R.id.meLbl);
        TextView companionLabel = (TextView) findViewById(R.id.friendLabel);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);


        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // escapeJava turns control characters, double quotes, backslashes and every
                // non-ASCII character, including each half of an emoji's surrogate pair, into
                // backslash escapes. For example, a line break becomes a backslash followed by n,
                // so the server receives plain ASCII.
                messageText = StringEscapeUtils.escapeJava(editText_Messages.getText().toString());
                // isEmpty is true only for zero length, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(messageText)) {
                    return;
                } else {

                    new SendMesage().execute();
                    // Clearing the box right after execute does not affect the request, since
                    // messageText already holds the text.
                    editText_Messages.setText("");
                    chatHistory.clear();
                }

            }
        });

    }

    /**
     * Appends one message to the current adapter, refreshes the list and scrolls so the new row is
     * visible.
     */
    public void displayMessage(ChatMessage message) {
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    private void scroll() {
        // Selecting the last index brings the most recently added row into view.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class Showmessages extends AsyncTask<String, String, JSONObject> {

        int success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            String request = "android";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("request", request));
            nameValuePairs.add(new BasicNameValuePair("job_id", job_id));
            nameValuePairs.add(new BasicNameValuePair("user_id_from", userId));
            nameValuePairs.add(new BasicNameValuePair("user_id_to", to));
            nameValuePairs.add(new BasicNameValuePair("login_type", login_type));
            JSONObject obj = jsonParser.makeHttpRequest(messages_detail, "POST", nameValuePairs);
            return obj;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            try {
                // Rebuilt from this answer alone, so an earlier load still pending adds nothing twice.
                chatHistory.clear();
                JSONArray aa = json.getJSONArray("data");
                // The value is unused, but getString throws JSONException when the reply has no
                // "message", which skips rendering entirely.
                json.getString("message");
                // If any entry lacks one of the six keys read below, JSONException ends the loop
                // and the previous adapter stays on screen.
                for (int i = 0; i < aa.length(); i++) {
                    JSONObject jobb = aa.getJSONObject(i);
                    String profileimage = jobb.getString("profile_image");
                    String username = jobb.getString("from_user_name");
                    String created_at = jobb.getString("date");
                    String useridfrom = jobb.getString("from_id");
                    jobb.getString("job_id");
                    String message = jobb.getString("message");
                    // The sender decides the bubble side: rows whose from_id equals the signed-in
                    // user are marked as mine with id 122, and all others as the other party's
                    // with id 1.
                    if (userId.equals(useridfrom)) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setId(122);
                        chatMessage.setMe(true);
                        chatMessage.setphoto(profileimage);
                        chatMessage.setMessage(message);
                        chatMessage.setDate(created_at);
                        chatHistory.add(chatMessage);
                    } else {
                        // Each incoming row overwrites the header, so the last incoming row in the
                        // array decides the name shown.
                        sendername.setText(username);
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setId(1);
                        chatMessage.setMe(false);
                        chatMessage.setphoto(profileimage);
                        chatMessage.setMessage(message);
                        chatMessage.setDate(created_at);
                        chatHistory.add(chatMessage);
                    }
                }

                // A new empty adapter per load discards whatever the previous load displayed.
                adapter = new ChatAdapter(Messg.this, new ArrayList<ChatMessage>());
                messagesContainer.setAdapter(adapter);

                // Walking backwards shows the array's last element first. For data [a, b, c] the
                // list reads c, b, a, and the scroll ends on a, the response's first element.
                for (int k = chatHistory.size() - 1; k >= 0; k--) {
                    ChatMessage message = chatHistory.get(k);
                    displayMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class SendMesage extends AsyncTask<String, String, JSONObject> {
        int success;

        @Override
        protected void onPreExecute() {
            // The blocking dialog appears before the request, and onPostExecute hides it on both
            // the success and the failure path.
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            String request = "android";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("request", request));
            nameValuePairs.add(new BasicNameValuePair("job_id", job_id));
            nameValuePairs.add(new BasicNameValuePair("from_id", userId));
            nameValuePairs.add(new BasicNameValuePair("to_id", to));
            nameValuePairs.add(new BasicNameValuePair("message", messageText));
            nameValuePairs.add(new BasicNameValuePair("user_type", login_type));
            JSONObject obj = jsonParser.makeHttpRequest(messages, "POST", nameValuePairs);
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The broad catch also covers a null reply from a failed request, so the dialog is
            // hidden whatever happens.
            try {
                String message = jsonObject.getString("message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                mProgressDialog.hide();
                // The reload runs only when the reply had a "message"; it replaces the list with
                // the server's thread, including the new message.
                new Showmessages().execute();
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.hide();
            }
        }
    }
}
