/*
 * Drives the start screen, customer and artist log-in, remembered log-in, password recovery and
 * registration through Robolectric, using the AppTest helpers to launch activities, type, click
 * and check the intents they start, against stubbed server endpoints named after their scripts. A
 * successful log-in is checked both by the Navigation screen it opens and by the shared
 * SingletonModel fields it sets: textData1 gets a value tied to the account ("1" for the customer
 * fixture, "3" for the artist, "2" for the remembered one) and textData2 the account type.
 * Registration tests then log in with the new account, so the stubbed server keeps state within a
 * test.
 */
package artist.makeup.nsol.makeupartist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

/** Jobs 1 to 4: the start screen, log-in, remembered log-in, forgotten password, registration. */
public class LoginTest extends AppTest {

    @Test
    public void startScreenOpensEachLoginWithItsType() throws Exception {
        // A fresh start screen is launched for each half, so the customer path starts from an
        // activity that has not already been clicked.
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.btn_artist);
        // nextIntent only reads the started intent; follow, used below, also opens the target
        // activity so its own buttons can be clicked.
        Intent artist = nextIntent(main);
        assertEquals(LoginasArtist.class.getName(), artist.getComponent().getClassName());
        // The login screens learn their kind only from the "Type" extra, and it must be exactly
        // these lower-case strings.
        assertEquals("artist", artist.getStringExtra("Type"));

