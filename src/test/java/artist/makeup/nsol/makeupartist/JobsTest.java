/*
 * Drives the customer and artist job screens end to end under Robolectric against the web
 * service's seed data: the MyJobs and MyBids pages, posting a job through the image picker,
 * editing a job, deleting its images, and answers that fail, arrive late or come after the user
 * has left. Each test logs in or launches a screen, waits for the asynchronous answers through the
 * base class's waitFor helpers, then checks row text, started intents and toasts. The private
 * helpers at the end build list rows, write picture files and drive the picker.
 */
package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gun0912.tedpicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Jobs 12 to 16: my jobs, my bids, posting a job, editing a job and deleting its images. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest extends AppTest {

    /**
     * Seed data gives carol two jobs, with job 2 in row 0 and job 1 in row 1. The list shows each
     * budget with a space after the pound sign.
     */
    @Test
    public void myJobsListsTheCustomersJobsAndOpensEditAndView() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        ListView list = openList(nav, R.id.img_customer_myjob);
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Birthday party makeup", "£ 50-100", "Closed");
        assertRow(list, 1, "Bridal makeup for a June wedding", "£ 100-200", "Open");

        // row builds a fresh row view from the adapter, so the click runs the listener the adapter
        // attached to that row's edit link.
        row(list, 1).findViewById(R.id.txtedit).performClick();
        assertOpens(nav, EditJobs.class, "1");
        row(list, 0).findViewById(R.id.txtview).performClick();
        assertOpens(nav, Viewjob.class, "2");
    }

    /**
     * The same two seed jobs appear for anna in the opposite order. Her rows keep the view link
     * but hide the edit link.
     */
    @Test
    public void myBidsListsTheArtistsBidsWithViewButNoEdit() throws Exception {
        Navigation nav = login("artist", "anna", "anna123");
        ListView list = openList(nav, R.id.img_artist_mybids);
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Bridal makeup for a June wedding", "£ 100-200", "Open");
        assertRow(list, 1, "Birthday party makeup", "£ 50-100", "Closed");
        View row = row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.txtedit).getVisibility());
        row.findViewById(R.id.txtview).performClick();
        assertOpens(nav, Viewjob.class, "2");
    }

    @Test
    public void customerPostsAJobWithUpToFiveImagesAndSeesItInMyJobs() throws Exception {
        // Six files against a limit of five: the picker returns all six, and the form keeps five
        // and toasts the limit.
        String[] files = {"p1.png", "p2.png", "p3.png", "p4.png", "p5.png", "p6.png"};
        for (String name : files) {
            picture(name);
        }
        Navigation nav = login("customer", "carol", "carol123");
        View form = openPostJobs(nav);
        ((TextView) form.findViewById(R.id.et_post_title)).setText("Prom makeup");
        ((Spinner) form.findViewById(R.id.spinner_post_category)).setSelection(3);
        // The date field opens a dialog, and its set button accepts the preselected moment. The
        // result must be two-digit parts followed by a 12-hour time, the same shape as "06/14/25
        // 09:00 AM" in the edit test.
        form.findViewById(R.id.et_post_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_time_set).performClick();
        String date = ((TextView) form.findViewById(R.id.et_post_date)).getText().toString();
        assertTrue(date.matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d [AP]M"));
        ((Spinner) form.findViewById(R.id.spinner_post_budget)).setSelection(4);
        ((TextView) form.findViewById(R.id.et_post_desc)).setText("Evening look");
        form.findViewById(R.id.tv_post_upload).performClick();
        // The picker was started through the hub activity, so its intent is read there and its
        // result is delivered there.
        pick(nav, files);
        assertEquals("You can select up to 5 images", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((ViewGroup) form.findViewById(R.id.post_photos_container)).getChildCount());
        // Runs anything still queued on the main looper before the post is sent.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.btn_post_job).performClick();
        waitForToast("Job posted successfully");
        ListView list = openList(nav, R.id.img_customer_myjob);
        // The new job takes row 0, and budget position 4 reads back as "Not Sure".
        assertRow(list, 0, "Prom makeup", "Not Sure", "Open");

        // The job was stored with its category, date, description and images: its edit screen shows them.
        row(list, 0).findViewById(R.id.txtedit).performClick();
        EditJobs edit = (EditJobs) follow(nav);
        // Images and category come from separate answers, so both are awaited; category position 3
        // reads back as "Party Makeup".
        waitFor(() -> images(edit) == 5 && "Party Makeup".equals(selected(edit, R.id.spinner_jobtitle)));
        assertEquals(date, text(edit, R.id.et_date_time));
        assertEquals("Evening look", text(edit, R.id.et_coverletter));
    }

    @Test
    public void editJobLoadsTheJobAndSavesChangesWithAPickedImage() throws Exception {
        picture("cheeks.png");
        Navigation nav = login("customer", "carol", "carol123");
        row(openList(nav, R.id.img_customer_myjob), 1).findViewById(R.id.txtedit).performClick();
        EditJobs edit = (EditJobs) follow(nav);
        // Seed job 1 has two images, and its budget's spinner text lacks the space that the list
        // shows.
        waitFor(() -> images(edit) == 2 && "Bridal Makeup".equals(selected(edit, R.id.spinner_jobtitle)));
        assertEquals("Bridal makeup for a June wedding", text(edit, R.id.et_bid));
        assertEquals("06/14/25 09:00 AM", text(edit, R.id.et_date_time));
        assertEquals("£100-200", selected(edit, R.id.spinner_budget));
        assertEquals("Open", selected(edit, R.id.spinner_jobstatus));

        type(edit, R.id.et_bid, "Bridal makeup for a July wedding");
        ((Spinner) edit.findViewById(R.id.spinner_budget)).setSelection(3);
        ((Spinner) edit.findViewById(R.id.spinner_jobstatus)).setSelection(1);
        // The picked image joins the two stored ones, so the reopened screen must show three.
        click(edit, R.id.tapupload);
        pick(edit, "cheeks.png");
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, R.id.btn_save);
        waitForToast("Job updated successfully");
        // Saving starts a new EditJobs for the same job, which loads the job again from the
        // service.
        EditJobs again = (EditJobs) follow(edit);
        waitFor(() -> images(again) == 3 && "Bridal Makeup".equals(selected(again, R.id.spinner_jobtitle)));
        assertEquals("Bridal makeup for a July wedding", text(again, R.id.et_bid));
        // Budget position 3 and status position 1 read back in the list as "£ 200+" and "Closed".
        assertRow(openList(nav, R.id.img_customer_myjob), 1, "Bridal makeup for a July wedding", "£ 200+", "Closed");
    }

    @Test
    public void editJobSelectsTheCategoryThatArrivesAfterTheJob() throws Exception {
        // Categories are held until the job's images have loaded, so the category spinner is
        // filled after the job; the job's category must still end up selected.
        CountDownLatch release = hold("categories.php", new CountDownLatch(1));
        EditJobs edit = launch(EditJobs.class, new Intent().putExtra("Jobid", "1"));
        waitFor(() -> images(edit) == 2);
        release.countDown();
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinner_jobtitle)).getAdapter() != null);
        // Idles once more after the adapter is set, so a selection posted to the looper is
        // applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bridal Makeup", selected(edit, R.id.spinner_jobtitle));
    }

    @Test
    public void failedAnswersHideTheDialog() throws Exception {
        EditJobs edit = launch(EditJobs.class, new Intent().putExtra("Jobid", "1"));
        waitForDialogToHide();
        // Each failing answer is installed only after the screen has loaded, so only the step that
        // follows fails. A 500 with an empty body must still hide the loading dialog.
        answer("job_edit.php", 500, "");
        click(edit, R.id.btn_save);
        waitForDialogToHide();
        // Neither the job's details nor its categories come: the screen stays usable.
        answer("view_my_job.php", 500, "");
        answer("categories.php", 500, "");
        launch(EditJobs.class, new Intent().putExtra("Jobid", "1"));
        waitForDialogToHide();

        // Login uses other endpoints, so it still succeeds while the list endpoint fails.
        Navigation nav = login("customer", "carol", "carol123");
        answer("customer_posted_jobs_list.php", 500, "");
        click(nav, R.id.img_customer_myjob);
        waitForDialogToHide();
        nav = login("artist", "anna", "anna123");
        answer("artist_bids.php", 500, "");
        click(nav, R.id.img_artist_mybids);
        waitForDialogToHide();
    }

    @Test
    public void leavingMyJobsOrMyBidsBeforeTheAnswerIsSafe() throws Exception {
        final Navigation customer = login("customer", "carol", "carol123");
        // The hub swaps to the browse page while the list answer is held. Once released, that
        // answer reaches a page no longer shown, and the looper must keep running without an
        // exception.
        leaveBeforeAnswer("customer_posted_jobs_list.php", () -> swap(customer, R.id.img_customer_myjob),
                () -> swap(customer, R.id.img_customer_browse));
        final Navigation artist = login("artist", "anna", "anna123");
        leaveBeforeAnswer("artist_bids.php", () -> swap(artist, R.id.img_artist_mybids),
                () -> swap(artist, R.id.img_artist_browse));
    }

    @Test
    public void deletingJobImagesGoesBackToTheEditScreenWithFewerImages() throws Exception {
        EditJobs edit = launch(EditJobs.class, new Intent().putExtra("Jobid", "1"));
        waitFor(() -> images(edit) == 2);
        click(edit, R.id.deletimages);
        DeleteJobImages delete = (DeleteJobImages) follow(edit);
        // The delete screen receives the job id under "job_idd" and shows its delete button only
        // once an image is chosen.
        assertEquals("1", delete.getIntent().getStringExtra("job_idd"));
        GridView grid = (GridView) delete.findViewById(R.id.delete_job_list);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, delete.findViewById(R.id.delete_job_btn).getVisibility());
        // Tapping the second image twice un-chooses it again.
        for (int i : new int[] {0, 1, 1}) {
            // getView builds the cell that performItemClick hands to the grid's listener.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        click(delete, R.id.delete_job_btn);
        waitForToast("Images deleted successfully");
        // Only image 0 stays chosen, so the edit screen that the delete screen starts shows one of
        // the two images.
        EditJobs back = (EditJobs) follow(delete);
        assertEquals("1", back.getIntent().getStringExtra("Jobid"));
        waitFor(() -> images(back) == 1);
    }

    @Test
    public void theServiceRefusesAnEmptyTitleAndItsMessageShows() throws Exception {
        Navigation nav = login("customer", "carol", "carol123");
        // Posts an empty form. The refusal text comes from the service, and the list keeps its two
        // seed jobs.
        openPostJobs(nav).findViewById(R.id.btn_post_job).performClick();
        waitForToast("Please enter job title");
        assertEquals(2, openList(nav, R.id.img_customer_myjob).getAdapter().getCount());

        EditJobs edit = launch(EditJobs.class, new Intent().putExtra("Jobid", "2"));
        waitFor(() -> "Birthday party makeup".equals(text(edit, R.id.et_bid)));
        type(edit, R.id.et_bid, "");
        click(edit, R.id.btn_save);
        waitForToast("Please enter job title");
        // The edit screen stays open after a refused save.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void eachBudgetCodeShowsItsBand() throws Exception {
        // Builds the MyJobs adapter directly, with codes 0 to 4 serving as titles, budgets and
        // ids, to check each budget code's label. The login type is set as a customer's, and
        // MainActivity supplies the context.
        SingletonModel.getSingletonModel().textData2 = "customer";
        Activity activity = launch(MainActivity.class, new Intent());
        ArrayList<String> codes = new ArrayList<>(), status = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            codes.add(String.valueOf(i));
            status.add("open");
        }
        ListView list = new ListView(activity);
        list.setAdapter(new CustomadpterMyjob(activity, codes, codes, status, codes));
        String[] bands = {"£ 0-50", "£ 50-100", "£ 100-200", "£ 200+", "Not Sure"};
        for (int i = 0; i < bands.length; i++) {
            // The status "open" must show capitalised.
            assertRow(list, i, codes.get(i), bands[i], "Open");
        }
    }

    /** Clicks the hub button and waits for the page's list, MyJobs or MyBids, to be filled. */
    private static ListView openList(Navigation nav, int button) throws Exception {
        // MyJobs and MyBids both keep their list under listmyjob, so one wait serves both pages.
        nav.findViewById(button).performClick();
        return pageList(nav, R.id.listmyjob);
    }

    /** Clicks the hub's post-jobs button and waits for the categories. */
    private static View openPostJobs(Navigation nav) throws Exception {
        nav.findViewById(R.id.img_customer_postjobs).performClick();
        // The page is returned only once its category spinner has an adapter, which happens after
        // the categories arrive.
        waitFor(() -> page(nav) != null && page(nav).getView() != null
                && ((Spinner) page(nav).getView().findViewById(R.id.spinner_post_category)).getAdapter() != null);
        return page(nav).getView();
    }

    private static void assertOpens(Activity from, Class<?> screen, String jobId) throws Exception {
        // Consumes the next started intent and checks its target and its Jobid.
        Intent intent = nextIntent(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(jobId, intent.getStringExtra("Jobid"));
    }

    private static View row(ListView list, int i) {
        // Passing null asks the adapter for a new view instead of a recycled one.
        return list.getAdapter().getView(i, null, list);
    }

    private static void assertRow(ListView list, int i, String title, String budget, String status) {
        View row = row(list, i);
        assertEquals(title, ((TextView) row.findViewById(R.id.titlemyjob)).getText().toString());
        assertEquals(budget, ((TextView) row.findViewById(R.id.txtbudget)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.txtstatus)).getText().toString());
    }

    /** Writes a small red PNG where the picker looks. */
    private static void picture(String name) throws Exception {
        // The public Pictures directory is where the picker looks for files; an 8 by 8 red image
        // is enough.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Drives the picker that {@code from} started: ticks the files, Done, and hands back its result. */
    private static void pick(Activity from, String... names) throws Exception {
        Intent started = nextIntent(from);
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
        ImagePickerActivity picker = launch(ImagePickerActivity.class, started);
        // Under the picker's content root, child 0 is the file list and child 1 the Done button.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            // Files are ticked by the name the list shows, so only the named ones are chosen.
            if (Arrays.asList(names).contains(files.getItemAtPosition(i))) {
                files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
            }
        }
        root.getChildAt(1).performClick();
        // Delivers the picker's result code and intent to from, as onActivityResult would receive
        // them.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int images(Activity edit) {
        // Counts the image views under selected_photos_container.
        return ((ViewGroup) edit.findViewById(R.id.selected_photos_container)).getChildCount();
    }

    private static Object selected(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
