/*
 * Covers the job-detail screens Viewjob and Viewdetails, the Viewproposal list, the BidImages
 * gallery and the PayPal payment page. Tests reach them either through hub lists after login or by
 * launching them directly with a Jobid or bidid extra. Rows are built through the list adapters,
 * not read from laid-out children, and results are checked through shown text, view visibility,
 * recorded intents and the image slider dialog. The payment page is fetched over HTTP, because the
 * WebView only records the URL it was given.
 */
package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/** Jobs 17 and 18: a job's details, its proposals, a bid's images, and award and pay. */
public class ProposalsTest extends AppTest {

    /**
     * This is the image folder prefix that slider URLs are compared against. Job and bid images
     * are expected to resolve to this base plus a file name.
     */
    static final String IMAGES = "http://beautyapp.example/images/";

    @Test
    public void customerViewsOwnJobFromMyJobs() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        click(nav, R.id.img_customer_myjob);
        ListView jobs = pageList(nav, R.id.listmyjob);
        // Customers open a job by tapping the row's title text, whereas the artist's browse list
        // below uses the linearMain area.
        row(jobs, "Bridal makeup for a June wedding").findViewById(R.id.txtview).performClick();
        Viewjob job = (Viewjob) follow(nav);
        assertEquals("1", job.getIntent().getStringExtra("Jobid"));
        // The proposal count arrives with the job's details, so waiting for it means the other
        // fields are filled too.
        waitFor(() -> shows(job, "2 Proposal Found"));
        // Each text is passed as the assertion message, so a failure names the text that is
        // missing.
        for (String text : new String[]{"Bridal makeup for a June wedding", "Open", "Approved", "Bridal Makeup",
                "£ 100-200", "06/14/25 09:00 AM", "2025-05-01", "Carol", "Bride and two bridesmaids, natural look."}) {
            assertTrue(text, shows(job, text));
        }
        assertEquals(View.VISIBLE, job.findViewById(R.id.horizontal_view).getVisibility());
        assertSlider(job, IMAGES + "job1a.png");

