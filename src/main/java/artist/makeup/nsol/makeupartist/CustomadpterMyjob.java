/*
 * Shows the user's jobs as rows of title, budget band and status, with edit and view links that
 * open EditJobs or Viewjob with that row's job id. The amount list holds codes 0 to 4 that map to
 * fixed band labels, and the login type from SingletonModel decides whether the edit link is
 * shown. The title list sets the row count, so the other lists must be at least as long.
 */
package artist.makeup.nsol.makeupartist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomadpterMyjob extends ArrayAdapter<String> {

    ArrayList<String> jobtitle, amount, jobid, sattus;
    private final Activity context;
    /**
     * Read once when the adapter is created, so a later change in SingletonModel does not affect
     * an existing adapter.
     */
    String login_type = SingletonModel.getSingletonModel().textData2;
    /**
     * Kept as a field rather than a local, so a code outside 0 to 4 leaves the label set by the
     * previous row, or null before any row has set one.
     */
    String budget;

    public CustomadpterMyjob(Activity context1, ArrayList<String> title, ArrayList<String> jobamount, ArrayList<String> jobstatus, ArrayList<String> job_id) {
        super(context1, R.layout.layoutadaptermyjobs, title);
        this.context = context1;
        this.jobtitle = title;
        this.sattus = jobstatus;
        this.amount = jobamount;
        this.jobid = job_id;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView = context.getLayoutInflater().inflate(R.layout.layoutadaptermyjobs, null, true);
        holder.tv = (TextView) rowView.findViewById(R.id.titlemyjob);
        holder.tv1= (TextView) rowView.findViewById(R.id.txtbudget);
        holder.tv2= (TextView) rowView.findViewById(R.id.txtstatus);
        holder.tv3= (TextView) rowView.findViewById(R.id.txtedit);
        holder.tv4= (TextView) rowView.findViewById(R.id.txtview);
        holder.tv.setText(jobtitle.get(position));
      // Codes map to bands, for example "0" gives £ 0-50, "2" gives £ 100-200 and "4" gives Not
      // Sure.
      if (amount.get(position).equals("0")) {
            budget = "£ 0-50";
        } else if (amount.get(position).equals("1")) {
            budget = "£ 50-100";
        } else if (amount.get(position).equals("2")) {
            budget = "£ 100-200";
        } else if (amount.get(position).equals("3")) {
            budget = "£ 200+";
        } else if (amount.get(position).equals("4")) {
            budget = "Not Sure";
        }
        holder.tv1.setText(budget);
        if (sattus.get(position).equals("1")){
        }
        // Capitalises the first letter, so "pending" becomes "Pending"; an empty status throws
        // StringIndexOutOfBoundsException.
        String typee = sattus.get(position).substring(0,1).toUpperCase() + sattus.get(position).substring(1);
        holder.tv2.setText(typee);
        holder.tv.setTextSize(12);
        holder.tv1.setTextSize(12);
        holder.tv2.setTextSize(12);
        holder.tv3.setTextSize(12);
        holder.tv4.setTextSize(12);
        // Artists lose only the edit link; in that case the view link keeps whatever visibility
        // the layout gives it.
        if (login_type.equals("artist")){
            holder.tv3.setVisibility(View.GONE);
        }
        else{
            holder.tv3.setVisibility(View.VISIBLE);
            holder.tv4.setVisibility(View.VISIBLE);
        }

        holder.tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String job_id= jobid.get(position);
                Intent ii= new Intent(v.getContext(),
                        EditJobs.class);

                ii.putExtra("Jobid",job_id);
                v.getContext().startActivity(ii);
            }
        });

        holder.tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job id is read when the link is tapped, using the position captured when the
                // row was drawn.
                String job_id= jobid.get(position);
                Intent ii= new Intent(v.getContext(),
                        Viewjob.class);

                ii.putExtra("Jobid",job_id);
                v.getContext().startActivity(ii);
            }
        });

        return rowView;
    }

    public class Holder {
        TextView tv,tv1,tv2,tv3,tv4;

    }
}
