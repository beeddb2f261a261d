/*
 * Tests the message flow from both sides: the inbox page inside the Navigation hub, opening a
 * conversation in Messg, sending, the unread marker, the fab reload, and failures or leaving
 * before an answer. Because sends change the stubbed server's state, one account's message later
 * shows in the other account's inbox or conversation within the same test. Conversations are
 * compared as one joined string of "me:"/"other:" rows, built from each row's gravity, so order,
 * side and text are checked in a single assertion.
 */
package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

/** Job 11: the inbox, reading a conversation, sending, the fab. */
public class MessagesTest extends AppTest {

    @Test
    public void customerReadsAConversationFromTheInbox() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        // Clicking the message button swaps the inbox page into the hub; openInbox returns once
        // its list has an adapter.
        ListView inbox = openInbox(nav, R.id.img_customer_message);
        waitForToast("Successfully Found Messages");
        assertEquals(1, inbox.getCount());
        View row = inbox.getAdapter().getView(0, null, inbox);
        assertEquals("Bridal makeup for a June wedding", text(row, R.id.chatText));
        assertEquals("Yes, I am free that day.", text(row, R.id.messagetxt));
        // A visible image_new marks the conversation as unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_new).getVisibility());

        // The inbox's item listener starts Messg with the other party's id in "toid" and the job
        // id in "jobid".
        inbox.performItemClick(row, 0, 0);
        Intent open = nextIntent(nav);
        assertEquals(Messg.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("toid"));
        assertEquals("1", open.getStringExtra("jobid"));
        // The intent is launched by hand so the chat opens with exactly the extras the inbox gave
        // it.
        Messg chat = launch(Messg.class, open);
        // Oldest first; Carol's own message on the right, Anna's on the left, under Anna's name.
        assertConversation(chat, "me:Hi Anna, are you free on the 14th of June?", "other:Yes, I am free that day.");
        assertEquals("Anna Brown", text(chat.getWindow().getDecorView(), R.id.sender_name));

