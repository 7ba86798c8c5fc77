/*
 * Drives the plans page of the main screen through Robolectric for a prepaid and a data SIM
 * account. It uses the login, page, row and alert steps inherited from PlansSteps, and takes its
 * expected values from the fake server's JSON for each number. Each test logs in afresh, which
 * clears the activity controllers those steps keep, then taps the plans row of the navigation
 * panel and waits for the page to settle before reading it. An activation is checked on both
 * sides: through the dialogs on screen, and through the server's offerings list before and after.
 * The details screen's result is then handed back to the main screen.
 */
package com.zalnetor.v.fragment.currentplans;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.getdatasupplementaryoffering.GetDataSupplementaryOfferingActivity;
import com.zalnetor.v.activity.offerdetails.SupplementaryOfferDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The plans page of both main screens. */
public class CurrentPlansFragmentTest extends PlansSteps {

    @Test
    public void showsTheCurrentPlanAndItsExpiry() throws Exception {
        // Each row holds an email, a password and the number that keys the server's record for
        // that account, so the same checks run once per account type.
        for (String[] who : new String[][]{{"prepaid@example.com", "Prepaid#1", "0551000001"}, {"datasim@example.com", "Datasim#1", "0831000001"}}) {
            View plans = page(login(who[0], who[1]), R.id.currentplanslayout);
            // The expected name and expiry come from the server's primaryOffering record; the name
            // is waited for because it arrives asynchronously, so text4 is read only after the
            // plan has come in.
            JsonObject plan = server.number(who[2]).getAsJsonObject("primaryOffering");
            waitForText(plans, R.id.text1, plan.get("offeringName").getAsString());
            assertEquals(plan.get("expireDate").getAsString(), text(plans, R.id.text4));
        }
    }

    @Test
    public void activatesAnAddOnAfterTheConfirmation() throws Exception {
        // Each call logs in again, so the activation flow runs once on each account's main screen
        // with a different add-on.
        activate(login("prepaid@example.com", "Prepaid#1"), "0551000001", "Data 10 GB", "ADDON_DATA_10GB");
        activate(login("datasim@example.com", "Datasim#1"), "0831000001", "SMS 100", "ADDON_SMS_100");
    }

