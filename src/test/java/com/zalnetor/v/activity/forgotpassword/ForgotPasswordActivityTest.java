/*
 * Covers the forgot-password screen reached from the login screen's link. open launches the login
 * screen, taps the link and launches the activity from the intent that tap started. Each test
 * submits an address, checks the dialog text and whether the fake server sent mail, then dismisses
 * with ok and checks whether the screen closes.
 */
package com.zalnetor.v.activity.forgotpassword;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ForgotPasswordActivityTest extends JobTest {

    private ForgotPasswordActivity open() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.forgotPasswordLayout);
        Intent opened = waitForStarted(login);
        assertEquals(ForgotPasswordActivity.class.getName(), opened.getComponent().getClassName());
        // Launching from the captured intent keeps whatever extras the login screen put into it.
        return launch(ForgotPasswordActivity.class, opened);
    }

    /** Taps the OK button of the dialog showing. */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void resetSendsANewPasswordAndGoesBack() throws Exception {
        final ForgotPasswordActivity forgot = open();
        type(forgot, R.id.emailAddress, "postpaid@example.com");
        click(forgot, R.id.buttonRegister);
        assertEquals(forgot.getString(R.string.forgotpasswordsuccess), dialogMessage());
        assertNotNull(server.lastMail("postpaid@example.com"));
        ok();
        // The screen finishes only after the dialog closes, so the test polls for it instead of
        // checking at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forgot.isFinishing();
            }
        });
    }

    @Test
    public void anUnknownAddressShowsTheServersTextAndStays() throws Exception {
        final ForgotPasswordActivity forgot = open();
        type(forgot, R.id.emailAddress, "nobody@example.com");
        click(forgot, R.id.buttonRegister);
        assertEquals("No account found for nobody@example.com", dialogMessage());
        // No mail is recorded for an address the server does not know.
        assertNull(server.lastMail("nobody@example.com"));
        ok();
        // Waiting for the dialog to close means the finishing check below sees the screen's state
        // after OK.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(forgot.isFinishing());
    }
}
