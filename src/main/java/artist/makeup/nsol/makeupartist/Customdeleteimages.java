/*
 * Shows one image per row for a list of image strings, loading each through Glide as a bitmap at
 * original size into the row's ImageView; the list given to ArrayAdapter sets the row count.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class Customdeleteimages extends ArrayAdapter<String> {
    ArrayList<String> imagesary;
    private Activity context;

    public Customdeleteimages(Activity context1, ArrayList<String> imagesarray) {
        super(context1, R.layout.deletview, imagesarray);
        this.context = context1;

        this.imagesary = imagesarray;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView = context.getLayoutInflater().inflate(R.layout.deletview, null, true);

        holder.imageView = (ImageView) rowView.findViewById(R.id.btview);


        if (imagesary.isEmpty()) {
            holder.imageView.setVisibility(View.GONE);
        }

        // Without the disk cache each image is fetched again unless Glide still holds it in
        // memory; the bitmap is set on the view by the callback rather than by Glide.
        Glide.with(context)
                .load(imagesary.get(position))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        holder.imageView.setImageBitmap(bitmap);
                    }
                });



        return rowView;
    }

    /**
     * Built per row so the load callback can reach that row's ImageView.
     */
    public class Holder {
        ImageView imageView;
        Button delete;
    }
}