    /**
     * Taps the add-on row and opens the details screen it starts for a result, cancels the
     * confirmation once and accepts it once, checking the server after each, then hands the result
     * back and checks the main screen lands on the plans page again.
     */
    private void activate(Activity main, String number, String title, String offeringId) throws Exception {
        View plans = page(main, R.id.currentplanslayout);
        row((RecyclerView) plans.findViewById(R.id.recycler_view), title).performClick();
        // started passes over any other starts queued by the main screen until the details
        // activity appears; its intent is kept for handing the result back at the end.
        ShadowActivity.IntentForResult started = started(main, SupplementaryOfferDetailsActivity.class.getName());
        Activity details = open(started.intent);
        assertEquals(title, text(details.getWindow().getDecorView(), R.id.title));
        click(details, R.id.actOffer);
        // Declining the confirmation must leave the server untouched, so the offering id is still
        // absent afterwards.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offerings(number).contains(offeringId));
        click(details, R.id.actOffer);
        press(DialogInterface.BUTTON_POSITIVE);
        // The success alert appears only once the server has answered; its negative button closes
        // it before the server is checked.
        assertEquals(main.getString(R.string.activaite_offer_success), alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(offerings(number).contains(offeringId));
        // result pauses and stops the main screen, delivers the details screen's result code and
        // intent, then restarts and resumes it.
        result(main, started, details);
        // The pager is back on item 1, and shown returns a different view object from the one
        // tapped earlier, so the plans page was rebuilt rather than kept.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.tutorial_pager)).getCurrentItem());
        assertTrue(shown(main) != plans);
        assertEquals(main.getString(R.string.currentplans), text(main.getWindow().getDecorView(), R.id.pageNumber));
    }

    /**
     * Gathers the offeringId of every entry in the server's offerings array for the number, in the
     * server's order; an empty array gives an empty list.
     */
    private static List<String> offerings(String number) {
        List<String> ids = new ArrayList<>();
        for (JsonElement o : server.number(number).getAsJsonArray("offerings")) {
            ids.add(o.getAsJsonObject().get("offeringId").getAsString());
        }
        return ids;
    }

    @Test
    public void usageListsEachAddOnWithItsFreeUnits() throws Exception {
        Activity main = login("datasim@example.com", "Datasim#1");
        // actOffer2 starts the usage screen as its own activity, which open then builds from the
        // started intent.
        page(main, R.id.currentplanslayout).findViewById(R.id.actOffer2).performClick();
        RecyclerView usage = open(main, GetDataSupplementaryOfferingActivity.class).findViewById(R.id.recycler_view);
        View header = row(usage, "Data 1 GB");
        // The header reads the expireson string, a space and the expireDate of the server's first
        // offering, so that offering is the one titled Data 1 GB here.
        assertTrue(shows(header, main.getString(R.string.expireson) + " " + server.number("0831000001")
                .getAsJsonArray("offerings").get(0).getAsJsonObject().get("expireDate").getAsString()));
        // An add-on's free units are the next child after its header in the list, so the unit row
        // is found at the header's index plus one.
        View unit = usage.getChildAt(usage.indexOfChild(header) + 1);
        assertTrue(shows(unit, "Internet"));
        assertTrue(shows(unit, main.getString(R.string.remaining) + ": 1000 MB"));

        main = login("prepaid@example.com", "Prepaid#1");
        page(main, R.id.currentplanslayout).findViewById(R.id.actOffer2).performClick();
        usage = open(main, GetDataSupplementaryOfferingActivity.class).findViewById(R.id.recycler_view);
        unit = usage.getChildAt(usage.indexOfChild(row(usage, "International 30")) + 1);
        assertTrue(shows(unit, "International seconds"));
        // International seconds are shown as a count followed by the minutes11 string, not in
        // seconds.
        assertTrue(shows(unit, main.getString(R.string.remaining) + ": 12 " + main.getString(R.string.minutes11)));
    }

    @Test
    public void leavingUsageBeforeTheAnswerStopsItsRequests() throws Exception {
        Activity main = login("datasim@example.com", "Datasim#1");
        page(main, R.id.currentplanslayout).findViewById(R.id.actOffer2).performClick();
        ActivityController<GetDataSupplementaryOfferingActivity> usage;
        synchronized (server) {
            // the server answers nothing while it is held, so the add-ons are still asked for when the user leaves
            usage = Robolectric.buildActivity(GetDataSupplementaryOfferingActivity.class, started(main, GetDataSupplementaryOfferingActivity.class.getName()).intent).setup();
            // Back is pressed and the whole lifecycle is torn down while the monitor is still
            // held, so the request is still pending when the screen goes away.
            usage.get().onBackPressed();
            usage.pause().stop().destroy();
        }
        // Once the server is released, the test waits for the progress bar to be gone and then
        // requires that no adapter was set, so the late answer filled nothing.
        final View progress = usage.get().findViewById(R.id.progressbar);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertNull(((RecyclerView) usage.get().findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void groupsAddOnsUnderTheirCategories() throws Exception {
        View plans = page(login("prepaid@example.com", "Prepaid#1"), R.id.currentplanslayout);
        RecyclerView list = plans.findViewById(R.id.recycler_view);
        // Waiting for one known row makes sure the adapter holds the server's data before it is
        // walked.
        row(list, "Data 1 GB");
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Every position is bound into a fresh holder rather than read from the visible children,
        // so rows outside the viewport count too; view type 0 is a category header and is
        // bracketed, and any other type is an offer title.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String title = text(holder.itemView, adapter.getItemViewType(i) == 0 ? R.id.headerTitle : R.id.title);
            rows.add(adapter.getItemViewType(i) == 0 ? "[" + title + "]" : title);
        }
        // categories in the server's order (by name), each followed by its offers; no disabled offer
        assertEquals(Arrays.asList("[Data]", "Data 1 GB", "Data 10 GB", "[International]", "International 30",
                "[SMS]", "SMS 100", "[Voice]", "On-net 300", "Off-net 2 hours"), rows);
    }
}
