/*
 * Builds one list row per chat message from parallel lists of strings. The superclass gets the
 * image list, so the row count is that list's size. getView reads the same position from the
 * message, time, notification, status and chat status lists, so each of those must be at least as
 * long as the image list. Each row gets unescaped message text and a colour and badge chosen from
 * the two status flags. It also gets an avatar that Glide loads into the circular image view.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

public class Custommessages extends ArrayAdapter<String> {

    /**
     * Kept as an Activity rather than a plain Context because getView needs getLayoutInflater, and
     * Glide.with ties image loads to this activity's lifecycle.
     */
    private final Activity context;
    ArrayList<String> arraymesage;
    ArrayList<String> imagesary;
    ArrayList<String> arrayiamge;
    ArrayList<String> arraytime;
    ArrayList<String> arrayuserto;
    ArrayList<String> arrayuserfrom;
    ArrayList<String>  arraynotify;
    ArrayList<String> arrayjobid;
    ArrayList<String> arrastatus;
    ArrayList<String> chatarrastatus;

    public Custommessages(Activity context1, ArrayList<String> messagesarray,
                          ArrayList<String> imagesarray, ArrayList<String> timearay,
                          ArrayList<String> userrtoarray, ArrayList<String> userfromaray,
                          ArrayList<String> notfiarraay, ArrayList<String> jobidarray,
                          ArrayList<String> statusarray, ArrayList<String> chatstatusarray) {
        // The image list becomes the backing list, so getCount and the positions passed to getView
        // follow its size.
        super(context1, R.layout.viewmessages, imagesarray);
        context = context1;
        arraymesage = messagesarray;
        arrayiamge = imagesarray;
        arraytime = timearay;
        arrayuserto = userrtoarray;
        arrayuserfrom = userfromaray;
        arraynotify = notfiarraay;
        arrayjobid = jobidarray;
        arrastatus = statusarray;
        chatarrastatus = chatstatusarray;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and fills a new holder, and convertView is not used.
            final Holder holder = new Holder();

            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.viewmessages, null, true);

            holder.frame = (LinearLayout) rowView.findViewById(R.id.frami);
            holder.imageView = (CircleImageView) rowView.findViewById(R.id.circleView);
            holder.mesage = (EmojiconTextView) rowView.findViewById(R.id.messagetxt);
            holder.time = (TextView) rowView.findViewById(R.id.time);
            holder.tv3 = (TextView) rowView.findViewById(R.id.chatText);
            holder.showimage = (TextView) rowView.findViewById(R.id.image_new);


            // unescapeJava turns Java escape sequences, such as a backslash-u code, back into real
            // characters before the emoji text view shows them.
            holder.mesage.setText(StringEscapeUtils.unescapeJava(arraymesage.get(position)));
            holder.time.setText(arraytime.get(position));
            holder.tv3.setText(arraynotify.get(position));
            // A status of "0" gives the row a green background and shows the new badge, and any
            // other value gives white with the badge gone.
            if (arrastatus.get(position).equals("0")){
                holder.frame.setBackgroundColor(rowView.getResources().getColor(R.color.green));
                holder.showimage.setVisibility(View.VISIBLE);
            }
            else {
                holder.frame.setBackgroundColor(rowView.getResources().getColor(R.color.white));
                holder.showimage.setVisibility(View.GONE);
            }

            // This check runs after the one above and sets the same two properties, so the chat
            // status alone decides what shows; for example, status "0" with chat status "1" ends
            // up white with no badge.
            if (chatarrastatus.get(position).equals("0")){
                holder.frame.setBackgroundColor(rowView.getResources().getColor(R.color.green));
                holder.showimage.setVisibility(View.VISIBLE);
            }
            else {
                holder.frame.setBackgroundColor(rowView.getResources().getColor(R.color.white));
                holder.showimage.setVisibility(View.GONE);
            }
            // Disk and memory caching are both off, so each row fetches its image again, and the
            // bitmap is requested at 60 by 60 pixels before onResourceReady places it in the
            // holder's view.
            Glide.with(context)
                    .load(arrayiamge.get(position))

                    .asBitmap()

                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>(60, 60) {
                        @Override
                        public void onResourceReady(Bitmap  bitmap, GlideAnimation anim) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    });

            // A long press on the avatar shows that row's image address in a short toast.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), arrayiamge.get(position), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            return rowView;
        }

        /**
         * Groups one row's views so the anonymous Glide target and the listener can reach them,
         * and it is filled once per getView call.
         */
        public class Holder {
            CircleImageView imageView;
            EmojiconTextView mesage;
            LinearLayout frame;
            TextView time,showimage;
            TextView tv3;
    }
}
