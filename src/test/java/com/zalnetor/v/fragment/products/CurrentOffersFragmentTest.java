package com.zalnetor.v.fragment.products;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.offerdetails.OffersDetailActivity;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.fragment.currentplans.PlansSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J24: the plans catalogue, shown over the pager of both main screens. */
public class CurrentOffersFragmentTest extends PlansSteps {

    @Test
    public void changesThePlan() throws Exception {
        change(login("prepaid@example.com", "Prepaid#1"), "0551000001", "Smart 200", "PRE_SMART_200");
        assertEquals("30.50", server.balance("0551000001"));

        // a data SIM's 40.00 pays for no other plan: the server's refusal is shown and the plan stays
        Activity main = login("datasim@example.com", "Datasim#1");
        ShadowActivity.IntentForResult started = choose(main, "Smart 100");
        Activity details = open(started.intent);
        click(details, R.id.actOffer);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your balance is not enough for this offer", alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(details.isFinishing());
        details.onBackPressed();
        result(main, started, details);
        assertEquals("DATA_SIM_20", server.number("0831000001").getAsJsonObject("primaryOffering").get("offeringId").getAsString());
        // after a voucher recharge it does
        page(main, R.id.dashboardLayout).findViewById(R.id.rechargeMain).performClick();
        Activity recharge = open(main, RechargeActivityTab.class);
        ((TabLayout) recharge.findViewById(R.id.tabs)).getTabAt(1).select();
        type(recharge, R.id.idNumber, "1012345678");
        type(recharge, R.id.voucher, "5555666677778888");
        click(recharge, R.id.actOffer2);
        press(DialogInterface.BUTTON_NEGATIVE);
        recharge.finish();
        resume(main);
        change(main, "0831000001", "Smart 100", "PRE_SMART_100");
        assertEquals("90.00", server.balance("0831000001"));
    }

    /** Changes the plan from the catalogue and comes back to the plans page with it. */
    private static void change(Activity main, String number, String title, String offeringId) throws Exception {
        ShadowActivity.IntentForResult started = choose(main, title);
        Activity details = open(started.intent);
        assertEquals(title, text(details.getWindow().getDecorView(), R.id.title));
        click(details, R.id.actOffer);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.activaite_offer_success), alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(offeringId, server.number(number).getAsJsonObject("primaryOffering").get("offeringId").getAsString());
        result(main, started, details);
        assertEquals(main.getString(R.string.currentplans), text(main.getWindow().getDecorView(), R.id.pageNumber));
        waitForText(shown(main), R.id.text1, title);
    }

    /** Opens the catalogue from the navigation panel and taps a plan. */
    private static ShadowActivity.IntentForResult choose(Activity main, String title) throws Exception {
        RecyclerView list = over(main, main.findViewById(R.id.currentOffersLayout)).findViewById(R.id.recycler_view);
        row(list, title).performClick();
        return started(main, OffersDetailActivity.class.getName());
    }

    @Test
    public void marksTheCurrentPlan() throws Exception {
        // a hybrid number is offered the postpaid plans; its plan is Flex
        Activity main = login("hybrid@example.com", "Hybrid#1");
        RecyclerView list = over(main, main.findViewById(R.id.currentOffersLayout)).findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(list, "Flex").findViewById(R.id.thumbnail2).getVisibility());
        assertEquals(View.GONE, row(list, "Plus 200").findViewById(R.id.thumbnail2).getVisibility());
        assertEquals(View.GONE, row(list, "Max 400").findViewById(R.id.thumbnail2).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
