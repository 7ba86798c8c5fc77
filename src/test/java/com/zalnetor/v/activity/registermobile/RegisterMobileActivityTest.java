/*
 * Drives registration from the login screen. open taps the register row and launches the screen
 * the login started. verify submits a number and waits for the rest of the form, and fill
 * completes the form and submits it again. The three tests differ in the number, the code typed
 * and what the server holds afterwards.
 */
package com.zalnetor.v.activity.registermobile;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.login.LoginActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class RegisterMobileActivityTest extends JobTest {

    private RegisterMobileActivity open() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.registerLay);
        // The next intent the login screen starts must name the registration screen before the
        // test launches it.
        Intent opened = waitForStarted(login);
        assertEquals(RegisterMobileActivity.class.getName(), opened.getComponent().getClassName());
        return launch(RegisterMobileActivity.class, opened);
    }

    /** Types the number and taps the button; waits for the form. */
    private RegisterMobileActivity verify(String number) throws Exception {
        final RegisterMobileActivity register = open();
        type(register, R.id.mobileNumber, number);
        click(register, R.id.buttonRegister);
        // The button that sends the number also submits the filled form, so the form must be
        // visible before fill taps it again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.findViewById(R.id.form).getVisibility() == View.VISIBLE;
            }
        });
        return register;
    }

    private void fill(RegisterMobileActivity register, String email) {
        type(register, R.id.displayname, "Hala");
        type(register, R.id.emailAddress, email);
        type(register, R.id.newPassword, "Hala#2024");
        type(register, R.id.newPasswordVerify, "Hala#2024");
        click(register, R.id.buttonRegister);
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        RegisterMobileActivity register = verify("0551000004");
        assertEquals(View.VISIBLE, register.findViewById(R.id.asda).getVisibility());
        // The code is read back from the server's record of the last SMS sent to this number.
        type(register, R.id.verificationCode, server.lastCode("0551000004"));
        fill(register, "hala@example.com");
        assertEquals(register.getString(R.string.register_success), dialogMessage());
        JsonObject user = server.user("hala@example.com");
        assertEquals("0551000004", user.get("mobileNumber").getAsString());
        assertEquals("Hala#2024", user.get("password").getAsString());
    }

    @Test
    public void aDataSimNumberRegistersWithoutACode() throws Exception {
        RegisterMobileActivity register = verify("0831000002");
        // For this number asda stays GONE and the server records no code, yet registering succeeds
        // with no code typed.
        assertEquals(View.GONE, register.findViewById(R.id.asda).getVisibility());
        assertNull(server.lastCode("0831000002"));
        fill(register, "sim@example.com");
        assertEquals(register.getString(R.string.register_success), dialogMessage());
        assertEquals("0831000002", server.user("sim@example.com").get("mobileNumber").getAsString());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RegisterMobileActivity register = verify("0551000005");
        String code = server.lastCode("0551000005");
        // Choosing between two values guarantees a mismatch: if the sent code is 1000 the test
        // types 1001, and for any other code it types 1000.
        type(register, R.id.verificationCode, code.equals("1000") ? "1001" : "1000");
        fill(register, "wrong@example.com");
        assertEquals("The verification code is not correct", dialogMessage());
        assertNull(server.user("wrong@example.com"));
        // A refused code creates no user and keeps the screen open for another try.
        assertFalse(register.isFinishing());
    }
}
