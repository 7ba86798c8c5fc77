/*
 * Checks the invoice payment screen against the test server. One test opens it from the main
 * screen's latest-bill card, reads its rows, pays through the checkout and reads the invoice's
 * open amount back from the server. The other launches it straight after login while the server is
 * held, so the checkout must get the environment mode only once it arrives. Both rely on
 * UserPath's tap and checkout helpers, which hand the checkout result back to the payment screen.
 */
package com.zalnetor.v.activity.payinvoice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.provider.Connect;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayInvoiceActivityTest extends UserPath {

    @Test
    public void showsTheLatestBillAndPaysItsRemainingAmount() throws Exception {
        PayInvoiceActivity pay = open(openMain("postpaid@example.com", "Postpaid#1"), R.id.latestBillLayoutMain, PayInvoiceActivity.class);
        ViewGroup rows = pay.findViewById(R.id.sadsad);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.notifications)).getText() + ": "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.notificationswitch)).getText());
        }
        // Five rows show, each read as "label: value"; only the first, fourth and fifth are
        // checked, by position.
        assertEquals(5, shown.size());
        assertEquals(Arrays.asList("Invoice number: INV-2002", "Total amount: 180.00 SAR", "Remaining amount: 180.00 SAR"),
                Arrays.asList(shown.get(0), shown.get(3), shown.get(4)));

        // Taken before paying so that nextDialogMessage waits for a dialog newer than any already
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        CheckoutActivity.paid = true;
        try {
            tap(pay, R.id.daasd);
            checkout(pay);
        } finally {
            // Reset in finally because the flag is static and would otherwise stay set for later
            // tests when a step throws.
            CheckoutActivity.paid = false;
        }
        assertEquals(pay.getString(R.string.PAYMENT_SUCCESS), nextDialogMessage(before));
        // The paid bill is the number's second invoice (index 1), so its open amount drops from
        // the 180.00 shown to 0.00.
        assertEquals("0.00", server.number("0551000002").getAsJsonArray("invoices").get(1).getAsJsonObject().get("openAmount").getAsString());
    }

    /** On a first run nothing has stored the payment environment before the bill's screen asks for it. */
    @Test
    public void theCheckoutGetsTheServersModeOnAFirstRun() throws Exception {
        // Only the login's intent is kept, for its apiKey; the main screen never starts, so
        // nothing stores the environment first.
        Intent main = logIn("postpaid@example.com", "Postpaid#1");
        final PayInvoiceActivity pay;
        synchronized (server) { // a slow network: the payment service connects before the environment arrives
            pay = launch(PayInvoiceActivity.class, new Intent().putExtra("apiKey", main.getStringExtra("apiKey"))
                    .putExtra("mobileNumber", "0551000002").putExtra("remainingAmount", "180.00"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(pay).contains("testEnvironment");
            }
        });
        tap(pay, R.id.daasd);
        assertEquals(Connect.ProviderMode.TEST, checkout(pay).getProviderMode());
    }
}
