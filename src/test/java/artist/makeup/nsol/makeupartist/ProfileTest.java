/*
 * Drives the profile screens end to end under Robolectric for both roles. Each test logs in
 * through the shared AppTest helpers, opens the Profile page from a hub button with openProfile,
 * edits fields or portfolio images, and then checks the confirmation toast and what a later screen
 * loads back. The Config annotation applies NavigationTest's geocoder shadow to every test here.
 * Results reach the screens asynchronously, so the tests poll with waitFor and idle the main
 * Looper instead of asserting straight after a click.
 */
package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** Jobs 9 and 10: editing one's own profile, and deleting an artist's portfolio images. */
@Config(shadows = NavigationTest.GeocoderStandIn.class)
public class ProfileTest extends AppTest {

    /**
     * The artist logs in with an email address, where the customer test below uses a plain user
     * name.
     */
    @Test
    public void artistSavesProfileAndArtistProfileShowsIt() throws Exception {
        Navigation nav = login("artist", "bella@example.com", "bella123");
        View page = openProfile(nav, R.id.img_Edit_profile);
        // The form starts filled from the signed-in account, which shows that loading finished
        // before any edit is made.
        assertEquals("Bella", text(page, R.id.et_profile_fname));
        assertEquals("White", text(page, R.id.et_profile_lname));
        assertEquals("bella@example.com", text(page, R.id.et_profile_email));

        ((EditText) page.findViewById(R.id.et_profile_fname)).setText("Bea");
        ((EditText) page.findViewById(R.id.et_profile_about)).setText("Costume and theatre looks.");
        ((EditText) page.findViewById(R.id.et_profile_phone)).setText("07700900999");
        // The toast is awaited before navigating so that the save request has completed when the
        // artist profile loads.
        page.findViewById(R.id.btn_profile_save).performClick();
        waitForToast("Profile updated successfully");

        // The hub's own profile button shows what was saved.
        click(nav, R.id.img_artist_profile);
        final Activity profile = follow(nav);
        // "Bea White" joins the new first name with the unchanged last name, so it shows that the
        // save kept the fields that were not edited.
        waitFor(() -> shows(profile, "Bea White"));
        assertTrue(shows(profile, "Costume and theatre looks."));
        assertTrue(shows(profile, "07700900999"));
    }

    @Test
    public void customerSavesProfileWithoutAPortfolioPart() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        View page = openProfile(nav, R.id.img_customer_profile);
        assertEquals("Carol", text(page, R.id.et_profile_fname));
        assertEquals("1 High Street, London", text(page, R.id.et_profile_address));
        assertEquals("carolsmith", text(page, R.id.et_profile_twitter));
        // A customer's page hides both the delete-images button and the portfolio strip.
        assertEquals(View.GONE, page.findViewById(R.id.btn_profile_deleteimages).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listview_profile).getVisibility());

        ((EditText) page.findViewById(R.id.et_profile_address)).setText("9 New Road, Bath");
        page.findViewById(R.id.btn_profile_save).performClick();
        waitForToast("Profile updated successfully");

        // Opened again, the page loads the saved address from the service, other fields kept.
        page = openProfile(nav, R.id.img_customer_profile);
        assertEquals("9 New Road, Bath", text(page, R.id.et_profile_address));
        assertEquals("Smith", text(page, R.id.et_profile_lname));
    }

    @Test
    public void artistDeletesTwoPortfolioImages() throws Exception {
        Navigation nav = login("artist", "anna@example.com", "anna123");
        final View page = openProfile(nav, R.id.img_Edit_profile);
        final AdapterView<?> strip = (AdapterView<?>) page.findViewById(R.id.listview_profile);
        // Anna's portfolio starts with three images, and the strip fills only after its list
        // request answers.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 3);

        page.findViewById(R.id.btn_profile_deleteimages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records activities started for a result instead of running them, so the test
        // reads the recorded intent and launches DeleteImages itself.
        IntentForResult started = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(DeleteImages.class.getName(), started.intent.getComponent().getClassName());
        DeleteImages delete = launch(DeleteImages.class, started.intent);
        final AdapterView<?> grid = (AdapterView<?>) delete.findViewById(R.id.delete_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Idling after the adapter appears lets pending main-thread work such as layout run, so
        // that getChildAt returns the grid's item views.
        shadowOf(Looper.getMainLooper()).idle();

        // Delete appears only once a thumbnail is chosen; the first and third are chosen, and a
        // second tap un-chooses the second.
        assertEquals(View.GONE, delete.findViewById(R.id.deletbtn).getVisibility());
        // The taps toggle positions 0, 1, 2, then 1 again, so position 1 ends unchosen and only 0
        // and 2 are chosen. The position is also passed as the id.
        for (int i : new int[] {0, 1, 2, 1}) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals(View.VISIBLE, delete.findViewById(R.id.deletbtn).getVisibility());
        click(delete, R.id.deletbtn);
        waitForToast("Images deleted successfully");
        assertTrue(delete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());

        // Back in the profile page the strip reloads with only the untouched image.
        shadowOf(nav).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        waitFor(() -> strip.getAdapter().getCount() == 1);
        // The survivor is the middle image, the one tapped twice, which confirms that only
        // positions 0 and 2 were deleted.
        assertTrue(((String) strip.getAdapter().getItem(0)).endsWith("port2.png"));

        // The artist's profile shows the shorter portfolio.
        click(nav, R.id.img_artist_profile);
        ArtistProfile profile = (ArtistProfile) follow(nav);
        // This advances the main Looper's clock by three seconds, so tasks the profile page posts
        // with a delay run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final AdapterView<?> shown = (AdapterView<?>) profile.findViewById(R.id.listview);
        waitFor(() -> shown.getAdapter() != null);
        assertEquals(1, shown.getAdapter().getCount());
        assertTrue(((String) shown.getAdapter().getItem(0)).endsWith("port2.png"));
    }

    @Test
    public void failedAnswersHideTheDeleteScreensDialog() throws Exception {
        // The SingletonModel fields are set directly instead of through login before DeleteImages
        // is launched with an empty intent.
        SingletonModel.getSingletonModel().textData1 = "3";
        SingletonModel.getSingletonModel().textData2 = "artist";
        DeleteImages delete = launch(DeleteImages.class, new Intent());
        final AdapterView<?> grid = (AdapterView<?>) delete.findViewById(R.id.delete_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The failing answer for the delete call is set before the tap, so the dialog the delete
        // shows must also close when the request fails.
        answer("delete_artist_portfolio.php", 500, "");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(delete, R.id.deletbtn);
        waitForDialogToHide();

        // A second launch, this time with the list request failing, checks that the loading dialog
        // closes on that path too.
        answer("artist_portfolio.php", 500, "");
        launch(DeleteImages.class, new Intent());
        waitForDialogToHide();
    }

    /** Clicks the hub button that opens Profile and waits until it shows the user's first name. */
    private static View openProfile(Navigation nav, int button) throws Exception {
        click(nav, button);
        shadowOf(Looper.getMainLooper()).idle();
        final Profile profile = (Profile) page(nav);
        waitFor(() -> text(profile.getView(), R.id.et_profile_fname).length() > 0);
        return profile.getView();
    }

}
