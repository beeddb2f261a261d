/*
 * Adapter that renders the job listings, one row per index across parallel string lists passed to
 * the constructor. The lists carry the title, artist name, details, budget code, date, proposal
 * count, makeup type, open state, image URL and job id. getView fills a freshly inflated row from
 * each list at position and maps the budget code to a price band. It also loads the thumbnail with
 * Glide while a spinner shows and makes a tap open Viewdetails with that row's job id. The row
 * count comes from the title list given to the superclass, so every other list must be at least as
 * long.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CustomBrowsejobAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    ArrayList<String> title;
    ArrayList<String> aw;
    ArrayList<String> openn;
    ArrayList<String> datee;
    ArrayList<String> priceof;
    ArrayList<String> detailss;
    ArrayList<String> imaages;
    ArrayList<String> viwzw;
    ArrayList<String> arrtio;
    ArrayList<String> propasls;
    /**
     * Shared across rows and set from the row's budget code just before it is shown.
     */
    String price;
    ArrayList<String> job_id;

    /**
     * The lists are stored by reference. The parameter order differs from the field order: open
     * goes to openn, artistname to arrtio, and viezw is shown as the makeup type.
     */
    public CustomBrowsejobAdapter(Activity context1, ArrayList<String> arraytext, ArrayList<String> date, ArrayList<String> price, ArrayList<String> arraydetails, ArrayList<String> imagesarray, ArrayList<String> awating, ArrayList<String> viezw, ArrayList<String> open, ArrayList<String> artistname, ArrayList<String> propsls, ArrayList<String> id)
    {
        // arraytext sizes the adapter, so getCount equals the number of titles.
        super(context1, R.layout.fragemtnslistview, arraytext);
        context=context1;
        title=arraytext;
        datee=date;
        priceof=price;
        detailss=arraydetails;
        imaages=imagesarray;
        viwzw=viezw;
        aw=awating;
        openn=open;
        arrtio=artistname;
        propasls=propsls;
        job_id=id;
    }
    public class Holder
    {
        public TextView tv;
        public TextView tv1;
        public TextView tv2;
        public ImageView imageView;
        public LinearLayout linearMain;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public TextView tv6;
        public TextView tv7;
        public TextView tv8;
        public TextView tv9;
        public TextView tv10;
        public TextView tv11;
        public ProgressBar circleprogress;



    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and row are built on every call; convertView is never reused.
        Holder holder = new Holder();
        View rowView = context.getLayoutInflater().inflate(R.layout.fragemtnslistview, null, true);
        holder.tv = (TextView) rowView.findViewById(R.id.makeuptitle);
        holder.tv1 = (TextView) rowView.findViewById(R.id.usertitlename);
        holder.tv2 = (TextView) rowView.findViewById(R.id.txt_details);
        holder.tv3= (TextView) rowView.findViewById(R.id.budget);
        holder.tv4= (TextView) rowView.findViewById(R.id.budgetrate);
        holder.tv5= (TextView) rowView.findViewById(R.id.dateee);
        holder.tv6= (TextView) rowView.findViewById(R.id.awaitng);
        holder.tv8= (TextView) rowView.findViewById(R.id.makeuptype);
        holder.tv10= (TextView) rowView.findViewById(R.id.openorclose);
        holder.tv11= (TextView) rowView.findViewById(R.id.poston);
        holder.linearMain = (LinearLayout) rowView.findViewById(R.id.linearMain);
        holder.imageView= (ImageView) rowView.findViewById( R.id.networkImageView);
        holder.circleprogress = (ProgressBar) rowView.findViewById(R.id.progressBar1);
        holder.tv.setText(title.get(position));
        holder.tv1.setText(arrtio.get(position));
        holder.tv2.setText(detailss.get(position));
        // Budget codes 0 to 4 map to text bands: for example "2" shows £ 100-200 and "4" shows Not
        // Sure. Any other code leaves price as an earlier row set it.
        if (priceof.get(position).equals("0")) {
            price = "£ 0-50";
        } else if (priceof.get(position).equals("1")) {
            price = "£ 50-100";
        } else if (priceof.get(position).equals("2")) {
            price = "£ 100-200";
        } else if (priceof.get(position).equals("3")) {
            price = "£ 200+";
        } else if (priceof.get(position).equals("4")) {
            price = "Not Sure";
        }
        holder.tv4.setText(price);
        // For example, a count of "3" shows "3 Proposal".
        holder.tv6.setText(propasls.get(position) + " Proposal");
        holder.tv8.setText(viwzw.get(position));
        holder.tv5.setText(datee.get(position));
        holder.tv10.setText(openn.get(position));
        holder.tv.setText(title.get(position));
        holder.tv.setTextSize(12);
        holder.tv1.setTextSize(12);
        holder.tv2.setTextSize(12);
        holder.tv3.setTextSize(12);
        holder.tv4.setTextSize(12);
        // The proposal count and the open state use 8 and the rest use 12; setTextSize(float)
        // takes scaled pixels.
        holder.tv6.setTextSize(8);
        holder.tv8.setTextSize(12);
        holder.tv5.setTextSize(12);
        holder.tv10.setTextSize(8);
        holder.tv11.setTextSize(12);
        try {
            // The spinner stays visible until one of the listener callbacks below fires.
            holder.circleprogress.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(imaages.get(position))
                    .placeholder(R.drawable.imgnotfound)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.circleprogress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.circleprogress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.imageView);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The whole row is the tap target, and position is final, so each row's listener reads its
        // own job id.
        holder.linearMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jobid=job_id.get(position);
                Intent ii=new Intent(v.getContext(),Viewdetails.class);
                // Viewdetails receives the id under the extra key Jobid.
                ii.putExtra("Jobid",jobid);
                v.getContext().startActivity(ii);
            }
        });
        return  rowView;
    }
}