        // Back in the inbox, the list is reloaded and the conversation is no longer marked new.
        shadowOf(nav).receiveResult(open, Activity.RESULT_CANCELED, null);
        inbox = openInbox(nav, 0);
        assertEquals(View.GONE, inbox.getAdapter().getView(0, null, inbox).findViewById(R.id.image_new).getVisibility());
    }

    @Test
    public void leavingTheInboxBeforeItsAnswerOrAFailedAnswerIsSafe() throws Exception {
        // The inbox request is started by swapping to messages, then left by swapping to browse
        // before its answer arrives.
        final Navigation nav = login("customer", "carol", "carol123");
        leaveBeforeAnswer("inbox.php", () -> swap(nav, R.id.img_customer_message),
                () -> swap(nav, R.id.img_customer_browse));
        // A failed inbox answer must still end the progress dialog.
        answer("inbox.php", 500, "");
        swap(nav, R.id.img_customer_message);
        waitForDialogToHide();

        // A conversation that neither loads nor sends leaves the chat usable.
        answer("inbox_detail.php", 500, "");
        // Both the conversation load and the send fail, and the chat must still close its dialog.
        answer("send_messsage.php", 500, "");
        Messg chat = launch(Messg.class, new Intent().putExtra("toid", "3").putExtra("jobid", "1"));
        type(chat, R.id.editText_Post_Msg, "Hello?");
        click(chat, R.id.chatSendButton);
        waitForDialogToHide();
    }

    @Test
    public void customerSendsAndTheArtistSeesItInHerInbox() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        ListView inbox = openInbox(nav, R.id.img_customer_message);
        inbox.performItemClick(inbox.getAdapter().getView(0, null, inbox), 0, 0);
        Messg chat = (Messg) follow(nav);
        assertConversation(chat, "me:Hi Anna, are you free on the 14th of June?", "other:Yes, I am free that day.");

        // Non-ASCII letters and embedded quotes check that the text survives sending and the
        // reload unchanged.
        type(chat, R.id.editText_Post_Msg, "Merci, à bientôt \"Anna\"!");
        click(chat, R.id.chatSendButton);
        // The input is cleared right after the click, before the server has answered.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.editText_Post_Msg));
        waitForToast("Message sent successfully");
        assertConversation(chat, "me:Hi Anna, are you free on the 14th of June?", "other:Yes, I am free that day.",
                "me:Merci, à bientôt \"Anna\"!");

        // The artist logs in within the same test and sees the server state the customer's send
        // changed, marked unread again.
        Navigation anna = login("artist", "anna@example.com", "anna123");
        inbox = openInbox(anna, R.id.img_artist_message);
        View row = inbox.getAdapter().getView(0, null, inbox);
        assertEquals("Merci, à bientôt \"Anna\"!", text(row, R.id.messagetxt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_new).getVisibility());
    }

    @Test
    public void emptyMessageSendsNothingAndTheFabShowsTheReply() throws Exception {
        login("customer", "carol", "carol123");
        Messg carol = launch(Messg.class, new Intent().putExtra("toid", "3").putExtra("jobid", "1"));
        assertConversation(carol, "me:Hi Anna, are you free on the 14th of June?", "other:Yes, I am free that day.");
        // Send with an empty field; the later rows prove no empty message was added.
        click(carol, R.id.chatSendButton);

        // Anna answers from her side; Carol's fab brings the answer in, once, on the left, and no
        // empty message of Carol's.
        login("artist", "anna@example.com", "anna123");
        // From the artist's side "toid" is the customer's id, so the same two messages appear with
        // their sides swapped.
        Messg anna = launch(Messg.class, new Intent().putExtra("toid", "1").putExtra("jobid", "1"));
        assertConversation(anna, "other:Hi Anna, are you free on the 14th of June?", "me:Yes, I am free that day.");
        type(anna, R.id.editText_Post_Msg, "Shall we meet at 9?");
        click(anna, R.id.chatSendButton);
        waitForToast("Message sent successfully");

        // The fab reloads the conversation; the second click proves the new reply is not appended
        // twice.
        click(carol, R.id.fab);
        assertConversation(carol, "me:Hi Anna, are you free on the 14th of June?", "other:Yes, I am free that day.",
                "other:Shall we meet at 9?");
        click(carol, R.id.fab);
        assertConversation(carol, "me:Hi Anna, are you free on the 14th of June?", "other:Yes, I am free that day.",
                "other:Shall we meet at 9?");
    }

    /** Clicks the hub's message button (0: none) and waits for the inbox page's list. */
    private static ListView openInbox(final Navigation nav, int button) throws Exception {
        // 0 means no button is clicked, for when the inbox page is already showing.
        if (button != 0) {
            nav.findViewById(button).performClick();
        }
        // The one-element array carries the found list out of the polling lambda.
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            Object page = page(nav);
            // During a swap the hub may still show another page or a Messages page without a view,
            // so both are checked before looking up the list.
            list[0] = page instanceof Messages && ((Messages) page).getView() != null
                    ? (ListView) ((Messages) page).getView().findViewById(R.id.listmessages) : null;
            // The list view alone is not enough; the wait lasts until an adapter has been set.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** Waits until the conversation shows exactly these rows, each "me:" or "other:" then its text. */
    private static void assertConversation(Messg chat, String... expected) throws Exception {
        // A new row list is built on every poll, so the wait sees the adapter's current contents.
        final ListView list = (ListView) chat.findViewById(R.id.messagesContainer);
        final String want = String.join("\n", expected);
        // When waitFor gives up with an AssertionError, assertEquals repeats the check so the
        // failure shows the expected and actual rows.
        try {
            waitFor(() -> want.equals(rows(list)));
        } catch (AssertionError e) {
            assertEquals(want, rows(list));
        }
    }

    /**
     * Builds one line per adapter row, "me:" when chat_row's horizontal gravity is RIGHT and
     * "other:" otherwise, then the message text; a right row "a" and a left row "b" give
     * "me:a\nother:b".
     */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // A list without an adapter yields the empty string instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Masking keeps only the horizontal bits, so RIGHT combined with a vertical gravity
            // still counts as an own message.
            boolean right = (((LinearLayout) row.findViewById(R.id.chat_row)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            out.append(i > 0 ? "\n" : "").append(right ? "me:" : "other:").append(text(row, R.id.chat_message));
        }
        return out.toString();
    }

}
