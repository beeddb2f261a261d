/*
 * Shows the artist's dashboard and routes each tap on its image buttons. Buttons for in-app
 * sections swap a fragment into the activity's main_fragment_container. The profile button starts
 * ArtistProfile with the id held in the shared SingletonModel. The four social icons open a web
 * page through a browser intent. onCreateView makes this fragment the click listener for every
 * button, so onClick is the one dispatch point, keyed on view id.
 */
package artist.makeup.nsol.makeupartist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ArtistScrenFragment extends Fragment implements View.OnClickListener {


    /**
     * Rebuilt on each navigation tap, because a committed transaction cannot be committed a second
     * time.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Set from getActivity() when the view is created and used as the launch context for the
     * profile intent.
     */
    Context context;
    ImageView searchImg, profileImg, browseJobImg, myBidsImg, homeImg, messageImg, facebookImg, instagramImg, pintersetImg, twitterImg;

    ImageView Editpro;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_artist_scren, container, false);
        Editpro = (ImageView) rootView.findViewById(R.id.img_Edit_profile);
        homeImg = (ImageView) rootView.findViewById(R.id.img_artist_home);
        browseJobImg = (ImageView) rootView.findViewById(R.id.img_artist_browse);

        messageImg = (ImageView) rootView.findViewById(R.id.img_artist_message);
        searchImg = (ImageView) rootView.findViewById(R.id.img_artist_serach);
        profileImg = (ImageView) rootView.findViewById(R.id.img_artist_profile);
        myBidsImg = (ImageView) rootView.findViewById(R.id.img_artist_mybids);
        facebookImg = (ImageView) rootView.findViewById(R.id.img_artist_facebook);
        instagramImg = (ImageView) rootView.findViewById(R.id.img_artist_instagram);
        pintersetImg = (ImageView) rootView.findViewById(R.id.img_artist_pinster);
        twitterImg = (ImageView) rootView.findViewById(R.id.img_artist_twitter);


        // Every button shares this fragment as its listener and onClick tells them apart by view
        // id, so a new button needs both a listener here and a case in onClick.
        homeImg.setOnClickListener(this);
        browseJobImg.setOnClickListener(this);
        messageImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        profileImg.setOnClickListener(this);
        myBidsImg.setOnClickListener(this);
        facebookImg.setOnClickListener(this);
        instagramImg.setOnClickListener(this);
        pintersetImg.setOnClickListener(this);
        twitterImg.setOnClickListener(this);
        Editpro.setOnClickListener(this);


        return rootView;
    }

    /**
     * Hands the address to whichever app handles ACTION_VIEW for it, normally a browser;
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_artist_home:
                // replace removes whatever fragment sits in main_fragment_container and adds the
                // new one; with no addToBackStack call, Back does not return to this screen.
                fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.main_fragment_container, new HomePage()).commit();
                break;

            case R.id.img_artist_browse:
                fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.main_fragment_container, new Browse()).commit();
                break;

            case R.id.img_artist_message:
                fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.main_fragment_container, new Messages()).commit();
                break;

            // The search icon opens the same Browse fragment as the browse icon.
            case R.id.img_artist_serach:
                fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.main_fragment_container, new Browse()).commit();
                break;
            case R.id.img_artist_profile:
                // Whatever an earlier screen stored in textData1 of the shared singleton is passed
                // as the artist id under the key Art_id.
                String art = SingletonModel.getSingletonModel().textData1;
                Intent ii = new Intent(context, ArtistProfile.class);
                ii.putExtra("Art_id", art);
                startActivity(ii);
                break;
            case R.id.img_Edit_profile:
                fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.main_fragment_container, new Profile()).commit();
                break;
            // The social icons leave the app through goToUrl instead of swapping fragments.
            case R.id.img_artist_instagram:
                goToUrl("https://www.instagram.com/examplebrand/");
                break;
            case R.id.img_artist_twitter:
                goToUrl("https://twitter.com/examplebrand");
                break;
            case R.id.img_artist_pinster:
                goToUrl("https://uk.pinterest.com/examplebrand/");
                break;
            case R.id.img_artist_facebook:
                goToUrl("https://www.facebook.com/examplebrand/");
                break;
            case R.id.img_artist_mybids:
                fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.main_fragment_container, new MyBids()).commit();
                break;

            // Taps on any other view id are ignored.
            default:
                break;
        }


    }


}
