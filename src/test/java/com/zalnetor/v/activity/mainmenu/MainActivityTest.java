/*
 * Exercises the regular main screen for prepaid, postpaid and hybrid accounts. Tests log in
 * through main, or through logIn and open, and move through the pager, its arrows and the menu
 * rows. They check the title, the pager's current item and any fragment shown over the pages via
 * title, item and shownOver. Others cover the advert dialog, the widget panel's card switches, the
 * contact sheet, the first-run intro, back handling, the prepaid cards and switching to a linked
 * number. getNextStartedActivity pops started intents one at a time, so tests drain that queue
 * before an action whose intent they want to read.
 */
package com.zalnetor.v.activity.mainmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.ListMobileActivity;
import com.zalnetor.v.activity.credittransfer.CreditTransferActivity;
import com.zalnetor.v.activity.materialintro.MaterialIntroActivity;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.activity.tickets.TicketsActivity;
import com.zalnetor.v.fragment.currentplans.CurrentPlansFragment;
import com.zalnetor.v.fragment.inbox.InboxFragment;
import com.zalnetor.v.fragment.products.CurrentOffersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MainSteps {

    @Test
    public void pagesBySwipeRowsAndArrowsWithTitles() throws Exception {
        // The assertions imply this page order: Dashboard is item 0, My plan 1, My profile 2 and
        // Shops 4, with Help just before Shops.
        Activity main = main("prepaid@example.com", "Prepaid#1");
        assertEquals("Dashboard", title(main));
        swipeLeft(main);
        assertEquals("My plan", title(main));
        click(main, R.id.rightArrowLayout);
        assertEquals("My profile", title(main));
        click(main, R.id.leftArrowLayout);
        click(main, R.id.leftArrowLayout);
        assertEquals("Dashboard", title(main));
        // The left arrow on item 0 wraps to the last page, item 4.
        click(main, R.id.leftArrowLayout);
        assertEquals("Shops", title(main));
        assertEquals(4, item(main));
        // A row for the page already showing keeps its title and the arrows' place.
        click(main, R.id.faqLayout);
        click(main, R.id.faqLayout);
        assertEquals("Help", title(main));
        click(main, R.id.rightArrowLayout);
        assertEquals("Shops", title(main));
        click(main, R.id.shopsLayout);
        // The right arrow on Shops wraps back to item 0, Dashboard.
        click(main, R.id.rightArrowLayout);
        assertEquals("Dashboard", title(main));
        assertEquals(0, item(main));
        // A page row jumps straight to its page, so My profile lands on item 2.
        click(main, R.id.loremIpsumLayout);
        assertEquals("My profile", title(main));
        assertEquals(2, item(main));
    }

    @Test
    public void rowsShowInboxOffersAndPlanOverThePages() throws Exception {
        Activity main = main("prepaid@example.com", "Prepaid#1");
        // Inbox, Offers and My plan appear as fragments placed over the pager.
        click(main, R.id.inboxLayout);
        assertEquals("Inbox", title(main));
        assertTrue(shownOver(main) instanceof InboxFragment);
        assertTrue(shownOver(main).getView().isShown());
        click(main, R.id.currentOffersLayout);
        assertEquals("Offers", title(main));
        assertTrue(shownOver(main) instanceof CurrentOffersFragment);
        // Moving to a page closes what was shown over the pages.
        click(main, R.id.rightArrowLayout);
        assertEquals("Help", title(main));
        assertNull(shownOver(main));
        click(main, R.id.loremIpsumLayout);
        // shownOverPager asserts that nothing covers the pager, then the row is looked up in the
        // pager's own page.
        shownOverPager(main).findViewById(R.id.planlayout).performClick();
        assertEquals("My plan", title(main));
        assertTrue(shownOver(main) instanceof CurrentPlansFragment);
        assertTrue(shownOver(main).getView().isShown());
        click(main, R.id.rightArrowLayout);
        // The arrow move has just cleared the plan fragment, so the inbox row can be reached
        // inside the pager.
        shownOverPager(main).findViewById(R.id.inboxlayout).performClick();
        assertEquals("Inbox", title(main));
        assertTrue(shownOver(main) instanceof InboxFragment);
    }

    /**
     * Fails the test if a fragment still covers the pager, because the view it returns would then
     * be hidden.
     */
    private static View shownOverPager(Activity main) {
        assertNull(shownOver(main));
        return main.findViewById(R.id.tutorial_pager);
    }

    @Test
    public void currentAdvertPopsUpInterestedOpensItsLinkIgnoreCloses() throws Exception {
        Intent started = logIn("prepaid@example.com", "Prepaid#1");
        // The advert shows after the screen has started, so the test waits for any dialog to
        // appear.
        Activity main = open(started).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // Exactly one dialog is showing, so the advert is not stacked on another dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog advert = ShadowDialog.getLatestDialog();
        assertEquals("Double data weekend", ((android.widget.TextView) advert.findViewById(R.id.title)).getText().toString());
        // Pops every intent started so far, such as the intro, so the next one read is the
        // advert's link.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        advert.findViewById(R.id.interested).performClick();
        assertFalse(advert.isShowing());
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offers", link.getDataString());

        final Dialog first = advert;
        // Opening the same start intent again builds a new main screen that shows the advert once
        // more; the new dialog is told apart from the first by identity.
        open(started);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != first;
            }
        });
        advert = ShadowDialog.getLatestDialog();
        advert.findViewById(R.id.ignorerel).performClick();
        assertFalse(advert.isShowing());
    }

    @Test
    public void widgetSwitchesChooseTheCardsOfPrepaidPostpaidAndHybrid() throws Exception {
        Activity main = main("prepaid@example.com", "Prepaid#1");
        // Waits for the loaded balance before opening the panel, since the panel's switches follow
        // the account's cards.
        waitForText(main, R.id.creditsBillNum, "125.5 SAR");
        click(main, R.id.widgetButtonLayout1);
        assertTrue(main.findViewById(R.id.menu1).isShown());
        assertTrue(main.findViewById(R.id.creditsLayout).isShown());
        assertFalse(main.findViewById(R.id.latestBillLayout).isShown());
        click(main, R.id.creditsCompat);
        // A switched-off card's view is removed, so findViewById returns null, while the other
        // cards stay shown.
        assertNull(main.findViewById(R.id.creditsBill));
        assertTrue(main.findViewById(R.id.rechargeMain).isShown());

        main = main("postpaid@example.com", "Postpaid#1");
        waitForText(main, R.id.unbilledAmountTextValue, "87.25 SAR");
        click(main, R.id.widgetButtonLayout1);
        assertTrue(main.findViewById(R.id.latestBillLayout).isShown());
        assertFalse(main.findViewById(R.id.creditsLayout).isShown());
        assertTrue(main.findViewById(R.id.textBill).isShown());
        click(main, R.id.latestBillCompat);
        assertNull(main.findViewById(R.id.textBill));
        assertTrue(main.findViewById(R.id.unbilledAmountTextValue).isShown());

        // A hybrid number's dashboard shows the prepaid cards, so the panel offers their switches.
        main = main("hybrid@example.com", "Hybrid#1");
        waitForText(main, R.id.creditsBillNum, "30 SAR");
        click(main, R.id.widgetButtonLayout1);
        assertFalse(main.findViewById(R.id.latestBillLayout).isShown());
        click(main, R.id.creditsCompat);
        assertNull(main.findViewById(R.id.creditsBill));
    }

    @Test
    public void contactSheetMailsCallsAndOpensANewTicket() throws Exception {
        Activity main = main("prepaid@example.com", "Prepaid#1");
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:care@example.com"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers a mail app for the mailto intent so the package manager has an activity to
        // resolve it to.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        Intent mailTo = sheetRow(main, "Email us");
        assertEquals(Intent.ACTION_SENDTO, mailTo.getAction());
        assertEquals("mailto:care@example.com", mailTo.getDataString());
        Intent call = sheetRow(main, "Call us");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Uri.decode undoes the percent-encoding of the spaces in the dialled number.
        assertEquals("tel:800 123 4567", Uri.decode(call.getDataString()));
        Intent ticket = sheetRow(main, "Open a ticket");
        assertEquals(TicketsActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("0551000001", ticket.getStringExtra("mobileNumber"));
    }

    /** Opens the contact sheet, taps its row and returns the intent started. */
    private static Intent sheetRow(Activity main, String row) {
        // The sheet is opened again for each row, because tapping a row closes it.
        click(main, R.id.profileButtonLayout1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Rows are found by their visible text.
        find(sheet.getWindow().getDecorView(), row).performClick();
        assertFalse(sheet.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void introOnFirstRunThenFromItsButton() throws Exception {
        Intent started = logIn("prepaid@example.com", "Prepaid#1");
        Activity first = open(started).get();
        // The first main screen starts the intro, but a second one built from the same intent does
        // not, so the first run is remembered beyond a single activity.
        assertEquals(MaterialIntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        Activity second = open(started).get();
        assertNull(shadowOf(second).getNextStartedActivity());
        // The button starts the intro again on demand.
        click(second, R.id.profileButtonLayout12);
        assertEquals(MaterialIntroActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesAPanelOrAShownPageAndADoubleBackLeaves() throws Exception {
        Activity main = main("prepaid@example.com", "Prepaid#1");
        // pagLayout opens the menu panel, menu2, and back closes that panel before anything else.
        click(main, R.id.pagLayout);
        assertTrue(main.findViewById(R.id.menu2).isShown());
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.menu2).isShown());
        click(main, R.id.widgetButtonLayout1);
        // Back closes the widget panel too.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.menu1).isShown());
        click(main, R.id.pagLayout);
        click(main, R.id.inboxLayout);
        assertTrue(shownOver(main) instanceof InboxFragment);
        main.onBackPressed();
        assertNull(shownOver(main));
        assertEquals("Dashboard", title(main));
        // With nothing open, the first back only shows a toast and keeps the screen.
        main.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back right after the first finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void prepaidCardsShowBalanceAndPlanAndOpenTheirScreens() throws Exception {
        Activity main = main("prepaid@example.com", "Prepaid#1");
        waitForText(main, R.id.creditsBillNum, "125.5 SAR");
        // The plan card shows the plan's name once it has loaded.
        waitForText(main, R.id.im100000121, "Smart 100");
        click(main, R.id.rechargeMain);
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivityTab.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen receives the current number as an extra.
        assertEquals("0551000001", recharge.getStringExtra("mobileNumber"));
        click(main, R.id.creditsTransferMain);
        assertEquals(CreditTransferActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The plan card's link moves the pager to My plan, item 1.
        click(main, R.id.rechargeMain11);
        assertEquals("My plan", title(main));
        assertEquals(1, item(main));
    }

    @Test
    public void tappingTheNumberSwitchesToALinkedNumberWithItsOwnCards() throws Exception {
        // The controller is kept so the screen can be paused, stopped and later restarted around
        // the list screen.
        ActivityController<? extends Activity> screen = open(logIn("prepaid@example.com", "Prepaid#1"));
        Activity main = screen.get();
        waitForText(main, R.id.creditsBillNum, "125.5 SAR");
        click(main, R.id.widgetButtonLayout1);
        click(main, R.id.creditsCompat);
        // Drains the earlier intents so the next one read is the list screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        click(main, R.id.text1001);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ListMobileActivity.class.getName(), list.getComponent().getClassName());
        // Pausing and stopping the main screen stands for it going to the background while the
        // list is in front.
        screen.pause().stop();
        final ListMobileActivity numbers = Robolectric.buildActivity(ListMobileActivity.class, list).setup().get();
        final RecyclerView rows = numbers.findViewById(R.id.recycler_view);
        // Rows appear only after the list's data has loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        for (int i = 0; i < rows.getChildCount(); i++) {
            // find returns null for a row without the number, so only the row for 0551000003 is
            // tapped.
            if (find(rows.getChildAt(i), "0551000003") != null) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue(numbers.isFinishing());
        // Restarting and resuming brings the main screen back, and it then shows the chosen
        // number's cards.
        screen.restart().resume();
        waitForText(main, R.id.text1001, "0551000003");
        waitForText(main, R.id.creditsBillNum, "30 SAR");
        // After the switch, the screen is on the Dashboard page.
        assertEquals("Dashboard", title(main));
    }
}
