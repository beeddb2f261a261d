/*
 * Shows the name and image passed as extras "p_name" and "prf_image". It then fills two containers
 * in one transaction: the artist or customer hub, picked by the login type in SingletonModel, and
 * HomePage as the first page. Glide loads the image into the circular view and shows imgnotfound
 * when loading fails.
 */
package artist.makeup.nsol.makeupartist;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The hub after log-in: the signed-in name and image, the artist or customer hub by login type,
 * and the page the hub buttons swap into main_fragment_container (HomePage first).
 */
public class Navigation extends AppCompatActivity {

    TextView p_name;
    CircleImageView prf_image;
    String name, image, login_type;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        p_name = (TextView) findViewById(R.id.nav_name);
        prf_image = (CircleImageView) findViewById(R.id.nav_image);

        // The name and image come from the starting intent; the login type comes from the shared
        // SingletonModel.
        name = getIntent().getStringExtra("p_name");
        image = getIntent().getStringExtra("prf_image");
        login_type = SingletonModel.getSingletonModel().textData2;

        p_name.setText(name);
        Glide.with(Navigation.this)
                .load(image)
                .asBitmap().error(R.drawable.imgnotfound)
                .into(prf_image);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Calling equals on the literal tolerates null, so a missing login type picks the customer
        // hub.
        if ("artist".equals(login_type)) {
            fragmentTransaction.replace(R.id.hub_fragment_container, new ArtistScrenFragment());
        } else {
            fragmentTransaction.replace(R.id.hub_fragment_container, new CustomerScreenFragment());
        }
        // Both replacements are committed together in a single transaction.
        fragmentTransaction.replace(R.id.main_fragment_container, new HomePage());
        fragmentTransaction.commit();
    }
}
