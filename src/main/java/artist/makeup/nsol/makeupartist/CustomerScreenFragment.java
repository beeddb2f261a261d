/*
 * Shows the customer menu screen and connects its eleven image buttons to one click handler.
 * onCreateView inflates the layout, looks up each button and registers the fragment itself as the
 * listener for all of them. onClick then switches on the tapped view's id. Seven ids swap a new
 * screen fragment into the activity's main_fragment_container. The four social icons pass a web
 * address to goToUrl, which opens it in whatever app handles web links.
 */
package artist.makeup.nsol.makeupartist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CustomerScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreateView, so it is null before the view is created.
     */
    Context context;
    /**
     * Reassigned on every navigation tap, and each transaction is committed at once, so nothing
     * carries over between taps.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * Each of these ids must exist in fragment_screen, because findViewById returns null for a
     * missing id and the setOnClickListener calls below would then throw.
     */
    ImageView homeImg, browseJobImg, messageImg, searchImg, profileImg, myJobsImg, postJobsImg, facebookImg, instagramImg, pintersetImg, twitterImg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_screen, container, false);

        homeImg =(ImageView)rootView.findViewById(R.id.img_customer_home);
        browseJobImg =(ImageView)rootView.findViewById(R.id.img_customer_browse);
        messageImg =(ImageView) rootView.findViewById(R.id.img_customer_message);
        searchImg =(ImageView) rootView.findViewById(R.id.img_customer_serach);
        profileImg =(ImageView) rootView.findViewById(R.id.img_customer_profile);
        myJobsImg =(ImageView) rootView.findViewById(R.id.img_customer_myjob);
        postJobsImg =(ImageView) rootView.findViewById(R.id.img_customer_postjobs);
        facebookImg =(ImageView) rootView.findViewById(R.id.img_customer_facebook);
        instagramImg =(ImageView) rootView.findViewById(R.id.img_customer_instagram);
        pintersetImg =(ImageView) rootView.findViewById(R.id.img_customer_pinterset);
        twitterImg =(ImageView) rootView.findViewById(R.id.img_customer_twitter);

        // All eleven buttons share this fragment as their listener, so onClick must tell them
        // apart by view id.
        homeImg.setOnClickListener(this);
        browseJobImg.setOnClickListener(this);
        messageImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        profileImg.setOnClickListener(this);
        myJobsImg.setOnClickListener(this);
        postJobsImg.setOnClickListener(this);
        facebookImg.setOnClickListener(this);
        instagramImg.setOnClickListener(this);
        pintersetImg.setOnClickListener(this);
        twitterImg.setOnClickListener(this);

        return rootView;
    }
    private void goToUrl(String url) {
        // ACTION_VIEW with an http(s) Uri lets the system pick a browser or app to show the page,
        // and startActivity throws ActivityNotFoundException if no app can handle it.
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
    @Override
    public void onClick(View v) {
        // Any id not listed here does nothing.
        switch (v.getId()){
            case R.id.img_customer_home:
                // replace removes whatever fragment is in main_fragment_container and adds a fresh
                // HomePage, and nothing is added to the back stack.
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new HomePage()).commit();
                break;
            case R.id.img_customer_browse:
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new Browse()).commit();
                break;
            case R.id.img_customer_message:
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new Messages()).commit();
                break;
            // The search icon opens the same Browse screen as the browse icon.
            case R.id.img_customer_serach:
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new Browse()).commit();
                break;
            case R.id.img_customer_profile:
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new Profile()).commit();
                break;
            case R.id.img_customer_myjob:
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new MyJobs()).commit();
                break;
            case R.id.img_customer_postjobs:
                fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container,new PostJobs()).commit();
                break;
            // The four social icons leave the fragment flow and open an outside profile page
            // through goToUrl.
            case R.id.img_customer_instagram:
                goToUrl ( "https://www.instagram.com/sampleaccount/");
                break;
            case R.id.img_customer_twitter:
                goToUrl ( "https://twitter.com/sampleaccount");
                break;
            case R.id.img_customer_pinterset:
                goToUrl ("https://uk.pinterest.com/sampleaccount/");
                break;
            case R.id.img_customer_facebook:
                goToUrl ( "https://www.facebook.com/sampleaccount/");
                break;
        }
    }
}
