package artist.makeup.nsol.makeupartist;

/**
 * One message of a conversation, as Messg reads it from inbox_detail.php.
 */
public class ChatMessage {

    private long id;
    /**
     * Defaults to false, so a message is drawn on the left unless setMe(true) is called.
     */
    private boolean isMe;
    private String photo;
    private String message;
    private String date;

    public void setId(long id) {
        this.id = id;
    }

    /** True when the signed-in user sent the message. */
    public boolean getIsme() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    public void setphoto(String photo) {
        this.photo = photo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
