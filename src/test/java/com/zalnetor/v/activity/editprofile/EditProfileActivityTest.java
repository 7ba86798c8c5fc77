/*
 * Edits the profile from the profile page twice: as a postpaid user changing name, gender and
 * password, and as the data-SIM user changing only the name. Each run taps the edit row and opens
 * the activity from the intent the main screen started for a result. It then submits and hands the
 * result back with result, so the profile page redraws. The fake server's user record is checked
 * afterwards to confirm what was stored.
 */
package com.zalnetor.v.activity.editprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zalnetor.v.R;
import com.zalnetor.v.fragment.currentplans.PlansSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile from the profile page of both main screens. */
public class EditProfileActivityTest extends PlansSteps {

    @Test
    public void changesNameGenderAndPasswordAndTheProfileShowsThem() throws Exception {
        Activity main = login("postpaid@example.com", "Postpaid#1");
        page(main, R.id.loremIpsumLayout).findViewById(R.id.linearLayout2).performClick();
        // The intent is kept because result needs it to route the edit screen's answer back to the
        // main screen.
        ShadowActivity.IntentForResult started = started(main, EditProfileActivity.class.getName());
        Activity edit = open(started.intent);
        assertEquals("Omar", text(edit.getWindow().getDecorView(), R.id.nickname));

        // a wrong current password is refused with the server's text, and the screen stays
        type(edit, R.id.currentPassword, "Postpaid#2");
        type(edit, R.id.newPassword, "Secret#22");
        // The new password goes into both newPassword and oldPassword. The refused attempt leaves
        // these fields filled, so the next submit carries them too.
        type(edit, R.id.oldPassword, "Secret#22");
        click(edit, R.id.actOffer2);
        assertEquals("The current password is not correct", alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());

        type(edit, R.id.nickname, "Omar K");
        // icon_switch toggles the gender, and the server is expected to hold FEMALE afterwards.
        click(edit, R.id.icon_switch);
        type(edit, R.id.currentPassword, "Postpaid#1");
        click(edit, R.id.actOffer2);
        // Both parts of the edit succeed, so the alert joins the two success texts with a single
        // space.
        assertEquals(edit.getString(R.string.change_password_success) + " " + edit.getString(R.string.display_success), alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        result(main, started, edit);
        View profile = shown(main);
        assertEquals("Omar K", text(profile, R.id.profileName));
        // The gender image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.femalegenda, shadowOf(((ImageView) profile.findViewById(R.id.genderimage)).getDrawable()).getCreatedFromResId());
        JsonObject user = server.user("postpaid@example.com");
        assertEquals("Omar K", user.get("displayName").getAsString());
        assertEquals("FEMALE", user.get("genderEnumId").getAsString());
        assertEquals("Secret#22", user.get("password").getAsString());

        // A second login replaces main. No password is typed this time, so only the display change
        // is reported.
        main = login("datasim@example.com", "Datasim#1");
        page(main, R.id.loremIpsumLayout).findViewById(R.id.linearLayout2).performClick();
        started = started(main, EditProfileActivity.class.getName());
        edit = open(started.intent);
        type(edit, R.id.nickname, "Sami N");
        click(edit, R.id.actOffer2);
        assertEquals(edit.getString(R.string.display_success), alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        result(main, started, edit);
        assertEquals("Sami N", text(shown(main), R.id.profileName));
        assertEquals("Sami N", server.user("datasim@example.com").get("displayName").getAsString());
    }
}
