/*
 * Drives the linked-numbers screen against the stub server after a prepaid login, reached through
 * the profile page. One test adds a number by code verification, first with a wrong code and then
 * the right one, deletes that number and picks the remaining one so the profile switches to it.
 * The other test makes the server fail a delete and checks that both the row and the server record
 * stay.
 */
package com.zalnetor.v.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.zalnetor.v.R;
import com.zalnetor.v.fragment.currentplans.PlansSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The linked numbers, reached from the profile page. */
public class ListMobileActivityTest extends PlansSteps {

    @Test
    public void linksDeletesAndSwitchesNumbers() throws Exception {
        final Activity main = login("prepaid@example.com", "Prepaid#1");
        page(main, R.id.loremIpsumLayout).findViewById(R.id.linearLayout).performClick();
        Activity list = open(main, ListMobileActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(shows(row(rows, "Work line"), "0551000003"));

        click(list, R.id.daasd);
        final Activity add = open(list, AddMobileActivity.class);
        type(add, R.id.mobileNumber, "0551000004");
        click(add, R.id.buttonRegister);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.findViewById(R.id.verificationCode).isShown();
            }
        });
        type(add, R.id.displayname, "Mum");
        // Types whichever of "0000" and "1111" differs from the code the server last sent, so the
        // wrong-code path always runs. For example, if the last code was "0000", this types
        // "1111".
        type(add, R.id.verificationCode, "0000".equals(server.lastCode("0551000004")) ? "1111" : "0000");
        click(add, R.id.buttonRegister);
        assertEquals("The verification code is not correct", alert());
        // Dismissing the alert through its negative button lets the screen take input again.
        press(DialogInterface.BUTTON_NEGATIVE);
        type(add, R.id.verificationCode, server.lastCode("0551000004"));
        click(add, R.id.buttonRegister);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // linked() reads the server's record, so this proves the server stored the new number, not
        // only that the screen shows it.
        assertEquals("[0551000003, 0551000004]", linked());

        resume(list);
        View mum = row(rows, "Mum");
        mum.findViewById(R.id.asdas).performClick();
        // The delete completes later, so the test polls until the server list is back to the one
        // original number.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return linked().equals("[0551000003]");
            }
        });
        row(rows, "Work line").performClick();
        // Picking a number closes the list screen.
        assertTrue(list.isFinishing());

        resume(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View profile = shown(main);
                // The profile must show the picked number and the name that goes with it.
                return text(profile, R.id.email).equals("0551000003") && text(profile, R.id.namevalue).equals("Lina");
            }
        });
    }

    @Test
    public void aNumberTheServerKeepsStaysListed() throws Exception {
        Activity main = login("prepaid@example.com", "Prepaid#1");
        page(main, R.id.loremIpsumLayout).findViewById(R.id.linearLayout).performClick();
        final Activity list = open(main, ListMobileActivity.class);
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The next DELETE to this endpoint answers 500, which forces the failure toast.
        server.failNext("DELETE user/linkedMobileNumber", 500);
        row(rows, "Work line").findViewById(R.id.asdas).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getString(R.string.failure).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(shows(row(rows, "Work line"), "0551000003"));
        assertEquals("[0551000003]", linked());
    }

    /**
     * Collects the mobileNumber of each entry in the user's linked array in server order, giving
     * for example "[0551000003, 0551000004]".
     */
    private static String linked() {
        List<String> numbers = new ArrayList<>();
        for (JsonElement e : server.user("prepaid@example.com").getAsJsonArray("linked")) {
            numbers.add(e.getAsJsonObject().get("mobileNumber").getAsString());
        }
        return numbers.toString();
    }
}