        click(job, R.id.viewprop_btn);
        // Only the intent is checked here; Viewproposal is not launched.
        Intent proposals = nextIntent(job);
        assertEquals(Viewproposal.class.getName(), proposals.getComponent().getClassName());
        assertEquals("1", proposals.getStringExtra("Jobid"));
    }

    @Test
    public void artistBrowsesToJobDetailsAndItsProposals() throws Exception {
        Navigation nav = login("artist", "anna", "anna123");
        click(nav, R.id.img_artist_browse);
        ListView jobs = pageList(nav, R.id.list_browse);
        row(jobs, "Bridal makeup for a June wedding").findViewById(R.id.linearMain).performClick();
        Viewdetails job = (Viewdetails) follow(nav);
        waitFor(() -> shows(job, "2 Proposal Found"));
        for (String text : new String[]{"Open", "Approved", "Bridal Makeup", "£ 100-200", "Carol"}) {
            assertTrue(text, shows(job, text));
        }
        assertSlider(job, IMAGES + "job1a.png");

        // The artist sees the proposals but can neither message nor award.
        click(job, R.id.viewprop_btn);
        Viewproposal proposals = (Viewproposal) follow(job);
        View row = loadedRow(proposals, 0);
        assertTrue(findText(row, "Anna") != null);
        // Whoever is viewing, postby_value holds "1" once job 1's proposals load, the same value
        // the poster's test sees.
        assertEquals("1", SingletonModel.getSingletonModel().postby_value);
        // The artist sees both action buttons hidden on a bid row.
        assertActions(row, View.GONE);
    }

    @Test
    public void posterSeesProposalsAndABidsImages() throws Exception {
        login("customer", "carol", "carol123");
        Viewproposal proposals = launch(Viewproposal.class, new Intent().putExtra("Jobid", "1"));
        // Row 1 is the second bid, Bella's, while row 0 is Anna's.
        View row = loadedRow(proposals, 1);
        assertEquals(2, proposals.listview.getAdapter().getCount());
        assertEquals("1", SingletonModel.getSingletonModel().postby_value);
        for (String text : new String[]{"Bella", "Price Quoted £120", "2025-05-03", "Happy to do a trial session first.", "Job Posted 1"}) {
            assertTrue(text, findText(row, text) != null);
        }
        assertActions(row, View.VISIBLE);

        // Tapping the row at position 1 opens BidImages for that bid, whose bidid extra is "2".
        proposals.listview.performItemClick(row, 1, 1);
        BidImages images = (BidImages) follow(proposals);
        assertEquals("2", images.getIntent().getStringExtra("bidid"));
        waitFor(() -> images.gridView.getAdapter() != null);
        assertEquals(1, images.gridView.getAdapter().getCount());
        // No view is passed, only position 0.
        images.gridView.performItemClick(null, 0, 0);
        assertEquals(IMAGES + "bid2a.png", shownSlider().getCurrentSlider().getUrl());
    }

    @Test
    public void failedAnswersHideTheDialog() throws Exception {
        SingletonModel.getSingletonModel().textData2 = "customer";
        // Viewjob and Viewdetails both use view_my_job.php, so one failing answer serves both
        // launches.
        answer("view_my_job.php", 500, "");
        launch(Viewjob.class, new Intent().putExtra("Jobid", "1"));
        waitForDialogToHide();
        launch(Viewdetails.class, new Intent().putExtra("Jobid", "1"));
        waitForDialogToHide();
        answer("my_job_proposals_images.php", 500, "");
        launch(BidImages.class, new Intent().putExtra("bidid", "2"));
        waitForDialogToHide();
    }

    @Test
    public void leavingBeforeTheAnswerIsSafe() throws Exception {
        SingletonModel.getSingletonModel().textData2 = "customer";
        // A one-slot array holds the controller because lambdas may capture only effectively final
        // variables. This lets the build lambda hand the screen to the teardown lambda.
        final ActivityController<?>[] screen = new ActivityController<?>[1];
        for (final Class<? extends Activity> cls : Arrays.asList(Viewjob.class, Viewdetails.class, BidImages.class)) {
            // BidImages loads from its own endpoint, while both job screens share view_my_job.php.
            // Every intent carries both Jobid and bidid, so one builder fits all three classes.
            leaveBeforeAnswer(cls == BidImages.class ? "my_job_proposals_images.php" : "view_my_job.php",
                    () -> screen[0] = Robolectric.buildActivity(cls, new Intent().putExtra("Jobid", "1").putExtra("bidid", "2")).setup(),
                    () -> screen[0].pause().stop().destroy());
        }
    }

    @Test
    public void posterMessagesTheArtistOrAwardsAndSeesTheUnpaidPaymentPage() throws Exception {
        login("customer", "carol", "carol123");
        Viewproposal proposals = launch(Viewproposal.class, new Intent().putExtra("Jobid", "1"));
        // Row 0 is Anna's bid, which is why the award below leads to her payment page.
        View row = loadedRow(proposals, 0);

        row.findViewById(R.id.snd_msg).performClick();
        Intent message = nextIntent(proposals);
        assertEquals(Messg.class.getName(), message.getComponent().getClassName());
        assertEquals("1", message.getStringExtra("jobid"));
        assertEquals("3", message.getStringExtra("toid"));

        row.findViewById(R.id.awardjob).performClick();
        PayPal pay = (PayPal) follow(proposals);
        assertEquals("anna-bridal-1", pay.getIntent().getStringExtra("slug"));
        // Robolectric's WebView renders nothing and only records the last loaded URL, which is why
        // the page is fetched separately.
        String url = shadowOf((WebView) pay.findViewById(R.id.webview_paypal)).getLastLoadedUrl();
        assertEquals("http://beautyapp.example/webservices/paypal.php?slug=anna-bridal-1", url);
        // The page is read over HTTP from the same URL to check who is being paid and that the
        // status is still unpaid.
        String page = fetch(url);
        assertTrue(page, page.contains("Artist: Anna Brown") && page.contains("Payment status: Unpaid"));
    }

    @Test
    public void anotherCustomerSeesNoActionsAndAJobWithoutBidsListsNone() throws Exception {
        login("customer", "dave", "dave123");
        Viewproposal others = launch(Viewproposal.class, new Intent().putExtra("Jobid", "1"));
        // Dave did not post job 1, so he gets no message or award buttons.
        assertActions(loadedRow(others, 0), View.GONE);

        Viewproposal own = launch(Viewproposal.class, new Intent().putExtra("Jobid", "3"));
        // For job 3, which has no bids, the screen shows a toast and sets an adapter with zero
        // rows rather than none.
        waitForToast("No proposals found");
        assertEquals("2", SingletonModel.getSingletonModel().postby_value);
        assertEquals(0, own.listview.getAdapter().getCount());
    }

    @Test
    public void closedJobHidesViewProposalsAndAJobWithoutImagesHasNoStrip() throws Exception {
        login("customer", "carol", "carol123");
        Viewjob closed = launch(Viewjob.class, new Intent().putExtra("Jobid", "2"));
        waitFor(() -> shows(closed, "Close"));
        assertTrue(shows(closed, "1 Proposal Found"));
        // A closed job hides the View Proposals button even though it has a proposal.
        assertEquals(View.GONE, closed.findViewById(R.id.viewprop_btn).getVisibility());
        Viewdetails details = launch(Viewdetails.class, new Intent().putExtra("Jobid", "2"));
        waitFor(() -> shows(details, "Close"));
        assertEquals(View.GONE, details.findViewById(R.id.viewprop_btn).getVisibility());

        Viewjob bare = launch(Viewjob.class, new Intent().putExtra("Jobid", "3"));
        waitFor(() -> shows(bare, "0 Proposal Found"));
        // Without images, Viewjob hides its strip but keeps View Proposals, while Viewdetails
        // reports the lack of images with a toast.
        assertEquals(View.GONE, bare.findViewById(R.id.horizontal_view).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.viewprop_btn).getVisibility());
        launch(Viewdetails.class, new Intent().putExtra("Jobid", "3"));
        waitForToast("No Job Images Found");
    }

    /** The row of the list that shows this text; fails when no row does. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Waits only for an adapter to exist, then builds row i. Callers pass an index they expect to
     * be loaded.
     */
    private static View loadedRow(Viewproposal proposals, int i) throws Exception {
        waitFor(() -> proposals.listview.getAdapter() != null);
        return proposals.listview.getAdapter().getView(i, null, proposals.listview);
    }

    /**
     * The message and award buttons must share the same visibility.
     */
    private static void assertActions(View row, int visibility) {
        assertEquals(visibility, row.findViewById(R.id.snd_msg).getVisibility());
        assertEquals(visibility, row.findViewById(R.id.awardjob).getVisibility());
    }

    /** Taps the first image of the job's strip; the slider opens on the first image. */
    private static void assertSlider(Activity job, String first) throws Exception {
        AdapterView<?> strip = (AdapterView<?>) job.findViewById(R.id.listview_view);
        waitFor(() -> strip.getAdapter() != null);
        assertEquals(2, strip.getAdapter().getCount());
        strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
        assertEquals(first, shownSlider().getCurrentSlider().getUrl());
    }

    /**
     * If no dialog was ever shown, getLatestDialog gives null and this fails with a
     * NullPointerException instead of an assertion.
     */
    private static SliderLayout shownSlider() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (SliderLayout) dialog.findViewById(R.id.slider);
    }

    /**
     * The "\A" delimiter makes Scanner return the whole stream as one token. An empty body makes
     * next() throw NoSuchElementException.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
