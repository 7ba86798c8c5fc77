/*
 * Tests the login screen from a cold start. start resolves the launcher intent, checks that it
 * names LoginActivity and launches it. logIn fills the form, sets the remember box and returns the
 * intent the button starts. The tests cover the plain form, routing by account type, empty and
 * refused input, remembered credentials, a failing first request, fingerprint login, sign-out and
 * the locale sent to the server. Several tests call start more than once, and what one run stores
 * is what the next start reads, so the order of steps inside a test matters.
 */
package com.zalnetor.v.activity.login;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnetor.v.FingerprintActivity;
import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.datasim.DataSimActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends JobTest {

    /** The app as the launcher starts it: the activity the manifest names for the launcher intent. */
    private static LoginActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the package manager checks the manifest's launcher entry rather than
        // assuming which activity it names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return launch(LoginActivity.class, intent);
    }

    private static Intent logIn(LoginActivity login, String email, String password, boolean remember) throws Exception {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.checkbox12)).setChecked(remember);
        click(login, R.id.buttonLogin);
        // The returned intent lets callers check where the login leads and which extras it
        // carries.
        return waitForStarted(login);
    }

    @Test
    public void startShowsTheLoginForm() {
        LoginActivity login = start();
        assertEquals(View.VISIBLE, login.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.lfingerprint).getVisibility());
        assertEquals(login.getString(R.string.email), ((TextView) login.findViewById(R.id.email)).getHint().toString());
    }

    @Test
    public void logInOpensTheMainOrTheDataSimScreen() throws Exception {
        Intent main = logIn(start(), "prepaid@example.com", "Prepaid#1", false);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0551000001", main.getStringExtra("mobileNumber"));
        // isPrepaid travels as the string "true".
        assertEquals("true", main.getStringExtra("isPrepaid"));

        Intent dataSim = logIn(start(), "datasim@example.com", "Datasim#1", false);
        assertEquals(DataSimActivity.class.getName(), dataSim.getComponent().getClassName());
        // The data-SIM account lands on DataSimActivity with its own number.
        assertEquals("0831000001", dataSim.getStringExtra("mobileNumber"));
    }

    @Test
    public void emptyFieldsAndARefusedLoginAreShown() throws Exception {
        LoginActivity login = start();
        // With both fields empty the email message comes first; the password is asked for only
        // once the email is filled.
        click(login, R.id.buttonLogin);
        assertEquals(login.getString(R.string.enter_username), dialogMessage());
        // Each message dialog is dismissed so the next dialogMessage reads a new one.
        ShadowDialog.getLatestDialog().dismiss();

        type(login, R.id.email, "prepaid@example.com");
        click(login, R.id.buttonLogin);
        assertEquals(login.getString(R.string.enter_password), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // more than 57 bytes of credentials: still one header line, so the server answers
        type(login, R.id.email, "a.very.long.address.for.a.customer@subsidiary.example.com");
        type(login, R.id.password, "Wrong#password1");
        click(login, R.id.buttonLogin);
        assertEquals("Wrong email or password", dialogMessage());
        // After a refusal the button is enabled again for another try.
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());
    }

    @Test
    public void rememberMeLogsInByItselfAtTheNextStart() throws Exception {
        logIn(start(), "postpaid@example.com", "Postpaid#1", true);

        // The remember box was set on the first login, so this start reads the stored email and
        // logs in without a tap.
        LoginActivity next = start();
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox12)).isChecked());
        assertEquals("postpaid@example.com", ((TextView) next.findViewById(R.id.email)).getText().toString());
        // No click comes before this line: the intent comes from the automatic login.
        Intent main = waitForStarted(next);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0551000002", main.getStringExtra("mobileNumber"));
    }

    @Test
    public void afterAFailedAutoLoginTheButtonLogsInWithTheRememberedPassword() throws Exception {
        logIn(start(), "postpaid@example.com", "Postpaid#1", true);
        // Makes the next login request fail with status 500, so the automatic login at the next
        // start shows the server's message.
        server.failNext("GET user/login", 500);
        LoginActivity next = start();
        assertEquals("Refused for the test", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // The password is not typed again, so the button logs in with the remembered one.
        click(next, R.id.buttonLogin);
        Intent main = waitForStarted(next);
        assertEquals("0551000002", main.getStringExtra("mobileNumber"));
    }

    @Test
    public void fingerprintLogsInWithTheSavedCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT); // a normal permission: granted at install
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // The device reports fingerprint hardware and one enrolled fingerprint.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // This login does not use the remember box, yet the next start shows the fingerprint row,
        // so the credentials it uses come from this login.
        logIn(start(), "prepaid@example.com", "Prepaid#1", false);

        LoginActivity login = start();
        assertEquals(View.VISIBLE, login.findViewById(R.id.lfingerprint).getVisibility());
        click(login, R.id.loginTextF);
        Intent opened = waitForStarted(login);
        assertEquals(FingerprintActivity.class.getName(), opened.getComponent().getClassName());
        final FingerprintActivity finger = launch(FingerprintActivity.class, opened);

        // A failed match leaves the screen open and shows the failure text.
        fingerprints.authenticationFails();
        assertEquals(finger.getString(R.string.finerprintauthenticationfailed),
                ((TextView) finger.findViewById(R.id.errorText)).getText().toString());

        fingerprints.authenticationSucceeds();
        Intent main = waitForStarted(finger);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0551000001", main.getStringExtra("mobileNumber"));
        // On success the fingerprint screen starts the main screen and finishes.
        assertTrue(finger.isFinishing());
    }

    @Test
    public void signOutReturnsToTheLoginScreen() throws Exception {
        // Remember is set on purpose, so the checks below show that sign-out clears it.
        Intent opened = logIn(start(), "prepaid@example.com", "Prepaid#1", true);
        MainActivity main = launch(MainActivity.class, opened);
        click(main, R.id.imagse);
        assertTrue(main.isFinishing());

        LoginActivity next = start();
        assertFalse(((CheckBox) next.findViewById(R.id.checkbox12)).isChecked());
        // getString with the default "" cannot tell an absent "rere" from an empty one; both pass
        // here.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(next).getString("rere", ""));
    }

    @Test
    @Config(qualifiers = "ar")
    public void theDeviceLanguageIsSentAndKeptByTheServer() throws Exception {
        assertEquals("en", server.user("postpaid@example.com").get("locale").getAsString());
        Intent opened = logIn(start(), "postpaid@example.com", "Postpaid#1", false);
        launch(MainActivity.class, opened);
        // The locale is sent after the main screen opens, so the test polls the server record
        // until it reads "ar".
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "ar".equals(server.user("postpaid@example.com").get("locale").getAsString());
            }
        });
    }
}
