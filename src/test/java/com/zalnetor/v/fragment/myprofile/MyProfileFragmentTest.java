/*
 * Checks the profile page of the main screen for two account types: the fields filled from the
 * server, the gender image, the number switcher, and the plan and inbox rows that open pages over
 * the pager. The photo test runs the full path of taking or picking an image and cropping it in
 * the crop activity. It then uploads the image to the fake server, sees it loaded back by Picasso
 * once the profile page is rebuilt, and removes it again. The steps come from PlansSteps: login
 * clears kept controllers, page and over wait for what a tap shows, and result hands activity
 * results back to the main screen.
 */
package com.zalnetor.v.fragment.myprofile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mikelau.croperino.CropImage;
import com.mikelau.croperino.CroperinoFileUtil;
import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.fragment.currentplans.PlansSteps;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, its photo and its plan and inbox rows, on both main screens. */
public class MyProfileFragmentTest extends PlansSteps {

    @Test
    public void showsMyProfile() throws Exception {
        View profile = page(login("prepaid@example.com", "Prepaid#1"), R.id.loremIpsumLayout);
        waitForText(profile, R.id.namevalue, "Nora");
        assertEquals("Nora", text(profile, R.id.profileName));
        // The view with id email shows the mobile number, emailsvalue shows the email address and
        // cityvalue the birth date.
        assertEquals("0551000001", text(profile, R.id.email));
        assertEquals("prepaid@example.com", text(profile, R.id.emailsvalue));
        assertEquals("Saleh", text(profile, R.id.surnamevalue));
        assertEquals("1990-04-12", text(profile, R.id.cityvalue));
        // getCreatedFromResId tells which drawable resource the gender image was built from.
        assertEquals(R.drawable.femalegenda, shadowOf(((ImageView) profile.findViewById(R.id.genderimage)).getDrawable()).getCreatedFromResId());
        // The number switcher shows for the prepaid account, unlike the data SIM below.
        assertTrue(profile.findViewById(R.id.linearLayout).isShown());

        profile = page(login("datasim@example.com", "Datasim#1"), R.id.loremIpsumLayout);
        waitForText(profile, R.id.namevalue, "Sami");
        assertEquals("Sami", text(profile, R.id.profileName));
        assertEquals("0831000001", text(profile, R.id.email));
        assertEquals("Nasser", text(profile, R.id.surnamevalue));
        assertEquals(R.drawable.malegenda, shadowOf(((ImageView) profile.findViewById(R.id.genderimage)).getDrawable()).getCreatedFromResId());
        // a data SIM has no numbers to switch to
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.linearLayout).getVisibility());
    }

    @Test
    public void showsMyProfileAndPlanWhenTheAppHoldsNoNumber() throws Exception {
        Activity main = login("prepaid@example.com", "Prepaid#1");
        // The app's number is cleared after login, so the page must load without it; finally sets
        // it back to an empty string even when an assertion fails.
        App.setMobileNumber(null);
        try {
            View profile = page(main, R.id.loremIpsumLayout);
            waitForText(profile, R.id.namevalue, "Nora");
            assertEquals("Nora", text(profile, R.id.profileName));
            // the plan page, with the dashboard's plan cached, still asks for the plan
            waitForText(over(main, profile.findViewById(R.id.planlayout)), R.id.text1, "Smart 100");
        } finally {
            App.setMobileNumber("");
        }
    }

    @Test
    public void planAndInboxRowsOpenTheirPages() throws Exception {
        Activity main = login("prepaid@example.com", "Prepaid#1");
        // over taps the plan row and waits for a fragment in R.id.container over the pager, not
        // for a pager page.
        View plans = over(main, page(main, R.id.loremIpsumLayout).findViewById(R.id.planlayout));
        waitForText(plans, R.id.text1, "Smart 100");
        assertEquals(main.getString(R.string.currentplans), text(main.getWindow().getDecorView(), R.id.pageNumber));
        // page is called again to come back to the profile page before the inbox row is tapped.
        View inbox = over(main, page(main, R.id.loremIpsumLayout).findViewById(R.id.inboxlayout));
        // The inbox counts as open once the ticket title shows up in its list.
        row((RecyclerView) inbox.findViewById(R.id.recycler_view), "Voucher not accepted");
        assertEquals(main.getString(R.string.inbox), text(main.getWindow().getDecorView(), R.id.pageNumber));

        main = login("datasim@example.com", "Datasim#1");
        plans = over(main, page(main, R.id.loremIpsumLayout).findViewById(R.id.planlayout));
        waitForText(plans, R.id.text1, "Data SIM 20 GB");
        // For the data SIM, only the page title is checked, not a ticket row.
        over(main, page(main, R.id.loremIpsumLayout).findViewById(R.id.inboxlayout));
        assertEquals(main.getString(R.string.inbox), text(main.getWindow().getDecorView(), R.id.pageNumber));
    }

    /** In native graphics, as the start runs, so that the crop's decoding is the real one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takesUploadsShowsAndRemovesThePhoto() throws Exception {
        // Permissions are granted on the application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The positive button of the source alert chooses the camera and the neutral one the
        // gallery, so each account covers one source; avatar is the drawable expected once the
        // photo is removed.
        photo(login("prepaid@example.com", "Prepaid#1"), "prepaid@example.com", DialogInterface.BUTTON_POSITIVE, R.drawable.avatarfemale);
        photo(login("datasim@example.com", "Datasim#1"), "datasim@example.com", DialogInterface.BUTTON_NEUTRAL, R.drawable.avatarmale);
    }

    /** Takes (camera) or picks (gallery) a photo, crops and uploads it, sees it from the server, removes it. */
    private void photo(Activity main, final String email, int source, final int avatar) throws Exception {
        View profile = page(main, R.id.loremIpsumLayout);
        profile.findViewById(R.id.circleImageView).performClick();
        // The button pressed decides which intent is awaited: image capture for the camera,
        // ACTION_PICK for the gallery.
        press(source);
        boolean camera = source == DialogInterface.BUTTON_POSITIVE;
        ShadowActivity.IntentForResult asked = started(main, camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK);
        Intent picked = null;
        if (camera) {
            // The camera result carries no intent, so the picture is written into
            // CroperinoFileUtil's temp file before the result is delivered.
            FileOutputStream out = new FileOutputStream(CroperinoFileUtil.getmFileTemp());
            out.write(jpeg());
            out.close();
        } else {
            // For the gallery, a content URI is registered with the shadow resolver to serve the
            // JPEG bytes, and the result intent carries that URI as its data.
            Uri image = Uri.parse("content://media/external/images/media/7");
            shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg()));
            picked = new Intent().setData(image);
        }
        // Delivering RESULT_OK leads the main screen to start the crop activity; the crop's own
        // result then goes back through result().
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = started(main, CropImage.class.getName());
        result(main, crop, open(crop.intent));
        // The upload is asynchronous, so the server's profileImage is polled until it is
        // non-empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.user(email).get("profileImage").getAsString().isEmpty();
            }
        });
        String url = server.user(email).get("profileImage").getAsString();
        // The stored file is fetched from the served URL and its first two bytes are compared.
        InputStream served = new URL(url).openStream();
        assertEquals(0x89, served.read());
        assertEquals('P', served.read());
        served.close();

        // back on the profile page later, the photo comes from the server
        final ImageView photo = reopen(main, url).findViewById(R.id.circleImageView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Picasso's own drawable replaces the placeholder once the image has loaded
                return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
        });

        // Tapping the photo opens the same source alert; its negative button removes the photo,
        // after which the image must return to the account's avatar resource.
        photo.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromResId() == avatar;
            }
        });
        // Removal also clears profileImage on the server, and reopen then waits until the main
        // screen hands the page that empty address too.
        assertEquals("", server.user(email).get("profileImage").getAsString());
        reopen(main, "");
    }

    /** Goes to the dashboard and back to the profile page until the main screen hands it the photo's address. */
    private static View reopen(final Activity main, final String photo) throws Exception {
        // Each poll round-trips through the dashboard so the profile page is shown again; pager
        // item 2 is taken as the profile fragment, and its profileImage argument is compared with
        // the expected address.
        final View[] profile = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                page(main, R.id.dashboardLayout);
                profile[0] = page(main, R.id.loremIpsumLayout);
                ViewPager pager = main.findViewById(R.id.tutorial_pager);
                return photo.equals(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getArguments().getString("profileImage"));
            }
        });
        return profile[0];
    }

    /** A small picture, as the camera or the gallery hands it over. */
    private static byte[] jpeg() {
        // A 160 by 120 picture filled red and compressed as JPEG at quality 90, so the crop has
        // real image bytes to decode.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
