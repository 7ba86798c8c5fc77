/*
 * Drives the build-your-own-bundle screen end to end: open logs in as the prepaid user, taps the
 * offer card on the plans page and waits until the screen has laid out. Each test then moves the
 * four seek bars through slide. One test checks the live unit labels and price after each move.
 * The other submits, walks through the confirm and result dialogs and reads back what the fake
 * server recorded on the number. amounts turns the recorded free units into one string, so all
 * four quantities are compared in a single assertion.
 */
package com.zalnetor.v.activity.createtarriff;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnetor.v.R;
import com.zalnetor.v.fragment.currentplans.PlansSteps;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The own bundle, reached from the plans page. */
public class CreateYourOwnBundleActivityTest extends PlansSteps {

    /**
     * Waiting for lay1 to be shown keeps the tests from touching the seek bars before the screen
     * is ready, and the activity is returned only after that.
     */
    private static Activity open() throws Exception {
        Activity main = login("prepaid@example.com", "Prepaid#1");
        page(main, R.id.currentplanslayout).findViewById(R.id.actOffer22).performClick();
        final Activity bundle = open(main, CreateYourOwnBundleActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bundle.findViewById(R.id.lay1).isShown();
            }
        });
        return bundle;
    }

    /**
     * Progress is set directly, as a finished drag would leave it, so the screen's own change
     * listener recomputes the labels and the price.
     */
    private static void slide(Activity bundle, int bar, int progress) {
        ((SeekBar) bundle.findViewById(bar)).setProgress(progress);
    }

    @Test
    public void submitsTheChosenBundle() throws Exception {
        final Activity bundle = open();
        slide(bundle, R.id.seekBar_luminosite1, 2);
        slide(bundle, R.id.seekBar_luminosite4, 1);
        click(bundle, R.id.submit);
        // The positive button confirms the purchase, and the negative one below closes the success
        // alert, which also finishes the screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(bundle.getString(R.string.finished_creating_success), alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(bundle.isFinishing());

        JsonObject number = server.number("0551000001");
        JsonArray offerings = number.getAsJsonArray("offerings");
        // The newest offering is taken to be the last entry of the array.
        JsonObject created = offerings.get(offerings.size() - 1).getAsJsonObject();
        assertEquals("CUSTOM_BUNDLE", created.get("offeringId").getAsString());
        // 300 on-net minutes, 30 off-net minutes, 50 SMS and 5 GB
        assertEquals("[300, 30, 50, 5]", amounts(created.getAsJsonArray("freeUnits")));
        assertEquals("67.50", number.get("balance").getAsString());
    }

    /**
     * Builds "[a, b, ...]" from each unit's totalInitialAmount in array order, so four units worth
     * 300, 30, 50 and 5 give "[300, 30, 50, 5]". An empty array yields just "]", because the
     * opening bracket is only written for index 0.
     */
    private static String amounts(JsonArray units) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < units.size(); i++) {
            s.append(i == 0 ? "[" : ", ").append(units.get(i).getAsJsonObject().get("totalInitialAmount").getAsInt());
        }
        return s.append("]").toString();
    }

    @Test
    public void priceIsTheSumOfTheFourChoices() throws Exception {
        Activity bundle = open();
        View screen = bundle.getWindow().getDecorView();
        // the first of each: 5 + 6 + 2 + 10
        assertEquals("23 SAR", text(screen, R.id.price));
        // Step 1 of the first bar lifts the total from 23 to 27, so that choice costs 9 instead of
        // 5.
        slide(bundle, R.id.seekBar_luminosite1, 1);
        assertEquals("100 Minutes", text(screen, R.id.label12));
        assertEquals("27 SAR", text(screen, R.id.price));
        // Step 2 of the second bar gives 27 - 6 + 20 = 41.
        slide(bundle, R.id.seekBar_luminosite2, 2);
        assertEquals("2 Hours", text(screen, R.id.label120));
        assertEquals("41 SAR", text(screen, R.id.price));
        // Step 1 of the third bar gives 41 - 2 + 3 = 42.
        slide(bundle, R.id.seekBar_luminosite3, 1);
        assertEquals("100 SMS", text(screen, R.id.label12011));
        assertEquals("42 SAR", text(screen, R.id.price));
        // Step 2 of the fourth bar gives 42 - 10 + 70 = 102.
        slide(bundle, R.id.seekBar_luminosite4, 2);
        assertEquals("20 GB", text(screen, R.id.label1201));
        assertEquals("102 SAR", text(screen, R.id.price));
    }
}
