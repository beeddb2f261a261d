/*
 * Start screen with two buttons, each of which opens its own log-in screen. A tap finishes this
 * activity, so the log-in screen does not lead back here.
 */
package artist.makeup.nsol.makeupartist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Start screen: the user picks artist or customer and the matching log-in opens with extra "Type".
 */
public class MainActivity extends AppCompatActivity {

    Button artist, customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        artist = (Button) findViewById(R.id.btn_artist);
        customer = (Button) findViewById(R.id.btn_customer);

        artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(MainActivity.this, LoginasArtist.class);
                ii.putExtra("Type", "artist");
                startActivity(ii);
                // finish takes the start screen off the back stack, so Back from the log-in does
                // not return to it.
                finish();
            }
        });
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(MainActivity.this, LoginCustomer.class);
                // LoginCustomer gets "customer" where the artist path sends "artist".
                ii.putExtra("Type", "customer");
                startActivity(ii);
                finish();
            }
        });
    }
}
