/*
 * Runs the main-screen checks against the data-SIM account, which login sends to DataSimActivity.
 * The first test walks its pages, menu rows and the fragments shown over the pager, reading what
 * is on screen through title and shownOver. The second test reads the dashboard's data and credit
 * cards and toggles them from the widget panel.
 */
package com.zalnetor.v.activity.datasim;

import android.app.Activity;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainSteps;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.fragment.currentplans.CurrentPlansSimFragment;
import com.zalnetor.v.fragment.inbox.InboxFragment;
import com.zalnetor.v.fragment.products.CurrentOffersFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataSimActivityTest extends MainSteps {

    @Test
    public void dataSimPagesRowsAndProfileRows() throws Exception {
        Activity main = main("datasim@example.com", "Datasim#1");
        // The data-SIM user lands on its own activity type, which is checked before any page is
        // walked.
        assertTrue(main instanceof DataSimActivity);
        assertEquals("Dashboard", title(main));
        swipeLeft(main);
        assertEquals("My plan", title(main));
        click(main, R.id.faqLayout);
        click(main, R.id.faqLayout);
        assertEquals("Help", title(main));
        click(main, R.id.inboxLayout);
        assertEquals("Inbox", title(main));
        assertTrue(shownOver(main) instanceof InboxFragment);
        // Back removes the inbox fragment and restores the title of the page beneath it.
        main.onBackPressed();
        assertNull(shownOver(main));
        assertEquals("Help", title(main));
        click(main, R.id.currentOffersLayout);
        assertEquals("Offers", title(main));
        assertTrue(shownOver(main) instanceof CurrentOffersFragment);
        // Choosing a page row clears any fragment shown over the pager.
        click(main, R.id.loremIpsumLayout);
        assertNull(shownOver(main));
        // The plan and inbox rows are found inside the pager's current page, not in the activity's
        // menu.
        main.findViewById(R.id.tutorial_pager).findViewById(R.id.planlayout).performClick();
        assertEquals("My plan", title(main));
        assertTrue(shownOver(main) instanceof CurrentPlansSimFragment);
        click(main, R.id.rightArrowLayout);
        main.findViewById(R.id.tutorial_pager).findViewById(R.id.inboxlayout).performClick();
        assertEquals("Inbox", title(main));
        assertTrue(shownOver(main).getView().isShown());
    }

    @Test
    public void dataSimDashboardShowsDataLeftAndPrepaidCards() throws Exception {
        Activity main = main("datasim@example.com", "Datasim#1");
        // 14.5 GB + 1,024 MB left of 21,024,000 KB.
        waitForText(main, R.id.gbData, "15.16");
        assertEquals("73 %", text(main, R.id.gbPercent));
        waitForText(main, R.id.creditsBillNum, "40 SAR");
        click(main, R.id.rechargeMain);
        assertEquals(RechargeActivityTab.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.widgetButtonLayout1);
        // The data-SIM panel offers no credit layout.
        assertFalse(main.findViewById(R.id.creditLayoutView).isShown());
        click(main, R.id.rechargeCompat);
        // Switching the recharge card off takes its view out of the hierarchy rather than only
        // hiding it, while the credit card stays shown.
        assertNull(main.findViewById(R.id.rechargeMain));
        assertTrue(main.findViewById(R.id.creditsBill).isShown());
    }
}
