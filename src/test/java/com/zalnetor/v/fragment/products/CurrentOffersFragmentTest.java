package com.zalnetor.v.fragment.products;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.offerdetails.OffersDetailActivity;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.fragment.currentplans.PlansSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plans catalogue, shown over the pager of both main screens. */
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

    @Test
    public void stopsRefreshingWhenARequestIsRefused() throws Exception {
        // refused: the plan on opening, the prepaid plans and the plan on a pull, the postpaid plans
        final Activity main = login("prepaid@example.com", "Prepaid#1");
        final String plan = server.number("0551000001").getAsJsonObject("primaryOffering").get("offeringName").getAsString();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the dashboard and plans pages have their plan, so the next plan request is the catalogue's
                ViewPager pager = main.findViewById(R.id.tutorial_pager);
                return shows(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView(), plan)
                        && shows(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView(), plan);
            }
        });
        server.failNext("GET data/primaryOffering", 500);
        WaveSwipeRefreshLayout swipe = over(main, main.findViewById(R.id.currentOffersLayout)).findViewById(R.id.main_swipe);
        stops(swipe);
        server.failNext("GET offer/primary", 500);
        pull(swipe);
        stops(swipe);
        server.failNext("GET data/primaryOffering", 500);
        pull(swipe);
        stops(swipe);

        Activity postpaid = login("postpaid@example.com", "Postpaid#1");
        server.failNext("GET offer/primary", 500);
        stops((WaveSwipeRefreshLayout) over(postpaid, postpaid.findViewById(R.id.currentOffersLayout)).findViewById(R.id.main_swipe));
    }

    /** Pulls the list down, as a finger does, past the distance that starts a refresh. */
    private static void pull(WaveSwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 8; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, 330, 0));
        assertTrue(swipe.isRefreshing());
        // the spinner's animation ending starts the refresh, and Robolectric ends it without telling
        // the spinner (the layout's image): that frame is stepped here
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) {
                ended.invoke(swipe.getChildAt(i));
            }
        }
    }

    /** Waits for the refresh indicator to stop. */
    private static void stops(final WaveSwipeRefreshLayout swipe) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }
}
