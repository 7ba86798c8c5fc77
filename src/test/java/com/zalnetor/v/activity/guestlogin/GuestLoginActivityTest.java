/*
 * Tests guest login, where a mobile number is verified by a code the fake server sends by SMS.
 * verify opens the guest screen from the login screen, submits the number and waits until the code
 * area becomes visible. Each test then supplies a code: the correct one, a wrong one, or one
 * arriving in an incoming SMS broadcast. deliverPdu builds the raw message that broadcast carries,
 * so the screen's receiver parses it as it would a real one.
 */
package com.zalnetor.v.activity.guestlogin;

import android.Manifest;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.JobTest;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.login.LoginActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuestLoginActivityTest extends JobTest {

    /** From the login screen's guest link: types the number, taps the button, waits for the code field. */
    private GuestLoginActivity verify(String number) throws Exception {
        // the user allows the app to read SMS when the screen asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.guestLay);
        Intent opened = waitForStarted(login);
        assertEquals(GuestLoginActivity.class.getName(), opened.getComponent().getClassName());
        // The guest screen is final so the polling callback below can read it.
        final GuestLoginActivity guest = launch(GuestLoginActivity.class, opened);
        type(guest, R.id.mobileNumber, number);
        click(guest, R.id.buttonRegister);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code area becomes visible only once the server has accepted the number.
                return guest.findViewById(R.id.asda).getVisibility() == View.VISIBLE;
            }
        });
        return guest;
    }

    @Test
    public void guestLogsInWithTheSmsCode() throws Exception {
        GuestLoginActivity guest = verify("0551000005");
        type(guest, R.id.verificationCode, server.lastCode("0551000005"));
        click(guest, R.id.buttonRegister);
        Intent main = waitForStarted(guest);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0551000005", main.getStringExtra("mobileNumber"));
        // The extra is the string "true", not a boolean.
        assertEquals("true", main.getStringExtra("isPostpaid"));
    }

    @Test
    public void anIncomingSmsFillsTheCode() throws Exception {
        final GuestLoginActivity guest = verify("0551000004");
        final String code = server.lastCode("0551000004");
        // The broadcast is built like the system's: the PDUs go under "pdus" and their format
        // under "format".
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu("1234", "Your verification code is " + code)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.equals(((TextView) guest.findViewById(R.id.verificationCode)).getText().toString());
            }
        });
    }

    @Test
    public void aWrongCodeShowsTheServersText() throws Exception {
        GuestLoginActivity guest = verify("0551000001");
        String code = server.lastCode("0551000001");
        // Picks a code that cannot match: "1000", or "1001" when the real code is "1000".
        type(guest, R.id.verificationCode, code.equals("1000") ? "1001" : "1000");
        click(guest, R.id.buttonRegister);
        assertEquals("The verification code is not correct", dialogMessage());
    }

    /** A GSM SMS-DELIVER PDU as a phone's radio hands it over: no SMSC, the sender, UCS-2 text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The leading zero byte is the empty SMSC part the doc comment mentions.
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes: "1234" writes 4 here and then two bytes
        // below.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed in pairs with the second digit in the high nibble, so "1234" becomes
        // 0x21, 0x43. An odd count pads the last high nibble with 0xF, so "123" gives 0x21, 0xF3.
        // Only the digits 0 to 9 give valid nibbles, since each char is reduced by '0'.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] timestamp = {0x52, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        // UTF-16BE uses two bytes per character, which matches UCS-2 for characters in the Basic
        // Multilingual Plane.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length goes out as a single byte (write keeps the low eight bits), so the body must
        // stay within 255 bytes, about 127 characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
