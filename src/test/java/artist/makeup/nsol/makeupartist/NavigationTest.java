package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** Jobs 5 to 8: the hub and its pages, the home feed, browse, and an artist's profile. */
@Config(shadows = NavigationTest.GeocoderStandIn.class)
public class NavigationTest extends AppTest {

    /**
     * Image addresses in the fixture data are this prefix plus a file name, as the detail and
     * slider checks expect.
     */
    static final String IMAGES = "http://beautyapp.example/images/";

    @Test
    public void artistHubSwapsEachPageAndOpensLinks() throws Exception {
        Navigation nav = login("artist", "anna@example.com", "anna123");
        // The hub fragment depends on the account type: artists get ArtistScrenFragment, customers
        // CustomerScreenFragment.
        assertTrue(hub(nav) instanceof ArtistScrenFragment);
        // Pairs of button id and expected page class; the browse and search buttons both open
        // Browse, and the last pair returns to HomePage.
        swapPages(nav, R.id.img_artist_browse, Browse.class, R.id.img_artist_serach, Browse.class,
                R.id.img_artist_message, Messages.class, R.id.img_Edit_profile, Profile.class,
                R.id.img_artist_mybids, MyBids.class, R.id.img_artist_home, HomePage.class);
        // Pairs of button id and the exact address each must ask to view.
        assertLinks(nav, R.id.img_artist_facebook, "https://www.facebook.com/examplebrand/",
                R.id.img_artist_instagram, "https://www.instagram.com/examplebrand/",
                R.id.img_artist_pinster, "https://uk.pinterest.com/examplebrand/",
                R.id.img_artist_twitter, "https://twitter.com/examplebrand");
    }

