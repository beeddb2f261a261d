/*
 * Renders one row per proposal from parallel string lists: name, details, posted text, the
 * artist's job count and the quoted price, plus a thumbnail loaded through Glide. Whether the
 * message and award links appear is decided from values held in SingletonModel, and tapping them
 * starts the Messg or PayPal screen with ids taken from the same row index. The name list sets the
 * row count, so every other list must be at least as long.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CustomProposals extends ArrayAdapter<String> {
    /**
     * Parallel lists: index i in each describes the proposal shown in row i.
     */
    ArrayList<String> fnamearr, imaagesarr, posted, budgetaar, dataarr, totalarr, idarr, jobid, slug, artjobcount;
    private final Activity context;
    private com.android.volley.toolbox.ImageLoader imageLoader;

    public CustomProposals(Activity context1, ArrayList<String> arrayfname, ArrayList<String> images_array, ArrayList<String> postedarray, ArrayList<String> arraybudget, ArrayList<String> dataarray, ArrayList<String> totalarray, ArrayList<String> idarray, ArrayList<String> joob_id, ArrayList<String> slug_new, ArrayList<String> art_job_count) {
        super(context1, R.layout.customviewproposal, arrayfname);
        this.context = context1;

        this.fnamearr = arrayfname;
        this.imaagesarr = images_array;
        this.posted = postedarray;
        this.budgetaar = arraybudget;
        this.dataarr = dataarray;
        this.totalarr = totalarray;
        this.idarr = idarray;
        this.jobid = joob_id;
        this.slug = slug_new;
        this.artjobcount=art_job_count;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView = context.getLayoutInflater().inflate(R.layout.customviewproposal, null, true);
        holder.tv = (TextView) rowView.findViewById(R.id.makeup);
        holder.tv1 = (TextView) rowView.findViewById(R.id.details);
        holder.tv2 = (TextView) rowView.findViewById(R.id.review);
        holder.tv3 = (TextView) rowView.findViewById(R.id.viewartistjob);
        holder.tv4 = (TextView) rowView.findViewById(R.id.budget);
        holder.tv5 = (TextView) rowView.findViewById(R.id.snd_msg);
        holder.tv6= (TextView) rowView.findViewById(R.id.awardjob);
        holder.imageView = (ImageView) rowView.findViewById(R.id.smallimage);

        holder.tv.setText(fnamearr.get(position));
        holder.tv1.setText(dataarr.get(position));
        holder.tv2.setText(posted.get(position));
        holder.tv3.setText("Job Posted "+artjobcount.get(position));
        String budget = budgetaar.get(position);
        // The raw budget string is shown after a pound sign, so "120" becomes "Price Quoted £120".
        holder.tv4.setText("Price Quoted £" + budget);


        // The try only catches exceptions thrown while the request is built, such as an
        // out-of-range index; load failures arrive later and are not seen here.
        try {
            Glide.with(context)
                    .load(imaagesarr.get(position))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        String viewawardid = SingletonModel.getSingletonModel().textData1;
        String postbymatch = SingletonModel.getSingletonModel().postby_value;

        // The message and award links show only when textData1 equals postby_value; a null
        // textData1 throws NullPointerException here.
        if (!viewawardid.equals(postbymatch)) {
            holder.tv6.setVisibility(View.GONE);
            holder.tv5.setVisibility(View.GONE);
        } else {
            holder.tv6.setVisibility(View.VISIBLE);
            holder.tv5.setVisibility(View.VISIBLE);
        }

        // This check runs after the first and overrides it: when textData2 is "artist" both links
        // are hidden whether or not the ids matched.
        if (SingletonModel.getSingletonModel().textData2.equals("artist")) {
            holder.tv6.setVisibility(View.GONE);
            holder.tv5.setVisibility(View.GONE);

        }
        holder.tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(v.getContext(),
                        Messg.class);
                // The job id and recipient id are read from the lists when the link is tapped,
                // using the position captured when the row was drawn.
                ii.putExtra("jobid",jobid.get(position));
                ii.putExtra("toid", idarr.get(position));
                v.getContext().startActivity(ii);
            }
        });

        holder.tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(v.getContext(),
                        PayPal.class);
                // PayPal receives only this row's slug, under the "slug" key.
                ii.putExtra("slug", slug.get(position));
                v.getContext().startActivity(ii);
            }
        });
        return rowView;
    }

    public class Holder {
        TextView tv, tv1, tv2, tv3, tv4,tv5,tv6;
        ImageView imageView;
    }
}
