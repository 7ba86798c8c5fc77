/*
 * Checks the dashboard of the main screen for prepaid, data SIM, postpaid and hybrid accounts. For
 * each usage tab, the shared usage step taps the tab, waits for its SMS and minute figures, then
 * compares their percents. The tests also read the data total, its unit and percent, and the bill,
 * credit and recharge cards. The expected figures come from the fake server's balances, worked out
 * in the comments beside the calls, and the main, click, text and waitForText steps come from
 * MainSteps.
 */
package com.zalnetor.v.fragment.dashboard;

import android.app.Activity;
import android.content.Intent;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainSteps;
import com.zalnetor.v.activity.payinvoice.PayInvoiceActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardFragmentTest extends MainSteps {

    /** Waits for the tab's figures: SMS left, its percent, minutes left, their percent. */
    private static void usage(final Activity main, int tab, final String sms, String smsPercent, final String minutes, String minutesPercent) throws Exception {
        // The wait ends only when both figures match, so the percents are compared after the tab's
        // own values are shown. For example, prepaid on-net minutes are 62 + 45 = 107 of 160,
        // which is 66.875, shown as 66 % with the fraction dropped.
        click(main, tab);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.gbDatasms).equals(sms) && text(main, R.id.gbDatacall).equals(minutes);
            }
        });
        assertEquals(smsPercent, text(main, R.id.smsPercent));
        assertEquals(minutesPercent, text(main, R.id.callsPercent));
    }

    @Test
    public void usageTabsShowSmsMinutesAndDataLeft() throws Exception {
        Activity main = main("prepaid@example.com", "Prepaid#1");
        // On-net: 80 of 100 SMS; 62 of 100 minutes plus 45 of 60 family minutes.
        usage(main, R.id.onnet1, "80", "80 %", "107", "66 %");
        // Data: 3.2 GB + 700 MB + 256,000 KB + 400,000,000 bytes of 7,536,000 KB in all.
        assertEquals("4.45", text(main, R.id.gbData));
        // The data figures are read without tapping a data tab; they sit on the dashboard beside
        // whichever usage tab is chosen.
        assertEquals("GB", text(main, R.id.gb));
        assertEquals("60 %", text(main, R.id.gbPercent));
        // Off-net: 50 of 50 SMS; half of one hour.
        usage(main, R.id.offnet1, "50", "100 %", "30", "50 %");
        // International: 5 of 20 SMS; 720 of 1,800 seconds.
        usage(main, R.id.international1, "5", "25 %", "12", "40 %");
        // After the international tab is chosen, the data total is still 4.45, so data does not
        // change with the usage tab.
        assertEquals("4.45", text(main, R.id.gbData));

        // The data SIM's dashboard: its international units count on their own tab alone.
        main = main("datasim@example.com", "Datasim#1");
        // The data SIM shows 4 SMS at 40 % and 15 minutes at 50 % on international, and both
        // national tabs stay at zero.
        usage(main, R.id.international1, "4", "40 %", "15", "50 %");
        usage(main, R.id.onnet1, "0", "0 %", "0", "0 %");
        usage(main, R.id.offnet1, "0", "0 %", "0", "0 %");
    }

    @Test
    public void nationalUnitsCountOnNetAndOffNetAndSmallDataShowsInMegabytes() throws Exception {
        Activity main = main("postpaid@example.com", "Postpaid#1");
        // 170 of 200 national SMS count on both tabs.
        usage(main, R.id.onnet1, "170", "85 %", "150", "75 %");
        // Only the SMS figure is shared with on-net; off-net minutes, 40 at 40 %, belong to that
        // tab alone.
        usage(main, R.id.offnet1, "170", "85 %", "40", "40 %");
        assertEquals("7.32", text(main, R.id.gbData));
        // Nothing international: no figures and no percent rather than a failure.
        usage(main, R.id.international1, "0", "0 %", "0", "0 %");

        main = main("hybrid@example.com", "Hybrid#1");
        // The hybrid account has no SMS, and shows the same 90 minutes at 60 % on both national
        // tabs.
        usage(main, R.id.onnet1, "0", "0 %", "90", "60 %");
        usage(main, R.id.offnet1, "0", "0 %", "90", "60 %");
        // 1,024 of 3,072 MB.
        assertEquals("1,000", text(main, R.id.gbData));
        assertEquals("MB", text(main, R.id.gb));
        // 1,024 / 3,072 = 33.3, shown as 33 % with the fraction dropped.
        assertEquals("33 %", text(main, R.id.gbPercent));
    }

    @Test
    public void postpaidCardsShowBillsAndPayTheBillShownHybridGetsPrepaidCards() throws Exception {
        Activity main = main("postpaid@example.com", "Postpaid#1");
        // Both bill figures load asynchronously, so each is waited for before the latest-bill text
        // is read directly.
        waitForText(main, R.id.unbilledAmountTextValue, "87.25 SAR");
        waitForText(main, R.id.textBillNum, "345.5 SAR");
        assertEquals("Latest bill 180.00 SAR", text(main, R.id.duedate));
        // These views are absent from the postpaid layout altogether (findViewById gives null),
        // not merely hidden.
        assertNull(main.findViewById(R.id.creditsBill));
        assertNull(main.findViewById(R.id.rechargeMain));
        click(main, R.id.latestBillLayoutMain);
        // The tap starts PayInvoiceActivity directly rather than for a result; its extras carry
        // the latest bill's invoice number and remaining amount.
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayInvoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("INV-2002", pay.getStringExtra("invoiceNumber"));
        assertEquals("180.00", pay.getStringExtra("remainingAmount"));

        main = main("hybrid@example.com", "Hybrid#1");
        // The hybrid account gets the credit and recharge cards and has no bill view.
        waitForText(main, R.id.creditsBillNum, "30 SAR");
        assertTrue(main.findViewById(R.id.rechargeMain).isShown());
        assertNull(main.findViewById(R.id.textBill));
    }
}
