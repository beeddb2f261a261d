/*
 * Adapter that renders a list of image URLs as cells. Glide loads each bitmap at full size with
 * both memory and disk caching off, and a flip animation plays on the cell once it is built. A
 * long press shows the cell's URL in a toast.
 */
package artist.makeup.nsol.makeupartist;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CustomBrowseimages extends ArrayAdapter<String> {


    /**
     * An Activity, not a plain Context, because its layout inflater builds each row.
     */
    private final Activity context;
    ArrayList<String> imagesary;
    /**
     * Created fresh on each call and never stored as a view tag, so it only groups the row's view
     * for the callbacks below.
     */
    public class Holder
    {
        public NetworkImageView imageView;

    }
    public CustomBrowseimages(Activity context1, ArrayList<String> imagesarray) {

        super(context1,R.layout.viewitem,imagesarray);
        context=context1;
        imagesary=imagesarray;

    }

    @Override
    public View getView( final int position,  View convertView,  ViewGroup parent) {
        final Holder holder=new Holder();
        // A new row is inflated on every call; convertView is not reused.
        View rowView=context.getLayoutInflater().inflate(R.layout.viewitem,null,true);
        holder.imageView= (NetworkImageView) rowView.findViewById( R.id.btview);
        // SIZE_ORIGINAL decodes the image at its own pixel size, and with both caches off every
        // bind downloads and decodes it again.
        Glide
                .with(context)
                .load(Uri.parse(imagesary.get(position)))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        holder.imageView.setImageBitmap(bitmap);
                    }


                });
        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.flipping);
        anim.setTarget(holder.imageView);
       // 3000 ms overrides the duration set in the flipping animator resource.
       anim.setDuration(3000);
        anim.start();


        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // position is final, so the toast shows the URL of the cell that was pressed.
                String dispay=imagesary.get(position);
                Toast.makeText(getContext(),dispay,Toast.LENGTH_SHORT).show();

                return true;
            }
        });


         return rowView;
    }

}