        main = launch(MainActivity.class, new Intent());
        click(main, R.id.btn_customer);
        Activity customer = follow(main);
        assertEquals("customer", customer.getIntent().getStringExtra("Type"));
        // The link to the other kind of login leads back to the start screen.
        click(customer, R.id.txt_loginas_artist);
        assertEquals(MainActivity.class.getName(), nextIntent(customer).getComponent().getClassName());
    }

    @Test
    public void customerLogsInToNavigation() throws Exception {
        // login returns the Navigation activity reached after a successful log-in; the header name
        // comes from the server's answer for this account.
        Navigation nav = login("customer", "carol", "carol123");
        assertEquals("Carol", ((TextView) nav.findViewById(R.id.nav_name)).getText().toString());
        assertEquals("1", SingletonModel.getSingletonModel().textData1);
        assertEquals("customer", SingletonModel.getSingletonModel().textData2);
    }

    @Test
    public void artistLogsInToNavigation() throws Exception {
        // No push token is ever stored: the log-in must still be sent.
        Navigation nav = login("artist", "anna@example.com", "anna123");
        assertEquals("Anna", ((TextView) nav.findViewById(R.id.nav_name)).getText().toString());
        assertEquals("3", SingletonModel.getSingletonModel().textData1);
        assertEquals("artist", SingletonModel.getSingletonModel().textData2);
    }

    @Test
    public void bothLogInsAreSentOverTls() throws Exception {
        // One entry per request to Login.php, recording whether that exchange arrived over HTTPS.
        final List<Boolean> overTls = new ArrayList<>();
        // The one-element array lets the wrapper lambda call the handler that intercept returns,
        // after assignment, so each request is still answered by it once its transport has been
        // recorded.
        final HttpHandler[] stub = new HttpHandler[1];
        stub[0] = intercept("Login.php", ex -> {
            overTls.add(ex instanceof HttpsExchange);
            stub[0].handle(ex);
        });
        login("customer", "carol", "carol123");
        login("artist", "anna@example.com", "anna123");
        // Exactly two log-ins, both over TLS, give "[true, true]"; a missed request or a plain
        // HTTP one changes the string.
        assertEquals("[true, true]", overTls.toString());
    }

    @Test
    public void failedOrGarbledAnswersHideTheDialog() throws Exception {
        // A 500 with an empty body drives the failure path; further down a 200 carrying HTML
        // instead of the expected data drives the unparseable path.
        answer("Login.php", 500, "");
        LoginCustomer customer = launch(LoginCustomer.class, new Intent().putExtra("Type", "customer"));
        type(customer, R.id.et_uname, "carol");
        click(customer, R.id.sing_incustomer);
        // Only the progress dialog is checked: no toast or navigation is required on failure.
        waitForDialogToHide();

        // The artist screen first meets the same 500 answer, then the HTML answer set below
        // replaces it for a second click on the same activity.
        LoginasArtist artist = launch(LoginasArtist.class, new Intent().putExtra("Type", "artist"));
        type(artist, R.id.et_artemail, "anna@example.com");
        click(artist, R.id.sing_inartist);
        waitForDialogToHide();
        answer("Login.php", 200, "<html>Service unavailable</html>");
        click(artist, R.id.sing_inartist);
        waitForDialogToHide();

        answer("forget_password.php", 500, "");
        // The recovery screen reads its kind from the extra "typee", not "Type".
        Forgetpassword forget = launch(Forgetpassword.class, new Intent().putExtra("typee", "artist"));
        type(forget, R.id.recovery_email, "anna@example.com");
        click(forget, R.id.reset);
        waitForDialogToHide();
    }

    @Test
    public void leavingBeforeTheAnswerIsSafe() throws Exception {
        // setup runs the activity up to resumed; keeping the controller lets the second action
        // pause, stop and destroy it while the request is outstanding.
        final ActivityController<Forgetpassword> forget =
                Robolectric.buildActivity(Forgetpassword.class, new Intent().putExtra("typee", "artist")).setup();
        // The first action sends the recovery request and the second leaves the screen; the test
        // passes only if nothing fails when the answer to forget_password.php comes after the
        // activity is gone.
        leaveBeforeAnswer("forget_password.php", () -> {
            type(forget.get(), R.id.recovery_email, "anna@example.com");
            click(forget.get(), R.id.reset);
        }, () -> forget.pause().stop().destroy());
    }

    @Test
    public void wrongPasswordOrTypeShowsTheServersMessageAndStays() throws Exception {
        LoginCustomer customer = launch(LoginCustomer.class, new Intent().putExtra("Type", "customer"));
        type(customer, R.id.et_uname, "carol");
        type(customer, R.id.et_pass, "wrong");
        click(customer, R.id.sing_incustomer);
        // The toast carries the server's message text; no started activity and a screen that is
        // not finishing mean the form stays.
        waitForToast("Invalid username or password");
        assertNull(shadowOf(customer).getNextStartedActivity());
        assertFalse(customer.isFinishing());

        // A customer's account is refused on the artists' screen.
        LoginasArtist artist = launch(LoginasArtist.class, new Intent().putExtra("Type", "artist"));
        // The customer fixture's valid username and password are refused on the artists' screen
        // with the same message as a wrong password.
        type(artist, R.id.et_artemail, "carol");
        type(artist, R.id.et_pass, "carol123");
        click(artist, R.id.sing_inartist);
        waitForToast("Invalid username or password");
        assertNull(shadowOf(artist).getNextStartedActivity());
    }

    @Test
    public void rememberedLoginGoesStraightToNavigation() throws Exception {
        LoginCustomer first = launch(LoginCustomer.class, new Intent().putExtra("Type", "customer"));
        type(first, R.id.et_uname, "dave");
        type(first, R.id.et_pass, "dave123");
        ((CheckBox) first.findViewById(R.id.chkcustomer)).setChecked(true);
        // Signing in with remember-me ticked is what lets the next launch skip the form.
        click(first, R.id.sing_incustomer);
        // Draining the Navigation intent keeps it from being read as the one the second launch
        // starts.
        nextIntent(first);
        // Clearing textData1 proves the second launch sets it again from the remembered account,
        // to "2".
        SingletonModel.getSingletonModel().textData1 = null;

        LoginCustomer again = launch(LoginCustomer.class, new Intent().putExtra("Type", "customer"));
        Intent nav = shadowOf(again).getNextStartedActivity();
        assertEquals(Navigation.class.getName(), nav.getComponent().getClassName());
        assertEquals("Dave", nav.getStringExtra("p_name"));
        assertEquals("2", SingletonModel.getSingletonModel().textData1);
    }

    @Test
    public void withoutRememberMeTheLoginScreenStays() throws Exception {
        login("customer", "carol", "carol123");
        LoginCustomer again = launch(LoginCustomer.class, new Intent().putExtra("Type", "customer"));
        // Without remember-me the relaunched login screen starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordKnowsTheEmail() throws Exception {
        LoginasArtist login = launch(LoginasArtist.class, new Intent().putExtra("Type", "artist"));
        click(login, R.id.forget_pass);
        // follow opens the started activity; the cast fails if the link led anywhere but the
        // recovery screen.
        Forgetpassword forget = (Forgetpassword) follow(login);
        type(forget, R.id.recovery_email, "nobody@example.com");
        click(forget, R.id.reset);
        waitForToast("Email does not exist");
        assertFalse(forget.isFinishing());

        type(forget, R.id.recovery_email, "anna@example.com");
        click(forget, R.id.reset);
        waitForToast("A new password has been sent to your email");
        // A known email finishes the screen, where the unknown one above left it open.
        assertTrue(forget.isFinishing());
    }

    @Test
    public void customerRegistersAndLogsIn() throws Exception {
        LoginCustomer login = launch(LoginCustomer.class, new Intent().putExtra("Type", "customer"));
        click(login, R.id.txt_signup);
        Register register = (Register) follow(login);
        fillRegistration(register, "erin@example.com");
        waitForToast("Registered successfully");
        assertTrue(register.isFinishing());
        // The new account can log in at once with the password fillRegistration typed, and its
        // first name appears in the hub header.
        assertEquals("Erin", login("customer", "erin@example.com", "erin123").p_name.getText().toString());

        // The same email a second time is refused, and the form stays.
        register = launch(Register.class, new Intent().putExtra("Type", "customer"));
        // The second attempt runs on a freshly launched Register, since the first one has
        // finished.
        fillRegistration(register, "erin@example.com");
        waitForToast("Email already exists");
        assertFalse(register.isFinishing());
    }

    @Test
    public void artistRegistersFromTheArtistLogin() throws Exception {
        LoginasArtist login = launch(LoginasArtist.class, new Intent().putExtra("Type", "artist"));
        click(login, R.id.txt_signupart);
        ArtistRegistartion register = (ArtistRegistartion) follow(login);
        // Both registration screens share one layout, so the heading is what shows the artist form
        // opened.
        assertEquals("ARTIST REGISTRATION", ((TextView) register.findViewById(R.id.register_title)).getText().toString());
        fillRegistration(register, "erin@example.com");
        waitForToast("Registered successfully");
        // Artist registration starts LoginasArtist, where customer registration was checked only
        // for finishing.
        assertEquals(LoginasArtist.class.getName(), nextIntent(register).getComponent().getClassName());
        login("artist", "erin@example.com", "erin123");
        assertEquals("artist", SingletonModel.getSingletonModel().textData2);
    }

    /**
     * Fills every field of the shared registration layout with one fixed account, varying only the
     * email, then submits; callers rely on the password "erin123" to log in afterwards.
     */
    private static void fillRegistration(Activity register, String email) {
        type(register, R.id.et_first_name, "Erin");
        type(register, R.id.et_last_name, "Stone");
        type(register, R.id.et_email, email);
        type(register, R.id.et_password, "erin123");
        type(register, R.id.et_phone, "0700");
        type(register, R.id.et_address, "1 High Street");
        click(register, R.id.btn_register);
    }
}
