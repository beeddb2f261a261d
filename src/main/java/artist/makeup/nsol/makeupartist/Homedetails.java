/*
 * Shows one project entry that HomePage passes as intent extras: its title, city, date,
 * description and two image addresses. The four text values go straight into TextViews, and Glide
 * loads the project image into the large view and the profile image into the small one.
 */
package artist.makeup.nsol.makeupartist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class Homedetails extends AppCompatActivity {

    /**
     * mainimg gets the project image and smalliamg gets the profile image.
     */
    ImageView mainimg, smalliamg;

    TextView recommededtxt, header, time, txtdetails, data;
    String typename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brial_makeup);
        // Read from the shared singleton, where LoginCustomer stores the login type.
        typename= SingletonModel.getSingletonModel().textData2;
        mainimg = (ImageView) findViewById(R.id.main_image);
        smalliamg = (ImageView) findViewById(R.id.small_image);
        recommededtxt = (TextView) findViewById(R.id.recomeedtxt);
        header = (TextView) findViewById(R.id.tvHeader);
        time = (TextView) findViewById(R.id.time);
        txtdetails = (TextView) findViewById(R.id.txt_details);


        // The extra keys must match the ones HomePage sets, including the spelling "deatils". A
        // missing key yields null, which TextView shows as empty text.
        Intent intent = getIntent();
        final String backimg = intent.getStringExtra("backimg");
        final String title = intent.getStringExtra("text");
        final String time1 = intent.getStringExtra("time");
        final String details = intent.getStringExtra("deatils");
        String simg = intent.getStringExtra("smallimg");
        String loc = intent.getStringExtra("location");

        recommededtxt.setText(title);
        // The header shows the city name, not the title.
        header.setText(loc);
        time.setText(time1);
        txtdetails.setText(details);

        // Both callbacks return false, which tells Glide the event was not handled, so it applies
        // its default behaviour: showing the image on success and its normal error handling on
        // failure.
        Glide.with(getApplicationContext()).load(backimg).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(mainimg);
        // Same handling for the profile image in the small view.
        Glide.with(getApplicationContext()).load(simg).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(smalliamg);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_homedetails, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }







}
