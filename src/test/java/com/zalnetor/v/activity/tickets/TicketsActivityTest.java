/*
 * Exercises the ticket screen, a five-step stepper reached from the main screen's profile dialog.
 * The first four steps are lists that each need a ticked row before Next moves on, and the last
 * takes a title and description. One test walks through to Complete and finds the ticket on the
 * server and in the inbox. The other makes row loads fail with failNext and checks that Next
 * retries them and that changing an earlier choice reloads a later page. Helpers find a step's
 * view through the stepper's pager, wait on its spinner or rows, and find views by their text.
 */
package com.zalnetor.v.activity.tickets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.adapter.AbstractStepAdapter;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketsActivityTest extends UserPath {

    @Test
    public void newTicketThroughFiveStepsEachNeedingAChoiceThenInTheInbox() throws Exception {
        MainActivity main = openMain("postpaid@example.com", "Postpaid#1");
        tap(main, R.id.profileButtonLayout1);
        // The profile button shows a dialog; the open-ticket entry is found in its window by text
        // and tapped, which starts the tickets screen launched next.
        row((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.lbl_open_ticket)).performClick();
        TicketsActivity tickets = launch(TicketsActivity.class, started(TicketsActivity.class));
        StepperLayout stepper = tickets.findViewById(R.id.stepperLayout);

        String[] choices = {"Riyadh Region", "Al Kharj", "Network", "Slow internet"};
        int[] refusals = {R.string.select_a_region, R.string.select_a_city, R.string.select_a_reason, R.string.select_a_issue};
        // Each of the first four steps is tried twice: Next with nothing ticked stays on step i
        // and toasts that step's refusal, then after ticking choices[i] Next moves to i + 1.
        for (int i = 0; i < choices.length; i++) {
            waitForRows(stepper, i);
            row(stepper, "Next").performClick();
            assertEquals(i, stepper.getCurrentStepPosition());
            assertEquals(tickets.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            choose(stepper, i, choices[i]);
            row(stepper, "Next").performClick();
            assertEquals(i + 1, stepper.getCurrentStepPosition());
        }
        // The fifth step, at position 4, takes a free-text title and description instead of a list
        // choice.
        View last = step(stepper, 4);
        ((TextView) last.findViewById(R.id.title)).setText("Slow data at home");
        ((TextView) last.findViewById(R.id.description)).setText("Pages take a minute to open since Monday.");
        Dialog before = ShadowDialog.getLatestDialog();
        row(stepper, "Complete").performClick();
        assertEquals(tickets.getString(R.string.ticket_success), nextDialogMessage(before));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the looper's queued work so the negative button's handling completes before the
        // finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tickets.isFinishing());

        JsonObject sent = server.number("0551000002").getAsJsonArray("tickets").get(0).getAsJsonObject();
        // The five sent fields are joined with "|" so that one assertion shows the whole ticket at
        // once.
        assertEquals("Riyadh Region|Al Kharj|Network|Slow internet|Slow data at home",
                sent.get("region").getAsString() + "|" + sent.get("city").getAsString() + "|" + sent.get("callReason").getAsString()
                        + "|" + sent.get("issue").getAsString() + "|" + sent.get("title").getAsString());
        // pagLayout, then inboxLayout, bring up the inbox over the main screen, where the new
        // ticket's title is the first row.
        tap(main, R.id.pagLayout);
        tap(main, R.id.inboxLayout);
        assertEquals("Slow data at home", ((TextView) inboxRow(main, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void pagesLoadTheirRowsAgainAfterAFailedLoad() throws Exception {
        MainActivity main = openMain("postpaid@example.com", "Postpaid#1");
        tap(main, R.id.profileButtonLayout1);
        // The regions fail to load (a server error, then a dropped connection); Next asks again.
        server.failNext("GET common/region", 500);
        row((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.lbl_open_ticket)).performClick();
        StepperLayout stepper = launch(TicketsActivity.class, started(TicketsActivity.class)).findViewById(R.id.stepperLayout);
        waitForLoad(stepper, 0);
        server.failNext("GET common/region", 0);
        // Next on a page whose load failed asks again; this retry fails with the dropped
        // connection, and only the third load fills the rows.
        row(stepper, "Next").performClick();
        waitForLoad(stepper, 0);
        row(stepper, "Next").performClick();
        waitForRows(stepper, 0);
        choose(stepper, 0, "Riyadh Region");
        row(stepper, "Next").performClick();
        waitForRows(stepper, 1);
        choose(stepper, 1, "Al Kharj");
        // Example: step 0 is set to Makkah Region and the city load fails with 500, after which
        // Jeddah is expected; then Eastern Region with a dropped connection, and Dammam.
        reloads(stepper, 1, "GET common/city", "Makkah Region", "Jeddah", "Eastern Region", "Dammam");
        row(stepper, "Next").performClick();
        waitForRows(stepper, 2);
        choose(stepper, 2, "Network");
        row(stepper, "Next").performClick();
        waitForRows(stepper, 3);
        choose(stepper, 3, "Slow internet");
        reloads(stepper, 3, "GET ticket/issue", "Billing", "Wrong charge", "Recharge", "Voucher not accepted");
    }

    /**
     * Goes back a page, picks another choice there and fails the load of its rows, first with a
     * server error, then with a dropped connection: the page refuses to go on, and opened again
     * it shows the new choice's rows.
     */
    private static void reloads(StepperLayout stepper, int position, String route, String... choiceThenRow) throws Exception {
        int[] codes = {500, 0};
        for (int i = 0; i < codes.length; i++) {
            row(stepper, "Back").performClick();
            // In choiceThenRow, element 2i is the choice made on the previous page and element 2i
            // + 1 is the row then expected on this page.
            choose(stepper, position - 1, choiceThenRow[2 * i]);
            server.failNext(route, codes[i]);
            row(stepper, "Next").performClick();
            waitForLoad(stepper, position);
            // After the failed load Next must leave the position unchanged; Back then Next reopens
            // the page, which loads its rows again and now succeeds.
            row(stepper, "Next").performClick();
            assertEquals(position, stepper.getCurrentStepPosition());
            row(stepper, "Back").performClick();
            row(stepper, "Next").performClick();
            waitForRows(stepper, position);
            choose(stepper, position, choiceThenRow[2 * i + 1]);
        }
    }

    /** Waits until the step's spinner is gone. */
    private static void waitForLoad(final StepperLayout stepper, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !step(stepper, position).findViewById(R.id.progressbar).isShown();
            }
        });
    }

    private static View step(StepperLayout stepper, int position) {
        // The stepper's first child is taken as its ViewPager; the adapter's findStep gives the
        // step at that position, cast to a View so it can be searched.
        ViewPager pager = (ViewPager) stepper.getChildAt(0);
        return (View) ((AbstractStepAdapter) pager.getAdapter()).findStep(position);
    }

    private static void waitForRows(final StepperLayout stepper, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = step(stepper, position).findViewById(R.id.listView1);
                // The list must be shown and hold at least one row, so an empty or hidden list
                // keeps the wait going.
                return list.isShown() && list.getChildCount() > 0;
            }
        });
    }

    /** Ticks the radio button of the step's row showing that name. */
    private static void choose(StepperLayout stepper, int position, String name) {
        ListView list = step(stepper, position).findViewById(R.id.listView1);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The match is exact on the row's code text, and the tick goes to that same row's
            // checkBox1.
            if (((TextView) list.getChildAt(i).findViewById(R.id.code)).getText().toString().equals(name)) {
                list.getChildAt(i).findViewById(R.id.checkBox1).performClick();
                return;
            }
        }
        // Failing here names the missing option instead of letting a later step fail without it.
        throw new AssertionError("no row " + name);
    }

    /** The shown text view under the group with that text. */
    private static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search is depth-first and ignores case, so "NEXT" would match "Next"; isShown
            // also checks ancestors, so text inside a hidden group is passed over even though the
            // group is still searched.
            if (child instanceof TextView && child.isShown() && ((TextView) child).getText().toString().equalsIgnoreCase(text)) {
                return child;
            }
            View found = child instanceof ViewGroup ? row((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
