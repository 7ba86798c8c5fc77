/*
 * Checks that a card recharge changes the balance only when the checkout reports payment. The
 * first run, unpaid, shows the error and leaves the balance at 125.50. The second, with
 * CheckoutActivity.paid set, shows success and adds the first amount.
 */
package com.zalnetor.v.fragment.tabs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.provider.Connect;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class RechargeOnlineFragmentTest extends UserPath {

    @Test
    public void cardRechargeIsUnpaidUntilTheCheckoutPays() throws Exception {
        RechargeActivityTab tab = open(openMain("prepaid@example.com", "Prepaid#1"), R.id.rechargeMain, RechargeActivityTab.class);
        Dialog before = ShadowDialog.getLatestDialog();

        CheckoutSettings settings = payFirstRow(tab);
        assertEquals(Connect.ProviderMode.TEST, settings.getProviderMode());
        assertEquals(tab.getString(R.string.recharge_error), nextDialogMessage(before));
        before = ShadowDialog.getLatestDialog();
        assertEquals("125.50", server.balance("0551000001"));

        // The flag is static, so it is cleared in finally, even if the payment throws, to keep
        // later payments in this and other tests unpaid.
        CheckoutActivity.paid = true;
        try {
            payFirstRow(tab);
        } finally {
            CheckoutActivity.paid = false;
        }
        assertEquals(tab.getString(R.string.recharge_success), nextDialogMessage(before));
        // 125.50 plus the first row's 15 gives 140.50.
        assertEquals("140.50", server.balance("0551000001"));
    }

    /** Taps the first amount (15), runs the checkout it opens and hands its result back. */
    static CheckoutSettings payFirstRow(final RechargeActivityTab tab) throws Exception {
        // The rows appear only after the amounts load, and clicking child 0 of an empty list would
        // fail because getChildAt gives null.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildCount() > 0;
            }
        });
        ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return checkout(tab);
    }
}
