/*
 * Feeds a list of home-page cards: each row shows the title, time and description from parallel
 * string lists at the same index, and loads a large background image and a small profile image
 * through Glide. The title list is handed to ArrayAdapter, so its size sets the row count, and
 * every other list read in getView must hold at least that many entries. A progress bar is shown
 * before each image load starts and hidden from that load's listener.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

public class CustomHomePage extends ArrayAdapter<String> {

    private Activity context;
    /**
     * Parallel lists indexed by row position; the entry at index i of each belongs to row i.
     */
    ArrayList<String> array_backimage, array_pfimg, array_loc, array_desc, array_time, array_title;


    /**
     * Argument order differs from field order: the background images come before the small
     * profile images, and time comes before location. The location list is
     * stored but no row reads it.
     */
    public CustomHomePage(Activity homepage, ArrayList<String> titlearray, ArrayList<String> backimagesarray, ArrayList<String> profileimagesarray, ArrayList<String> timearray, ArrayList<String> locactionarray, ArrayList<String> detailarray) {
        super(homepage, R.layout.customhomepage, titlearray);

        this.context = homepage;
        this.array_backimage = backimagesarray;
        this.array_pfimg = profileimagesarray;
        this.array_loc = locactionarray;
        this.array_desc = detailarray;
        this.array_time = timearray;
        this.array_title = titlearray;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();
        // A new row is inflated on every call and the recycled view argument is not reused; with a
        // null root the layout's own root view is returned and attachToRoot has no effect.
        View rowView = context.getLayoutInflater().inflate(R.layout.customhomepage, null, true);

        holder.tv = (TextView) rowView.findViewById(R.id.recomeedtxt);
        holder.tv2 = (TextView) rowView.findViewById(R.id.time);
        holder.tv3 = (TextView) rowView.findViewById(R.id.txt_details);


        holder.circleprogress =(ProgressBar)rowView.findViewById(R.id.progressBar1);

        holder.img = (ImageView) rowView.findViewById(R.id.main_image2);
        holder.imgs = (ImageView) rowView.findViewById(R.id.small_imageshow);

        holder.tv.setText(array_title.get(position));
        holder.tv2.setText(array_time.get(position));
        holder.tv3.setText(array_desc.get(position));
        // setTextSize with one argument uses sp units, so the title is 10sp and the time and
        // description are 7sp.
        holder.tv.setTextSize(10);
        holder.tv2.setTextSize(7);
        holder.tv3.setTextSize(7);


        // Both image requests use this one bar, so the first request to succeed or fail hides it,
        // even while the other is still loading.
        holder.circleprogress.setVisibility(View.VISIBLE);
       Glide.with(context).load(array_backimage.get(position)).placeholder(R.drawable.banner)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.circleprogress.setVisibility(View.GONE);
                        // Returning false leaves Glide's own handling in place, so Glide still
                        // updates the target view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.circleprogress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.img);
        holder.circleprogress.setVisibility(View.VISIBLE);
        // The profile image skips the disk cache, so it is fetched again whenever Glide does not
        // hold it in memory; until then the imgnotfound drawable shows.
        Glide.with(context).load(array_pfimg.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.imgnotfound)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.circleprogress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.circleprogress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imgs);

        return rowView;
    }

    /**
     * A new holder is built for each row and captured by the listeners, which use it to reach that
     * row's progress bar.
     */
    public class Holder {
        TextView tv, tv1, tv2, tv3, tv4;
        ImageView img, imgs;
        ProgressBar circleprogress;
    }
}
