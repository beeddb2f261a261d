/*
 * Lists artists for browsing: each row shows a user name, description, review count and a star
 * rating parsed from an average string, with a profile image loaded through Glide behind a
 * progress bar. Tapping the row's viewartist layout opens ArtistProfile with the artist id from
 * the same index. The description list passed to ArrayAdapter sets the row count, and the other
 * parallel lists are read at the same position.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

public class Customabrowsrartist extends ArrayAdapter<String> {
    /**
     * Parallel lists; entry i of each belongs to the artist in row i.
     */
    ArrayList<String> array_descrptn, array_uname, array_img, array_avg, array_countratng, array_artid;
    private final Activity context;
    private com.android.volley.toolbox.ImageLoader imageLoader;

    public Customabrowsrartist(Activity context1, ArrayList<String> arrdesc, ArrayList<String> arruname, ArrayList<String> arrimg, ArrayList<String> arravg, ArrayList<String> arrratng, ArrayList<String> arrrartid) {
        super(context1, R.layout.custombrowseartist, arrdesc);
        this.context = context1;

        this.array_descrptn = arrdesc;
        this.array_uname = arruname;
        this.array_img = arrimg;
        this.array_avg = arravg;
        this.array_countratng = arrratng;
        this.array_artid = arrrartid;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView = context.getLayoutInflater().inflate(R.layout.custombrowseartist, null, true);
        holder.tv = (TextView) rowView.findViewById(R.id.makeup);
        holder.tv1 = (TextView) rowView.findViewById(R.id.details);
        holder.tv2 = (TextView) rowView.findViewById(R.id.review);
        holder.viewartist = (LinearLayout) rowView.findViewById(R.id.viewartist);
        holder.rtbar= (RatingBar) rowView.findViewById(R.id.rating);
        holder.imageView = (ImageView) rowView.findViewById(R.id.smallimage);
        holder.circleprogress =(ProgressBar)rowView.findViewById(R.id.progressBar1);
        holder.tv.setText(array_uname.get(position));
        String average = array_avg.get(position);
        // The average must be a numeric string such as "4.5", which sets four and a half stars;
        // anything Float.parseFloat rejects throws NumberFormatException and the row is not built.
        float rating = Float.parseFloat(average);
        holder.rtbar.setRating(rating);
        // The cast requires the rating bar's progress drawable to be a layer list; layer 2 of the
        // standard one is the filled-star layer, which is tinted yellow here.
        LayerDrawable stars = (LayerDrawable) holder.rtbar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        holder.tv1.setText(array_descrptn.get(position));
        // A count of "12" is shown as "12 (Reviews)".
        holder.tv2.setText(array_countratng.get(position)+" (Reviews)");
        holder.circleprogress.setVisibility(View.VISIBLE);
        // Skipping the disk cache means the image is downloaded again unless Glide still holds it
        // in memory; imgnotfound shows in the meantime.
        Glide.with(context).load(array_img.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.imgnotfound)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.circleprogress.setVisibility(View.GONE);
                        // Success and failure both hide the bar; returning false lets Glide still
                        // update the image view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.circleprogress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imageView);

        holder.viewartist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aa = new Intent(v.getContext(),
                        ArtistProfile.class);
                // The id is looked up when the row is tapped, using the position captured when the
                // row was drawn.
                aa.putExtra("Art_id", array_artid.get(position));
                v.getContext().startActivity(aa);
            }
        });
        return rowView;
    }

    public class Holder {
        TextView tv, tv1, tv2,tv4,tv5,tv6,tv7,tv8,tv9,tv10;
        LinearLayout viewartist;
        ImageView imageView;
        ProgressBar circleprogress;
        RatingBar rtbar;
    }
}