    @Test
    public void customerHubSwapsEachPageAndOpensLinks() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        assertTrue(hub(nav) instanceof CustomerScreenFragment);
        swapPages(nav, R.id.img_customer_browse, Browse.class, R.id.img_customer_serach, Browse.class,
                R.id.img_customer_message, Messages.class, R.id.img_customer_profile, Profile.class,
                R.id.img_customer_myjob, MyJobs.class, R.id.img_customer_postjobs, PostJobs.class,
                R.id.img_customer_home, HomePage.class);
        assertLinks(nav, R.id.img_customer_facebook, "https://www.facebook.com/sampleaccount/",
                R.id.img_customer_instagram, "https://www.instagram.com/sampleaccount/",
                R.id.img_customer_pinterset, "https://uk.pinterest.com/sampleaccount/",
                R.id.img_customer_twitter, "https://twitter.com/sampleaccount");
    }

    @Test
    public void homeFeedItemOpensItsDetails() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        // The home feed is the hub's first page, so its list can be awaited without clicking
        // anything.
        ListView list = waitForList(nav, R.id.list1, 2);
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "Summer bridal looks"));
        // Position 1 opens the second feed item, whose fields are checked on the detail screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Homedetails details = (Homedetails) follow(nav);
        for (String text : new String[]{"Leeds", "Halloween costume ideas", "2025-04-28", "Three costume looks that last all night."}) {
            assertTrue(text, shows(details, text));
        }
        // The detail screen receives its two image addresses as the "backimg" and "smallimg"
        // extras.
        assertEquals(IMAGES + "feed2.png", details.getIntent().getStringExtra("backimg"));
        assertEquals(IMAGES + "bella.png", details.getIntent().getStringExtra("smallimg"));
        // The URLs alone are not enough: both image views must end up with a drawable.
        waitFor(() -> details.mainimg.getDrawable() != null && details.smalliamg.getDrawable() != null);
    }

    @Test
    public void artistBrowsesOpenJobsAndOpensOne() throws Exception {
        Navigation nav = login("artist", "anna@example.com", "anna123");
        // For an artist, browse lists jobs; for a customer it lists artists.
        click(nav, R.id.img_artist_browse);
        ListView list = waitForList(nav, R.id.list_browse, 2);
        View row = list.getAdapter().getView(1, null, list);
        for (String text : new String[]{"Bridal makeup for a June wedding", "Carol", "Bridal Makeup", "£ 100-200",
                "2 Proposal", "Open", "06/14/25 09:00 AM"}) {
            assertNotNull(text, findText(row, text));
        }
        // The click goes to the row view itself, so the row's own listener, not the list's item
        // listener, must start Viewdetails.
        row.performClick();
        Intent intent = nextIntent(nav);
        assertEquals(Viewdetails.class.getName(), intent.getComponent().getClassName());
        // The job id travels under the key "Jobid", capitalised unlike the chat's "jobid".
        assertEquals("1", intent.getStringExtra("Jobid"));
    }

    @Test
    public void customerBrowsesArtistsAndOpensOne() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        click(nav, R.id.img_customer_browse);
        ListView list = waitForList(nav, R.id.list_browse, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(findText(row, "Anna Brown"));
        assertNotNull(findText(row, "12 (Reviews)"));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating)).getRating(), 0);
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = nextIntent(nav);
        assertEquals(ArtistProfile.class.getName(), intent.getComponent().getClassName());
        // The second artist row opens the profile with id "4" under "Art_id".
        assertEquals("4", intent.getStringExtra("Art_id"));
    }

    @Test
    public void artistProfileShowsDetailsPortfolioSliderMapAndLinks() throws Exception {
        // An artist's own profile button opens her profile.
        Navigation nav = login("artist", "anna@example.com", "anna123");
        click(nav, R.id.img_artist_profile);
        ArtistProfile profile = (ArtistProfile) follow(nav);
        waitFor(() -> shows(profile, "Anna Brown"));
        for (String text : new String[]{"07700900003", "anna@example.com", "12",
                "Bridal and party makeup artist, ten years of experience."}) {
            assertTrue(text, shows(profile, text));
        }
        Spinner categories = (Spinner) profile.findViewById(R.id.category);
        // Three categories; index 1 is the second in the artist's fixture.
        assertEquals(3, categories.getCount());
        assertEquals("Party Makeup", categories.getItemAtPosition(1));
        assertEquals(4.5f, profile.ratings.getRating(), 0);

        // The portfolio is asked for 3 s later; the strip shows the loaded thumbnails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waiting for a 64-pixel bitmap in item 2 means the last thumbnail has actually loaded,
        // not only that its row exists.
        HorizontialListView strip = profile.listview;
        waitFor(() -> strip.getChildCount() == 3 && thumbWidth(strip, 2) == 64);
        // Clicking a thumbnail opens a dialog with a slider; its pager adapter is an infinite
        // wrapper, so getRealAdapter gives the true count of 3.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        ViewPagerEx pager = (ViewPagerEx) ShadowDialog.getLatestDialog().findViewById(R.id.daimajia_slider_viewpager);
        SliderAdapter slides = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        assertEquals(3, slides.getCount());
        assertEquals(IMAGES + "port3.png", slides.getSliderView(2).getUrl());

        // The map is taken 6 s after it is ready and marks the geocoded address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 51.51 is the latitude GeocoderStandIn returns, so the marker came from geocoding.
        assertEquals(51.51, map(profile).getMarkers().get(0).getPosition().latitude, 0);
        // onMainThread records the thread of the last lookup; false means geocoding ran off the
        // main thread.
        assertFalse(GeocoderStandIn.onMainThread);
        // Thumbnail 0 still shows its loaded bitmap after the map step.
        assertEquals(64, thumbWidth(strip, 0));

        assertLinks(profile, R.id.insstaabtn, "https://www.instagram.com/anna.brown.mua");
    }

    @Test
    public void nullSocialHandlesShowTheirToast() throws Exception {
        // hold keeps the profile answer back until the latch is released, so buttons can be
        // clicked before any data has arrived.
        CountDownLatch release = hold("single_artist_view_profile.php", new CountDownLatch(1));
        ArtistProfile profile = launch(ArtistProfile.class, new Intent().putExtra("Art_id", "4"));
        // Before the profile has loaded, no button knows a link either.
        click(profile, R.id.twitter);
        assertEquals("No Twitter link Found", ShadowToast.getTextOfLatestToast());
        // Releasing the latch lets the profile of an artist with no social handles load.
        release.countDown();
        waitFor(() -> shows(profile, "Bella White"));
        click(profile, R.id.facebookbtn);
        assertEquals("No Facebook link Found", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.insstaabtn);
        assertEquals("No Instagram link Found", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.twitter);
        assertEquals("No Twitter link Found", ShadowToast.getTextOfLatestToast());
        // None of the four clicks started an activity.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void profileShowsWhenTheAddressCannotBeGeocoded() throws Exception {
        // Makes every lookup throw IOException; reset in finally because the flag is static and
        // would leak into later tests.
        GeocoderStandIn.down = true;
        try {
            ArtistProfile profile = launch(ArtistProfile.class, new Intent().putExtra("Art_id", "3"));
            waitFor(() -> shows(profile, "Anna Brown"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // No location permission: the map marks the fallback centre.
            assertEquals(55.3781, map(profile).getMarkers().get(0).getPosition().latitude, 0);
        } finally {
            GeocoderStandIn.down = false;
        }
    }

    @Test
    public void profileWithoutRatingsShowsNoStars() throws Exception {
        // A JSON null average rating, a count of "0" and handles given as the string "null" must
        // leave the screen working with zero stars.
        answer("single_artist_view_profile.php", 200, "{\"success\": \"1\", \"data\": {\"username\": \"Dana Grey\","
                + " \"phone\": \"\", \"email_address\": \"dana@example.com\", \"profile_image\": \"\", \"address\": \"\","
                + " \"avg_rating\": null, \"count_rating\": \"0\", \"about\": \"null\", \"twitter\": \"null\","
                + " \"instagram\": \"null\", \"facebook\": \"null\", \"art_cat\": [\"3\"]}}");
        ArtistProfile profile = launch(ArtistProfile.class, new Intent().putExtra("Art_id", "5"));
        waitFor(() -> shows(profile, "Dana Grey"));
        waitForDialogToHide();
        assertEquals(0f, profile.ratings.getRating(), 0);
    }

    @Test
    public void failedAnswersHideTheDialog() throws Exception {
        // A failed home feed answer right after log-in must still close the dialog.
        answer("artist_home.php", 500, "");
        login("customer", "carol", "carol123");
        waitForDialogToHide();
    }

    @Test
    public void leavingBeforeTheAnswerIsSafe() throws Exception {
        final Navigation[] nav = new Navigation[1];
        // The login happens inside the first action, so the array carries the hub out to the
        // leaving action.
        leaveBeforeAnswer("artist_home.php", () -> nav[0] = login("customer", "carol", "carol123"),
                () -> swap(nav[0], R.id.img_customer_browse));
        final ActivityController<?>[] profile = new ActivityController<?>[1];
        // The profile is built and set up as the starting action, then destroyed before its answer
        // arrives.
        leaveBeforeAnswer("single_artist_view_profile.php",
                () -> profile[0] = Robolectric.buildActivity(ArtistProfile.class, new Intent().putExtra("Art_id", "3")).setup(),
                () -> profile[0].pause().stop().destroy());
    }

    /** The device's geocoder: one place for every address, or no service at all. */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        /**
         * When true, every lookup throws instead of answering.
         */
        static boolean down;
        /**
         * Set on each lookup: true if it ran on the main thread.
         */
        static boolean onMainThread;

        /**
         * Every name gets the same one address, whatever max is asked for.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // A background thread has a different looper or none, so this is false there.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (down) {
                throw new IOException("Service not Available");
            }
            Address address = new Address(Locale.UK);
            address.setLatitude(51.51);
            address.setLongitude(-0.12);
            return Collections.singletonList(address);
        }
    }

    /** Clicks each hub button in turn (id, page class, ...), waiting for each page to load. */
    private static void swapPages(Navigation nav, Object... buttons) throws Exception {
        // The hub must start on HomePage before any button is clicked.
        assertTrue(page(nav) instanceof HomePage);
        // Steps two at a time over id and page class pairs.
        for (int i = 0; i < buttons.length; i += 2) {
            click(nav, (Integer) buttons[i]);
            // Running pending main-thread work commits the fragment swap before its class is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(buttons[i + 1], page(nav).getClass());
            // Waits until the latest dialog is closed, so the next click does not overlap the
            // previous page's loading.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private static Fragment hub(Navigation nav) {
        // The hub fragment sits in its own container, apart from the swapped pages.
        return nav.getSupportFragmentManager().findFragmentById(R.id.hub_fragment_container);
    }

    /** Clicks each social button (id, address, ...): each must ask to view its address. */
    private static void assertLinks(Activity activity, Object... buttons) {
        for (int i = 0; i < buttons.length; i += 2) {
            click(activity, (Integer) buttons[i]);
            // getNextStartedActivity also removes the intent from the queue, so each button's
            // intent is checked on its own.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(buttons[i + 1], intent.getDataString());
        }
    }

    private static ListView waitForList(Activity activity, int id, int rows) throws Exception {
        // The view is looked up afresh on each poll and the count must match exactly, so a list
        // that is still loading, or has extra rows, keeps the wait going.
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null
                && ((ListView) activity.findViewById(id)).getAdapter().getCount() == rows);
        return (ListView) activity.findViewById(id);
    }

    /** The width of the bitmap that the strip's item i shows, or 0. */
    private static int thumbWidth(HorizontialListView strip, int i) {
        // Gives 0 when the item shows no drawable or a drawable other than a bitmap.
        ImageView image = (ImageView) strip.getChildAt(i).findViewById(R.id.btview);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * map[0] is read right after getMapAsync, so this returns the map only when the callback runs
     * during that call, and null otherwise.
     */
    private static GoogleMap map(ArtistProfile profile) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) profile.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }
}
