package artist.makeup.nsol.makeupartist;

import android.content.Intent;
import android.os.Bundle;

/**
 * Artist registration: the registration form with the title from extra "Name". LoginasArtist
 * finished itself when it opened this screen, so a success opens it again.
 */
public class ArtistRegistartion extends Register {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getIntent().getStringExtra("Name"));
    }

    @Override
    void registered() {
        // Passes the same "Type" extra that MainActivity gives LoginasArtist. Finishing removes
        // the form from the back stack.
        Intent ii = new Intent(ArtistRegistartion.this, LoginasArtist.class);
        ii.putExtra("Type", "artist");
        startActivity(ii);
        finish();
    }
}
