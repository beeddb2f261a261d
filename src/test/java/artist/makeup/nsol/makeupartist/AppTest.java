package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpHandler;

import webservice.WebServiceStub;

/**
 * Base of the app's tests: each test starts from the web-service stand-in's seed data and no
 * signed-in user, and drives the real screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startService() {
        // SingletonModel lives as long as the process, so a log-in in one test would otherwise
        // carry into the next. Every field is cleared here.
        WebServiceStub.start();
        SingletonModel model = SingletonModel.getSingletonModel();
        model.textData1 = model.textData2 = model.username = model.password = model.postby_value = null;
    }

    /** Runs the main looper, sleeping briefly for the network, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15-second ceiling: the test fails instead of hanging when the condition never holds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs callbacks already posted by Volley. The condition is therefore
            // checked at least once, even when the deadline has already passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The short sleep lets the network threads progress between idles.
            Thread.sleep(20);
        }
    }

    static void waitForDialogToHide() throws Exception {
        // Only the most recently created dialog is checked. An earlier one still showing is not
        // seen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hands the requests for one endpoint (its file name) to {@code instead}; the rest reach the stand-in. */
    static HttpHandler intercept(final String endpoint, final HttpHandler instead) {
        // The handler is read from the system properties each time, so intercepts stack. A later
        // call wraps this one, and the handler returned is the one that was in place before.
        final HttpHandler stub = (HttpHandler) System.getProperties().get(WebServiceStub.CURRENT);
        System.getProperties().put(WebServiceStub.CURRENT, (HttpHandler) ex ->
                (ex.getRequestURI().getPath().endsWith("/" + endpoint) ? instead : stub).handle(ex));
        return stub;
    }

    /** Answers one endpoint with this status and body, as a failing or garbled server would. */
    static void answer(String endpoint, final int status, final String body) {
        intercept(endpoint, ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body follows, while 0 would mean a chunked
            // body of unknown length.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
    }

    /** Holds the endpoint's answers until the returned latch is counted down; others are served meanwhile. */
    static CountDownLatch hold(String endpoint, final CountDownLatch asked) {
        final CountDownLatch release = new CountDownLatch(1);
        // A one-element array lets the lambda reach the handler that intercept returns only after
        // the lambda is built.
        final HttpHandler[] stub = new HttpHandler[1];
        stub[0] = intercept(endpoint, ex -> {
            asked.countDown();
            // The answer is sent from a new thread so handle returns at once and other endpoints
            // are served while this one waits.
            new Thread(() -> {
                try {
                    release.await();
                    stub[0].handle(ex);
                } catch (Exception e) {
                    // Thrown on the helper thread, not the test's thread.
                    throw new IllegalStateException(e);
                }
            }).start();
        });
        return release;
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * The user leaves a screen while its answer from {@code endpoint} is on the way: {@code open}
     * sends the request, {@code leave} closes the screen, and then the answer arrives. Nothing may
     * throw while the main looper runs on.
     */
    static void leaveBeforeAnswer(String endpoint, Step open, Step leave) throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = hold(endpoint, asked);
        open.run();
        // Waits until the request has reached the server, so leaving happens while it is in
        // flight, not before it was sent.
        assertTrue(endpoint, asked.await(10, TimeUnit.SECONDS));
        leave.run();
        // Released only after leaving, so the answer arrives for a screen that is gone.
        release.countDown();
        // One fixed second of looper running, with no condition: the step passes if nothing threw
        // meanwhile.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity that {@code from} starts next and launches it with that intent. */
    static Activity follow(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        // Robolectric only records a started activity, so a new instance of the recorded class is
        // launched here with that intent.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Intent nextIntent(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs in from the start screen, as the user would: MainActivity, the login screen, Navigation. */
    static Navigation login(String type, String user, String password) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Any type other than "artist" takes the customer widgets.
        click(main, type.equals("artist") ? R.id.btn_artist : R.id.btn_customer);
        Activity login = follow(main);
        type(login, type.equals("artist") ? R.id.et_artemail : R.id.et_uname, user);
        type(login, R.id.et_pass, password);
        click(login, type.equals("artist") ? R.id.sing_inartist : R.id.sing_incustomer);
        // The cast fails unless the log-in screen starts Navigation next.
        return (Navigation) follow(login);
    }

    /** Clicks a hub button and lets the hub swap its page in. */
    static void swap(Navigation nav, int button) {
        click(nav, button);
        // Idling runs what the click posted, so the new page is in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that the hub put into main_fragment_container. */
    static Fragment page(Navigation nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Waits until the current page's list has its adapter, and returns that list. */
    static ListView pageList(final Navigation nav, final int id) throws Exception {
        waitFor(() -> page(nav) != null && page(nav).getView() != null
                && ((ListView) page(nav).getView().findViewById(id)).getAdapter() != null);
        return (ListView) page(nav).getView().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under {@code root} that shows exactly this text, or null. */
    static TextView findText(View root, String text) {
        // contentEquals compares the characters, so styled text with the same content matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order: the first match wins.
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }
}
