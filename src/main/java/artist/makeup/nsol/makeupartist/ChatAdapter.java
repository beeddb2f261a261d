/*
 * Turns a list of ChatMessage into chat rows for a list view, placing and colouring each row by
 * getIsme and showing the unescaped text with its date. The list passed in is kept as the same
 * object, so add also appends to the caller's list. The list view redraws only after
 * notifyDataSetChanged.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Rows of a conversation: the signed-in user's messages on the right, the other side's on the left,
 * each with its own background.
 */
public class ChatAdapter extends BaseAdapter {

    private final List<ChatMessage> chatMessages;
    private final Activity context;

    /**
     * context must be an Activity, because getView uses its layout inflater.
     */
    public ChatAdapter(Activity context, List<ChatMessage> chatMessages) {
        this.context = context;
        this.chatMessages = chatMessages;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = getItem(position);
        // A recycled row keeps the gravity and colour of its previous message, so both branches
        // below set them again every time.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.chat_item, parent, false);
        }
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.chat_row);
        LinearLayout bubble = (LinearLayout) convertView.findViewById(R.id.chat_bubble);
        TextView message = (TextView) convertView.findViewById(R.id.chat_message);
        TextView date = (TextView) convertView.findViewById(R.id.chat_date);

        // Messg sends the text escaped with escapeJava.
        message.setText(StringEscapeUtils.unescapeJava(chatMessage.getMessage()));
        date.setText(chatMessage.getDate());
        if (chatMessage.getIsme()) {
            row.setGravity(Gravity.RIGHT);
            bubble.setBackgroundColor(context.getResources().getColor(R.color.chat_me_background));
        } else {
            row.setGravity(Gravity.LEFT);
            bubble.setBackgroundColor(context.getResources().getColor(R.color.chat_other_background));
        }
        return convertView;
    }

    /**
     * Does not notify observers; the caller must call notifyDataSetChanged for the new row to
     * appear.
     */
    public void add(ChatMessage message) {
        chatMessages.add(message);
    }
}
