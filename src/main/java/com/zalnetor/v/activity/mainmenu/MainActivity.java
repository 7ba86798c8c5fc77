/*
 * Runs the signed-in main screen: a five-page ViewPager (dashboard, plans, profile, FAQ, shops),
 * two slide-down panels, an advert popup and a profile-photo crop and upload. onCreate fills the
 * account fields (apiKey, mobileNumber, the isPrepaid and isPostpaid flags and the profile data)
 * from the intent extras. SectionsPagerAdapter copies those fields into each fragment's arguments
 * when it builds a page. Widget switches store per-number booleans in default SharedPreferences
 * and then ask the dashboard fragment, kept in dashboardFragment by the adapter, to redraw.
 * changeMob and changeMobOnDashboard swap the number and flags, reset values held in App and
 * install a new adapter so every page is rebuilt, while the page and whatOpen fields track the
 * title index and the open panel for the arrows and the back key.
 */
package com.zalnetor.v.activity.mainmenu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoFileUtil;
import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.materialintro.MaterialIntroActivity;
import com.zalnetor.v.activity.tickets.TicketsActivity;
import com.zalnetor.v.common.Common;
import com.zalnetor.v.fragment.currentplans.CurrentPlansFragment;
import com.zalnetor.v.fragment.dashboard.DashboardFragment;
import com.zalnetor.v.fragment.faq.FAQFragment;
import com.zalnetor.v.fragment.inbox.InboxFragment;
import com.zalnetor.v.fragment.myprofile.MyProfileFragment;
import com.zalnetor.v.fragment.products.CurrentOffersFragment;
import com.zalnetor.v.fragment.shop.ShopsFragment;
import com.zalnetor.v.model.Advert;
import com.zalnetor.v.model.AdvertItem;
import com.zalnetor.v.model.Region;
import com.zalnetor.v.model.SubscriberInformation;
import com.zalnetor.v.model.User;
import com.zalnetor.v.model.UserProfile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Almost every method and listener wraps its body in a try with an empty catch, so a missing view,
 * a null flag or a failed parse just stops that step without any message.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * menu1 is the widget-switch panel, opened from widgetButtonLayout1; menu2 is the navigation
     * panel, opened from pagLayout. Both are looked up in onCreate and are null before that.
     */
    ScrollView menu1 = null;
    LinearLayout menu2 = null;

    /**
     * Replaced by a new instance in changeMob and changeMobOnDashboard; currentOffersLayout also
     * calls its getItem(7) directly to get a fragment for the container.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;
    /**
     * Header text that setTitleText writes; while it is still null, setTitleText throws and its
     * catch swallows the error.
     */
    TextView pageNumber = null;
    TextView textTitle = null;
    /**
     * Title index the arrow buttons step from. onPageSelected sets it to the pager position, but
     * inboxLayoutClicked and currentOffersLayout set it to 2 while their title index is 30 or 20.
     */
    int page = 0;
    /**
     * Account fields start as empty strings; onCreate replaces them with the intent extras, and
     * Bundle.getString gives null for a missing key, so after onCreate any of them may be null.
     */
    String userId = "";
    String username = "";
    String emailAddress = "";
    String profileImage = "";
    String mobileNumber = "";
    String lastUpdatedStamp = "";
    String displayName = "";
    String userFullName = "";
    String apiKey = "";
    String isPrepaid = "";
    String gender = "";
    String isPostpaid = "";
    /**
     * 0 means no panel is open, 1 means menu2 was expanded and 2 means menu1 was expanded;
     * onBackPressed closes the panel this value names before it does anything else.
     */
    int whatOpen = 0;
    ImageView widgetButtons = null;
    /**
     * Request handles kept so onDestroy can cancel them; each new request overwrites its field, so
     * only the latest request of each kind can be cancelled.
     */
    Call getSubscriberInformation;
    Call getUserProfile;
    Call<User> updateProfileImage;


    /**
     * Closes the navigation panel and shows the plans page (1). setCurrentItem(1) fires
     * onPageSelected only when the pager was on another page, so the title is set here as well;
     * setTitleText also removes any fragment shown over the pager.
     */
    public void goToMyPlans() {
        try {
            Common.collapse(menu2);
            whatOpen = 0;

            page = 1;
            setTitleText(page);
            mViewPager.setCurrentItem(1);
        } catch (Exception er) {


        }
    }


    /**
     * Asks the advert service once, in the device language, and opens a popup for each returned
     * advert whose date window contains the current time; with several matches the popups stack,
     * the last one on top.
     */
    public void dealwithAdverts() {


        try {

            // The language is "ar" when the first two characters of the locale string are "ar"
            // (for example "ar_EG"), otherwise "en". A locale string shorter than two characters
            // throws here, and the catch then sends no request at all.
            String language = "ar";
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

            } else {
                language = "en";
            }


            // The call is queued, so the popups open later from onResponse on the main thread; a
            // response is ignored unless its HTTP code is exactly 200.
            Call<Advert> call = App.getCommon(getApplicationContext()).listAdverts(apiKey, "position", "Y", "N", language);

            call.enqueue(new retrofit2.Callback<Advert>() {
                @Override
                public void onResponse(Call<Advert> call, Response<Advert> response) {
                    try {
                        if (response.code() == 200) {
                            // A null body or a null list throws here, and no popup is shown.
                            ArrayList<AdvertItem> advert = response.body().getAdvertList();
                            for (int i = 0; i < advert.size(); i++) {

                                final AdvertItem advertItem = advert.get(i);

                                Date currentDate = new Date();
                                // An advert without dates gets a window of 100 ms on each side of
                                // now, so it always passes the test below: with now at 1,000,000
                                // ms the window runs from 999,900 to 1,000,100.
                                Long longFromDateTime = currentDate.getTime() - 100;
                                Long longToDateTime = currentDate.getTime() + 100;

                                if (advertItem.getFromDate() == null) {
                                    advertItem.setFromDate(longFromDateTime + "");
                                }
                                if (advertItem.getToDate() == null) {
                                    advertItem.setToDate(longToDateTime + "");
                                }
                                // Dates are epoch milliseconds held as strings. A value that is
                                // not a number throws NumberFormatException, which leaves the
                                // loop, so that advert and every later one are not shown.
                                Date fromDate = new Date(Long.parseLong(advertItem.getFromDate()));
                                Date toDate = new Date(Long.parseLong(advertItem.getToDate()));

                                if (advertItem.getFromDate() != null) {
                                    // Both ends are strict, so an advert whose start equals the
                                    // current millisecond is skipped.
                                    if (fromDate.before(currentDate) && toDate.after(currentDate)) {

                                        // show the advert popup
                                        final Dialog dialog = new Dialog(MainActivity.this);
                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                        int height = displayMetrics.heightPixels;
                                        int width = displayMetrics.widthPixels;


                                        // requestWindowFeature has to run before setContentView,
                                        // because Android rejects a window feature that is
                                        // requested after content has been added.
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.setContentView(R.layout.popupimage);

                                        ImageView advertImage = (ImageView) dialog.findViewById(R.id.image);
                                        TextView title = (TextView) dialog.findViewById(R.id.title);
                                        TextView interested = (TextView) dialog.findViewById(R.id.interested);

                                        TextView ignore = (TextView) dialog.findViewById(R.id.ignore);
                                        TextView subTitle = (TextView) dialog.findViewById(R.id.subtitle);

                                        // The fonts are loaded from assets again for each matching
                                        // advert; a missing asset throws and ends the loop.
                                        Typeface bold = Typeface.createFromAsset(MainActivity.this.getAssets(), "Gotham-Bold.ttf");
                                        Typeface gothambookTypeFace = Typeface.createFromAsset(MainActivity.this.getAssets(), "Gotham-Book.ttf");

                                        final View divider = dialog.findViewById(R.id.view);

                                        final RelativeLayout interestedLayout = (RelativeLayout) dialog.findViewById(R.id.interestedrel);
                                        RelativeLayout ignoreLayout = (RelativeLayout) dialog.findViewById(R.id.ignorerel);

                                        title.setTypeface(bold);
                                        subTitle.setTypeface(gothambookTypeFace);
                                        ignore.setTypeface(gothambookTypeFace);
                                        interested.setTypeface(gothambookTypeFace);

                                        title.setText(advertItem.getTitle());

                                        subTitle.setText(advertItem.getSubtitle());

                                        // Picasso loads the image in the background and shows the
                                        // placeholder until it arrives; a failed load leaves the
                                        // placeholder in place.
                                        Picasso.with(getApplicationContext()).load(advertItem.getAdvertImage()).placeholder(R.drawable.placeholderlist).into(advertImage);

                                        // Not cancelable, so neither the back key nor an outside
                                        // tap closes it; only the ignore row or the interested
                                        // text dismisses it.
                                        dialog.setCancelable(false);
                                        dialog.show();

                                        // 90% of the screen width by integer division: a 1080 px
                                        // wide screen gives 1080 - 108 = 972 px, and the height
                                        // follows the content.
                                        int dialogWidth = width - (width / 10);

                                        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


                                        // The listener covers the whole ignore row and only
                                        // dismisses this one popup; other stacked popups stay
                                        // open.
                                        ignoreLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {


                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception er) {


                                                }
                                            }
                                        });

                                        // A null or blank tap URL hides the interested row and its
                                        // divider, so the popup offers only the ignore choice.
                                        if (advertItem.getTapUrl() != null && !advertItem.getTapUrl().trim().equals("")) {

                                            divider.setVisibility(View.VISIBLE);
                                            interestedLayout.setVisibility(View.VISIBLE);
                                            // The click listener sits on the interested text, not
                                            // on interestedLayout. It dismisses first and then
                                            // opens the URL with ACTION_VIEW; when no app can
                                            // handle it, startActivity throws and the catch
                                            // swallows it.
                                            interested.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {


                                                    try {
                                                        dialog.dismiss();

                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + advertItem.getTapUrl()));
                                                        startActivity(browserIntent);


                                                    } catch (Exception er) {


                                                    }
                                                }
                                            });
                                        } else {

                                            divider.setVisibility(View.GONE);
                                            interestedLayout.setVisibility(View.GONE);

                                        }


                                    }
                                }

                            }
                        }

                    } catch (Exception er) {


                    }
                }

                // No retry; after a failed request no advert shows until onCreate runs again.
                @Override
                public void onFailure(Call<Advert> call, Throwable t) {


                }
            });
        } catch (Exception er) {


        }

    }


    /**
     * The base context is swapped for the one LocaleHelper.onAttach returns before the activity
     * uses it, so getResources(), which every language check here reads, reflects that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Retrofit calls onFailure for a cancelled enqueued call, so cancelling updateProfileImage
     * still deletes its temp file. Each cancel sits in its own try, so a failure in one does not
     * skip the next.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        try {
            if (updateProfileImage != null) {
                updateProfileImage.cancel();
            }
        } catch (Exception er) {

        }
        try {
            if (getSubscriberInformation != null) {
                getSubscriberInformation.cancel();
            }
        } catch (Exception er) {

        }

        try {
            if (getUserProfile != null) {
                getUserProfile.cancel();
            }
        } catch (Exception er) {

        }
    }


    /**
     * Set from the extras in onCreate and overwritten after an upload once the profile has been
     * fetched again; page 2 reads it only when the pager builds that page.
     */
    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Shows the switch rows for the current subscription type and binds each switch to a boolean
     * in default SharedPreferences named mobileNumber + "_widgets_" + a suffix, default true; for
     * the number "123" the bundle switch uses "123_widgets_bundle". Each flip commits the value
     * and asks dashboardFragment to redraw. It runs on every onResume, when page 0 is selected and
     * after a number change.
     */
    public void widgetsLayout() {

        try {

            RelativeLayout bundleLayout = (RelativeLayout) findViewById(R.id.bundleLayout);
            bundleLayout.setVisibility(View.VISIBLE);
            final SwitchCompat bundleCompat = (SwitchCompat) findViewById(R.id.bundleCompat);
            // The switch is set before this call's listener is attached. On later calls the
            // previous listener is still attached during setChecked, but it only writes back the
            // value that was just read.
            bundleCompat.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(mobileNumber + "_widgets_bundle", true));
            bundleCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    try {

                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        edit.putBoolean(mobileNumber + "_widgets_bundle", bundleCompat.isChecked());
                        // commit() blocks until the value is written and returns whether it
                        // succeeded; the result is not checked.
                        edit.commit();

                        // dashboardFragment stays null until the pager has built page 0, so early
                        // flips only store the value.
                        if (dashboardFragment != null) {
                            dashboardFragment.displayUserWidgets();
                        }


                    } catch (Exception er) {


                    }

                }
            });

            RelativeLayout creditLayout = (RelativeLayout) findViewById(R.id.creditLayoutView);
            View creditTransferView = findViewById(R.id.creditTransferView);
            RelativeLayout latestBillLayout = (RelativeLayout) findViewById(R.id.latestBillLayout);
            RelativeLayout unbilledAmountLayout = (RelativeLayout) findViewById(R.id.unbilledAmountLayout);
            RelativeLayout creditsLayout = (RelativeLayout) findViewById(R.id.creditsLayout);
            RelativeLayout rechargeLayout = (RelativeLayout) findViewById(R.id.rechargeLayout);

            View unbilledAmountLayoutView = findViewById(R.id.unbilledAmountLayoutView);
            View latestBillLayoutView = findViewById(R.id.latestBillLayoutView);
            View creditsLayoutView = findViewById(R.id.creditsLayoutView);
            View rechargeLayoutView = findViewById(R.id.rechargeLayoutView);

            // The flags are strings compared with "true". A null flag throws here, and the catch
            // leaves the rows as they were. Prepaid is tested first, as the dashboard does, so a
            // number with both flags gets the switches of the cards that the dashboard shows.
            if (isPrepaid.trim().equals("true") || !isPostpaid.trim().equals("true")) {

                // With isPrepaid "true", the credit transfer, credits and recharge rows show and
                // the bill rows hide. With isPostpaid "true" and isPrepaid not "true", the else
                // branch runs. With neither "true", the outer test passes but this one fails, so
                // these rows keep their previous visibility and only the bundle switch gets bound.
                if (isPrepaid.trim().equals("true")) {

                    // Each row has a separate divider view (the ids ending in View), and the two
                    // are shown or hidden together.
                    creditLayout.setVisibility(View.VISIBLE);
                    creditTransferView.setVisibility(View.VISIBLE);
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    final SwitchCompat creditTransferCompat = (SwitchCompat) findViewById(R.id.creditCompat);
                    // The key is per number, so each number keeps its own choice, and a number
                    // never seen before starts with every switch on.
                    creditTransferCompat.setChecked(sharedPreferences.getBoolean(mobileNumber + "_widgets_credittransfer", true));

                    creditTransferCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                            try {
                                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                edit.putBoolean(mobileNumber + "_widgets_credittransfer", creditTransferCompat.isChecked());
                                edit.commit();

                                if (dashboardFragment != null) {
                                    dashboardFragment.displayUserWidgets();
                                }
                            } catch (Exception er) {


                            }
                        }
                    });

                    // The bill rows are hidden here because rows keep their last visibility, which
                    // matters when this activity showed a postpaid number before.
                    creditsLayoutView.setVisibility(View.VISIBLE);
                    rechargeLayoutView.setVisibility(View.VISIBLE);
                    creditsLayout.setVisibility(View.VISIBLE);
                    rechargeLayout.setVisibility(View.VISIBLE);
                    latestBillLayout.setVisibility(View.GONE);
                    unbilledAmountLayout.setVisibility(View.GONE);
                    unbilledAmountLayoutView.setVisibility(View.GONE);
                    latestBillLayoutView.setVisibility(View.GONE);


                    final SwitchCompat creditsCompat = (SwitchCompat) findViewById(R.id.creditsCompat);
                    final SwitchCompat rechargeCompat = (SwitchCompat) findViewById(R.id.rechargeCompat);

                    Boolean creditsLayoutBoolean = sharedPreferences.getBoolean(mobileNumber + "_widgets_credits", true);
                    Boolean rechargeLayoutBoolean = sharedPreferences.getBoolean(mobileNumber + "_widgets_recharge", true);

                    creditsCompat.setChecked(creditsLayoutBoolean);
                    rechargeCompat.setChecked(rechargeLayoutBoolean);

                    creditsCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                            try {
                                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                edit.putBoolean(mobileNumber + "_widgets_credits", creditsCompat.isChecked());
                                edit.commit();

                                if (dashboardFragment != null) {
                                    dashboardFragment.displayUserWidgets();
                                }
                            } catch (Exception er) {


                            }
                        }
                    });
                    rechargeCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                            try {
                                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                edit.putBoolean(mobileNumber + "_widgets_recharge", rechargeCompat.isChecked());
                                edit.commit();

                                if (dashboardFragment != null) {
                                    dashboardFragment.displayUserWidgets();
                                }
                            } catch (Exception er) {


                            }
                        }
                    });
                }

            } else {

                // Postpaid branch: shows the latest bill and unbilled amount rows with their
                // dividers and hides credit transfer, credits and recharge.
                creditLayout.setVisibility(View.GONE);
                creditTransferView.setVisibility(View.GONE);
                latestBillLayout.setVisibility(View.VISIBLE);
                unbilledAmountLayout.setVisibility(View.VISIBLE);
                unbilledAmountLayoutView.setVisibility(View.VISIBLE);
                latestBillLayoutView.setVisibility(View.VISIBLE);

                creditsLayoutView.setVisibility(View.GONE);
                rechargeLayoutView.setVisibility(View.GONE);
                creditsLayout.setVisibility(View.GONE);
                rechargeLayout.setVisibility(View.GONE);


                final SwitchCompat latestBillCompat = (SwitchCompat) findViewById(R.id.latestBillCompat);
                final SwitchCompat unbilledAmountCompat = (SwitchCompat) findViewById(R.id.unbilledAmountCompat);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                // The "_widgets_unbilled" and "_widgets_latestBill" keys are separate from the
                // prepaid keys, so a number keeps both sets if its type changes.
                Boolean unbilledAmountBoolean = sharedPreferences.getBoolean(mobileNumber + "_widgets_unbilled", true);
                Boolean latestBillBoolean = sharedPreferences.getBoolean(mobileNumber + "_widgets_latestBill", true);

                unbilledAmountCompat.setChecked(unbilledAmountBoolean);
                latestBillCompat.setChecked(latestBillBoolean);

                unbilledAmountCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                        try {
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            edit.putBoolean(mobileNumber + "_widgets_unbilled", unbilledAmountCompat.isChecked());
                            edit.commit();

                            if (dashboardFragment != null) {
                                dashboardFragment.displayUserWidgets();
                            }
                        } catch (Exception er) {


                        }
                    }
                });
                latestBillCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                        try {
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            edit.putBoolean(mobileNumber + "_widgets_latestBill", latestBillCompat.isChecked());
                            edit.commit();
                            if (dashboardFragment != null) {
                                dashboardFragment.displayUserWidgets();
                            }
                        } catch (Exception er) {


                        }
                    }
                });


            }

            // Redraws once at the end, so the dashboard reflects the stored switches even when no
            // switch was touched.
            if (dashboardFragment != null) {
                dashboardFragment.displayUserWidgets();
            }
        } catch (Exception er) {


        }


    }

    /**
     * Switches the screen to another number. A modal progress dialog blocks input until the
     * subscriber lookup answers. On HTTP 200 the flags and number are replaced and the pages are
     * rebuilt; on any other code or on failure the dialog closes and the old number stays.
     */
    public void changeMob(final String mob) {

        try {

            String language = "ar";
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

            } else {
                language = "en";
            }

            // The message is empty, and setCancelable(false) stops the back key from closing the
            // dialog, so only the callbacks dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Stored so onDestroy can cancel it; the cancel runs onFailure, which dismisses the
            // dialog.
            getSubscriberInformation = App.getData(MainActivity.this).getSubscriberInformation(apiKey, mob, language);
            getSubscriberInformation.enqueue(new retrofit2.Callback<SubscriberInformation>() {
                @Override
                public void onResponse(Call<SubscriberInformation> call, Response<SubscriberInformation> response) {

                    try {

                        progressDialog.dismiss();

                        if (response.code() == 200) {

                            // A null body throws on the next line, after the dialog is gone and
                            // before any field has changed.
                            SubscriberInformation subscriberInformation = response.body();

                            isPrepaid = subscriberInformation.getIsPrepaid();
                            isPostpaid = subscriberInformation.getIsPostpaid();
                            // mobileNumber has to change before widgetsLayout runs, because that
                            // method builds the preference keys from it.
                            mobileNumber = mob;
                            App.setMobileNumber(mobileNumber);

                            // Cleared before the new adapter is made, so these App values hold
                            // nothing from the old number when the new pages are built.
                            App.setFreeUnit(null);
                            App.setInvoice(null);
                            App.setBalanceValue(null);
                            App.setFreeUnitArrayList(new ArrayList<>());
                            App.setUnbilledAmount(null);
                            App.setPrimaryOffer(null);
                            App.setCustomerInformation(null);

                            // Here dashboardFragment still points to the old dashboard, so the
                            // redraw inside widgetsLayout goes to that one; the new dashboard is
                            // created when the pager asks for page 0.
                            widgetsLayout();

                            // A new adapter is used because FragmentStatePagerAdapter's default
                            // getItemPosition returns POSITION_UNCHANGED, so notifyDataSetChanged
                            // would keep fragments built with the old arguments; a new adapter
                            // makes getItem run again with the current fields.
                            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                            // Set up the ViewPager with the sections adapter.
                            mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
                            mViewPager.setAdapter(mSectionsPagerAdapter);

                            // setOnPageChangeListener replaces the listener from onCreate, so
                            // after a number change, selecting page 0 no longer refreshes free
                            // units or the widget rows.
                            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                                }

                                @Override
                                public void onPageSelected(int position) {

                                    page = position;
                                    setTitleText(position);

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {


                                }
                            });

                            // changeMob opens the profile page (2) after switching.
                            // changeMobOnDashboard is the same except that it opens the dashboard (0).
                            mViewPager.setCurrentItem(2);


                            // Fetched again because the environment request is keyed by
                            // mobileNumber, which has just changed.
                            getEnv();


                        }

                    } catch (Exception er) {

                    }

                }

                @Override
                public void onFailure(Call<SubscriberInformation> call, Throwable t) {

                    try {

                        progressDialog.dismiss();

                    } catch (Exception er) {

                    }

                }
            });


        } catch (Exception er) {


        }


    }


    /**
     * Writes the same getSubscriberInformation field as changeMob, so when both run, onDestroy can
     * cancel only the later request.
     */
    public void changeMobOnDashboard(final String mob) {

        try {

            String language = "ar";
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

            } else {
                language = "en";
            }

            final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.show();
            getSubscriberInformation = App.getData(MainActivity.this).getSubscriberInformation(apiKey, mob, language);
            getSubscriberInformation.enqueue(new retrofit2.Callback<SubscriberInformation>() {
                @Override
                public void onResponse(Call<SubscriberInformation> call, Response<SubscriberInformation> response) {

                    try {

                        progressDialog.dismiss();

                        if (response.code() == 200) {

                            SubscriberInformation subscriberInformation = response.body();

                            isPrepaid = subscriberInformation.getIsPrepaid();
                            isPostpaid = subscriberInformation.getIsPostpaid();
                            mobileNumber = mob;
                            App.setMobileNumber(mobileNumber);
                            App.setFreeUnit(null);
                            App.setInvoice(null);
                            App.setBalanceValue(null);
                            App.setFreeUnitArrayList(new ArrayList<>());
                            App.setUnbilledAmount(null);
                            App.setPrimaryOffer(null);
                            App.setCustomerInformation(null);

                            widgetsLayout();

                            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                            // Set up the ViewPager with the sections adapter.
                            mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
                            mViewPager.setAdapter(mSectionsPagerAdapter);

                            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                                }

                                @Override
                                public void onPageSelected(int position) {

                                    page = position;
                                    setTitleText(position);

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {


                                }
                            });

                            mViewPager.setCurrentItem(0);

                            getEnv();


                        }

                    } catch (Exception er) {

                    }

                }

                @Override
                public void onFailure(Call<SubscriberInformation> call, Throwable t) {

                    try {

                        progressDialog.dismiss();

                    } catch (Exception er) {

                    }

                }
            });


        } catch (Exception er) {


        }


    }


    /**
     * Fetches the two environment strings for the current apiKey and mobileNumber and stores them
     * under "testEnvironment" and "liveEnvironment". A null from either getter removes that key,
     * since putString with null acts as remove; a null body or a non-200 code leaves both keys as
     * they were.
     */
    public void getEnv() {
        try {

            String language = "ar";
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

            } else {
                language = "en";
            }

            App.getData(getApplicationContext()).getEnviroment(apiKey, mobileNumber, language).enqueue(new retrofit2.Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {

                    try {
                        if (response.code() == 200) {


                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("testEnvironment", response.body().getTestEnvironment());
                            edit.putString("liveEnvironment", response.body().getLiveEnvironment());
                            edit.commit();


                        }
                    } catch (Exception er) {


                    }

                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {


                }
            });

        } catch (Exception er) {


        }

    }

    /**
     * Checks in this order: open widget panel, open navigation panel, a fragment shown over the
     * pager, then the double-press exit. For the panels only whatOpen is read, not their actual
     * visibility.
     */
    @Override
    public void onBackPressed() {
        try {
            if (whatOpen == 2) {
                widgetButtons.setImageResource(R.drawable.widgetunselected);
                Common.collapse(menu1);
                whatOpen = 0;
            } else if (whatOpen == 1) {
                Common.collapse(menu2);
                whatOpen = 0;
            } else if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                // A fragment shown over the pager closes like a panel, back to the pager's title.
                page = mViewPager.getCurrentItem();
                setTitleText(page);
            } else {

                // Example: a first press at 0 s sets the flag and shows the toast; a second press
                // before 2 s calls super, which finishes the activity; a press at 2.5 s finds the
                // flag reset and shows the toast again.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "" + getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

                // Handler() with no looper binds to the looper of the calling thread, the main
                // thread here, so the reset runs on the UI thread after 2000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);

            }
        } catch (Exception er) {


        }
    }

    /**
     * Request codes 1 and 2 hand the temp file to the cropper, 3 shows and uploads the cropped
     * image, and 1000 to 1002 act on a "result" extra. super runs first so that fragments which
     * started activities for a result still receive them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 1:

                    if (resultCode == RESULT_OK) {
                        // With RESULT_OK the temp file from CroperinoFileUtil goes to the cropper;
                        // any other result code does nothing.
                        Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), MainActivity.this, true, 1, 1, 0, 0);
                    }

                    break;

                case 2:

                    if (resultCode == RESULT_OK) {
                        // The picked gallery image in data is copied into the temp file first, so
                        // both cases crop the same file.
                        CroperinoFileUtil.newGalleryFile(data, MainActivity.this);
                        Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), MainActivity.this, true, 1, 1, 0, 0);
                    }

                    break;

                case 3:

                    if (resultCode == RESULT_OK) {

                        // Shows the cropped temp file in circleImageView; the upload starts only
                        // in onSuccess, because it reads the bitmap back from that view.
                        Uri imageUri = Uri.fromFile(CroperinoFileUtil.getmFileTemp());
                        final CircleImageView circleImageView = (CircleImageView) findViewById(R.id.circleImageView);

                        Picasso.with(getApplicationContext()).load(imageUri).into(circleImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                                try {

                                    MediaType mediaType = MediaType.parse("image/png");
                                    Bitmap bitmap = null;
                                    File file = null;

                                    try {
                                        // A null directory places the file in the system temp
                                        // directory. If creation fails, file stays null,
                                        // RequestBody.create throws below, and the outer catch
                                        // ends the upload.
                                        file = File.createTempFile("" + UUID.randomUUID(), ".png", null);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                        try {
                                            // The drawable has to be a BitmapDrawable; any other
                                            // type throws ClassCastException, which passes both
                                            // the NullPointerException and the IOException catches
                                            // and ends in the outer catch with no upload.
                                            bitmap = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                                            int height = bitmap.getHeight();
                                            int width = bitmap.getWidth();

                                            // halve both sides until one of them is at most 650px
                                            while (height > 650 && width > 650) {
                                                // Example: 2000 x 1500 becomes 1000 x 750, then 500
                                                // x 375, and stops because 375 is at most 650, while
                                                // 3000 x 600 is not halved at all. Both sides are
                                                // halved together, so the aspect ratio holds to
                                                // within integer rounding.
                                                height = height / 2;
                                                width = width / 2;
                                            }

                                            // Common.getResizedBitmap receives the height before
                                            // the width.
                                            bitmap = Common.getResizedBitmap(bitmap, height, width);
                                        } catch (NullPointerException er) {

                                        }

                                        // With no bitmap the temp file stays empty, and that empty
                                        // file is still uploaded.
                                        if (bitmap != null) {
                                            // PNG is lossless, so Android ignores the quality
                                            // value of 100.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                                            try {
                                                fileOutputStream.write(stream.toByteArray());
                                            } finally {
                                                fileOutputStream.close();
                                            }
                                        }

                                    } catch (IOException er) {

                                    }

                                    // The part's file name is a new UUID, unrelated to the temp
                                    // file's name.
                                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                            .addFormDataPart("profileImage", UUID.randomUUID() + ".png", RequestBody.create(mediaType, file))
                                            .build();

                                    updateProfileImage = App.getUser(MainActivity.this).updateProfileImage(apiKey, body);
                                    // The temp file is deleted once the request has ended.
                                    final File uploaded = file;
                                    updateProfileImage.enqueue(new retrofit2.Callback<User>() {
                                        @Override
                                        public void onResponse(Call<User> call, Response<User> response) {
                                            // Deleted on every response, whether success or error
                                            // code.
                                            uploaded.delete();

                                            try {

                                                String language = "ar";
                                                if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

                                                } else {
                                                    language = "en";
                                                }

                                                // Any upload response, even an error code, leads to
                                                // a profile refetch; only a 200 with a body changes
                                                // profileImage, which page 2 receives the next time
                                                // it is built.
                                                getUserProfile = App.getUser(getApplicationContext()).getUserProfile(apiKey, language);
                                                getUserProfile.enqueue(new retrofit2.Callback<UserProfile>() {
                                                    @Override
                                                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                                                        try {
                                                            if (response.code() == 200) {
                                                                UserProfile userProfile = response.body();
                                                                if (userProfile != null) {
                                                                    profileImage = userProfile.getProfileImage();
                                                                }
                                                            }
                                                        } catch (Exception er) {


                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<UserProfile> call, Throwable t) {


                                                    }
                                                });

                                            } catch (Exception er) {


                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<User> call, Throwable t) {
                                            uploaded.delete();

                                        }
                                    });

                                } catch (Exception er) {


                                }
                            }

                            @Override
                            public void onError() {


                            }
                        });
                    }

                    break;

                default:
                    // For 1000 to 1002, a null data intent or a missing "result" extra throws on
                    // trim and the catch leaves the screen unchanged; only a trimmed "1" acts.
                    if (requestCode == 1000) {

                        String result = data.getStringExtra("result").trim();

                        if (result.equals("1")) {
                            page = 1;
                            setTitleText(page);
                            // Setting the adapter again makes the pager drop its pages and ask
                            // getItem for them anew, so they are rebuilt from the current fields
                            // before the page is selected.
                            mViewPager.setAdapter(mSectionsPagerAdapter);
                            mViewPager.setCurrentItem(1);
                        }

                    } else if (requestCode == 1001) {

                        String result = data.getStringExtra("result").trim();

                        if (result.equals("1")) {

                            // page is set before the extras are read, so if either extra is
                            // missing the title and pager stay as they were while page already
                            // holds 2.
                            page = 2;

                            // The new displayName and gender are stored before the adapter is set
                            // again, so the rebuilt profile page receives them.
                            displayName = data.getStringExtra("displayname").trim();
                            gender = data.getStringExtra("gender").trim();

                            setTitleText(page);
                            mViewPager.setAdapter(mSectionsPagerAdapter);
                            mViewPager.setCurrentItem(2);
                        }
                    } else if (requestCode == 1002) {
                        String result = data.getStringExtra("result").trim();

                        if (result.equals("1")) {
                            page = 1;
                            setTitleText(page);
                            mViewPager.setAdapter(mSectionsPagerAdapter);
                            mViewPager.setCurrentItem(1);
                        }
                    }
                    break;
            }

        } catch (Exception er) {


        }
    }

    /**
     * 20 and 30 are title indexes with no pager page. Any index not listed, such as 5, shows the
     * shops title. Before onCreate sets pageNumber, the call throws and is swallowed. Every page
     * change passes here, so it also closes a fragment shown over the pager.
     */
    public void setTitleText(int pageNumberIndex) {
        try {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            if (shown != null) {
                // commit() is asynchronous, so the removal happens after this method returns;
                // after onSaveInstanceState, commit throws IllegalStateException and the catch
                // skips the title change as well.
                getSupportFragmentManager().beginTransaction().remove(shown).commit();
            }


            // Index map: 0 dashboard, 1 plans, 2 profile, 3 FAQ, 4 shops, 20 current offers, 30
            // inbox.
            if (pageNumberIndex == 0) {

                pageNumber.setText(getResources().getString(R.string.dashboard) + "");
            } else if (pageNumberIndex == 20) {
                pageNumber.setText(R.string.currentOffers);
            } else if (pageNumberIndex == 1) {
                pageNumber.setText(R.string.currentplans);
            } else if (pageNumberIndex == 2) {
                pageNumber.setText(R.string.myProfile);

            } else if (pageNumberIndex == 30) {
                pageNumber.setText(R.string.inbox);
            } else if (pageNumberIndex == 3) {
                pageNumber.setText(R.string.faq);
            } else if (pageNumberIndex == 4) {
                pageNumber.setText(R.string.shops);
            } else {
                pageNumber.setText(R.string.shops);
            }
        } catch (Exception er) {


        }

    }

    /**
     * Shows a CurrentPlansFragment in the container over the pager instead of moving the pager;
     * the back key or the next page change removes it. Unlike goToMyPlans, the pager stays where
     * it is and the fragment gets its own arguments.
     */
    public void planLayoutClicked() {
        try {
            Common.collapse(menu2);
            whatOpen = 0;

            page = 1;
            setTitleText(page);
            Bundle bundle = new Bundle();
            bundle.putString("apiKey", apiKey);
            bundle.putString("mobileNumber", mobileNumber);
            bundle.putString("isPostpaid", isPostpaid);
            bundle.putString("isPrepaid", isPrepaid);

            CurrentPlansFragment currentPlansFragment = new CurrentPlansFragment();
            currentPlansFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, currentPlansFragment).commit();
        } catch (Exception er) {


        }

    }

    /**
     * Shows an InboxFragment over the pager with the inbox title (index 30) while page becomes 2,
     * so the arrows afterwards step from the profile page; the "color" argument carries that value
     * 2.
     */
    public void inboxLayoutClicked() {
        try {
            Common.collapse(menu2);
            whatOpen = 0;

            page = 2;
            setTitleText(30);
            Bundle bundle = new Bundle();
            bundle.putInt("color", page);
            bundle.putString("apiKey", apiKey);
            bundle.putString("isPostpaid", isPostpaid);
            bundle.putString("isPrepaid", isPrepaid);
            bundle.putString("mobileNumber", mobileNumber);

            InboxFragment inboxFragment = new InboxFragment();
            inboxFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, inboxFragment).commit();
        } catch (Exception er) {


        }

    }

    /**
     * getItem builds a new fragment on every call, with arguments copied from the activity fields
     * at that moment, so a later field change reaches a page only when the pager builds it again.
     * The pager uses positions 0 to 4; currentOffersLayout also calls position 7 directly.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.


            try {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("mobileNumber", mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("displayname", displayName);
                    bundle.putString("isPrepaid", isPrepaid);
                    // Position 0 also stores its fragment in dashboardFragment, which
                    // widgetsLayout and onResume use; each rebuild replaces that reference.
                    dashboardFragment = new DashboardFragment();
                    dashboardFragment.setArguments(bundle);

                    return dashboardFragment;
                } else if (position == 7) {
                    Bundle bundle = new Bundle();
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("mobileNumber", mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);

                    CurrentOffersFragment currentOffersFragment = new CurrentOffersFragment();
                    currentOffersFragment.setArguments(bundle);
                    return currentOffersFragment;
                } else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("mobileNumber", mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);


                    CurrentPlansFragment currentPlansFragment = new CurrentPlansFragment();
                    currentPlansFragment.setArguments(bundle);
                    return currentPlansFragment;
                } else if (position == 2) {
                    Bundle bundle = new Bundle();
                    // The profile page receives displayName under "displayName", while the
                    // dashboard receives it under "displayname".
                    bundle.putString("displayName", displayName);
                    bundle.putString("emailAddress", emailAddress);
                    bundle.putString("name", userFullName);
                    bundle.putString("profileImage", profileImage);
                    bundle.putString("gender", gender);
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("mobileNumber", mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);

                    MyProfileFragment myProfileFragment = new MyProfileFragment();
                    myProfileFragment.setArguments(bundle);
                    return myProfileFragment;
                } else if (position == 30) {

                    Bundle bundle = new Bundle();
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    bundle.putString("mobileNumber", mobileNumber);
                    InboxFragment inboxFragment = new InboxFragment();
                    inboxFragment.setArguments(bundle);
                    return inboxFragment;
                } else if (position == 3) {

                    Bundle bundle = new Bundle();
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    bundle.putString("mobileNumber", mobileNumber);
                    FAQFragment faqFragment = new FAQFragment();
                    faqFragment.setArguments(bundle);
                    return faqFragment;
                } else if (position == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("apiKey", apiKey);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);

                    ShopsFragment shopsFragment = new ShopsFragment();
                    shopsFragment.setArguments(bundle);
                    return shopsFragment;
                }
            } catch (Exception er) {


            }

            // Any other position, or an exception while building, returns null.
            return null;


        }

        @Override
        public int getItemPosition(Object object) {
            // Returning super's POSITION_UNCHANGED means notifyDataSetChanged never replaces
            // existing pages; rebuilding happens by setting an adapter instead.
            return super.getItemPosition(object);
        }

        /**
         * The count bounds the pager, so setCurrentItem with a larger index lands on page 4.
         */
        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Asking for a title also runs setTitleText, which changes the header text and removes
            // any fragment shown over the pager. Positions outside 0 to 4, apart from 6 and 100,
            // return null.
            setTitleText(position);
            switch (position) {
                case 0:
                    return "Dashboard";
                case 1:
                    return "My Plan";
                case 2:
                    return "My Profile";
                case 3:
                    return "FAQ";
                case 4:
                    return "Shop Finder";

                case 100:
                    return "My Tickets";


                case 6:
                    return "SECTION 7";

            }
            return null;
        }


    }


    /**
     * Null until getItem(0) runs; code that uses it either checks for null or sits inside a try.
     */
    DashboardFragment dashboardFragment;

    /**
     * Sets up the screen in order: resets App values, maybe starts the intro, builds the pager,
     * looks up the panels and views, reads the account extras, starts the language, advert and
     * environment requests, applies fonts and avatars, and binds every click handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // All setup after setContentView sits in one try, so an exception at any step, such as a
        // missing view id or font asset, skips every later step, including the click handlers.
        try {
            // Resets the values held in App, so nothing from an earlier visit to this screen is
            // kept.
            App.setFaqLists(new ArrayList<>());
            App.setShopList(new ArrayList<>());
            App.setArticleList(new ArrayList<>());
            App.setOfferListsPostpaid(new ArrayList<>());
            App.setOfferListsPrepaid(new ArrayList<>());
            App.setFreeUnitArrayList(new ArrayList<>());
            App.setInvoice(null);
            App.setBalanceValue(null);
            App.setUnbilledAmount(null);
            App.setFreeUnit(null);
            App.setPrimaryOffer(null);
            App.setCustomerInformation(null);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Read before the write below, so only the first run on an install sees false and
            // opens the intro, which starts on top of this activity while it keeps loading
            // underneath.
            Boolean notFirstTime = sharedPreferences.getBoolean("notFirstTime", false);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("notFirstTime", true);
            editor.commit();

            if (!notFirstTime) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(new Intent(getApplicationContext(), MaterialIntroActivity.class));
                } else {

                    startActivity(new Intent(getApplicationContext(), MaterialIntroActivity.class));
                }

            }


            // The pager asks getItem for pages on its first layout, after onCreate returns, so the
            // fields filled from the extras further down are set by the time the first fragments
            // get their arguments.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override
                public void onPageSelected(int position) {

                    // Keeps page in step with swipes and with setCurrentItem calls, so the arrows
                    // step from the visible page after any page change.
                    page = position;
                    setTitleText(position);


                    // Returning to the dashboard reloads free units and rebinds the widget rows; a
                    // null dashboardFragment throws and the catch skips both.
                    if (position == 0) {

                        try {
                            dashboardFragment.getFreeUnits();
                            widgetsLayout();
                        } catch (Exception er) {


                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {


                }
            });

            menu1 = (ScrollView) findViewById(R.id.menu1);
            menu2 = (LinearLayout) findViewById(R.id.menu2);

            // Sign-out writes false under "checked20" and an empty string under "rere", commits,
            // and finishes this activity; it starts no other screen itself.
            RelativeLayout signOut = (RelativeLayout) findViewById(R.id.imagse);
            signOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("checked20", false);

                        edit.putString("rere", "");

                        edit.commit();

                        finish();


                    } catch (Exception er) {


                    }
                }
            });

            widgetButtons = (ImageView) findViewById(R.id.widgetButton);
            textTitle = (TextView) findViewById(R.id.textTitle);
            TextView textSubTitle = (TextView) findViewById(R.id.textSubTitle);
            TextView textChoose = (TextView) findViewById(R.id.textChoose);
            TextView maxiumFive = (TextView) findViewById(R.id.maxiumFive);
            TextView myProfile = (TextView) findViewById(R.id.myProfile);
            TextView userName = (TextView) findViewById(R.id.userName);
            TextView currentCharges = (TextView) findViewById(R.id.currentCharges);
            TextView latestBill = (TextView) findViewById(R.id.latestBill);
            TextView profile = (TextView) findViewById(R.id.profile);
            TextView analytics = (TextView) findViewById(R.id.analytics);
            TextView currentOffers = (TextView) findViewById(R.id.currentOffers);
            TextView service = (TextView) findViewById(R.id.service);
            TextView something = (TextView) findViewById(R.id.something);
            TextView loremIpsum = (TextView) findViewById(R.id.loremIpsum);
            TextView anotherOne = (TextView) findViewById(R.id.anotherOne);
            TextView settings = (TextView) findViewById(R.id.settings);
            TextView somethingNew = (TextView) findViewById(R.id.somethingNew);
            TextView dashboardOffers = (TextView) findViewById(R.id.dashboardOffers);


            pageNumber = (TextView) findViewById(R.id.pageNumber);


            // Missing extras leave null in the field; a null isPrepaid or isPostpaid later makes
            // widgetsLayout stop in its catch.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    userId = extras.getString("userId");
                    username = extras.getString("username");
                    emailAddress = extras.getString("emailAddress");
                    profileImage = extras.getString("profileImage");
                    mobileNumber = extras.getString("mobileNumber");
                    App.setMobileNumber(mobileNumber);
                    lastUpdatedStamp = extras.getString("lastUpdatedStamp");
                    displayName = extras.getString("displayName");
                    userFullName = extras.getString("userFullName");
                    apiKey = extras.getString("apiKey");
                    isPostpaid = extras.getString("isPostpaid");
                    isPrepaid = extras.getString("isPrepaid");


                    gender = extras.getString("gender");


                } catch (Exception er) {

                }

            }

            // Runs even without extras, in which case it stores the empty default key.
            App.setApiKey(apiKey);

            String language2 = "ar";

            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

            } else {

                language2 = "en";
            }

            // Sends the UI language for this key; both callbacks are empty, so the outcome is
            // ignored.
            App.getUser(getApplicationContext()).setLanguage(apiKey, language2).enqueue(new retrofit2.Callback<Region>() {
                @Override
                public void onResponse(Call<Region> call, Response<Region> response) {

                }

                @Override
                public void onFailure(Call<Region> call, Throwable t) {

                }
            });


            // Both run after apiKey and mobileNumber are set, since their requests use these
            // fields.
            dealwithAdverts();
            getEnv();


            LinearLayout pagLayout = (LinearLayout) findViewById(R.id.pagLayout);


            Typeface bold = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            Typeface gothambookTypeFace = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            Typeface gothamMedium = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");

            TextView bundleLabel = (TextView) findViewById(R.id.bundle);
            TextView creditTransferLabel = (TextView) findViewById(R.id.creditTextView);
            TextView creditsLabel = (TextView) findViewById(R.id.currentOfferss);
            TextView rechargeLabel = (TextView) findViewById(R.id.activate22);
            TextView menuHeading = (TextView) findViewById(R.id.currentOffersssss);

            rechargeLabel.setTypeface(gothamMedium);
            creditsLabel.setTypeface(gothamMedium);
            menuHeading.setTypeface(gothamMedium);

            bundleLabel.setTypeface(gothamMedium);
            creditTransferLabel.setTypeface(gothamMedium);
            maxiumFive.setTypeface(gothamMedium);
            textChoose.setTypeface(gothamMedium);
            latestBill.setTypeface(gothamMedium);
            currentCharges.setTypeface(gothamMedium);


            profile.setTypeface(gothamMedium);
            analytics.setTypeface(gothamMedium);
            myProfile.setTypeface(gothamMedium);
            currentOffers.setTypeface(gothamMedium);
            anotherOne.setTypeface(gothamMedium);
            textSubTitle.setTypeface(gothambookTypeFace);
            loremIpsum.setTypeface(gothamMedium);
            something.setTypeface(gothamMedium);
            service.setTypeface(gothamMedium);
            settings.setTypeface(gothamMedium);
            currentOffers.setTypeface(gothamMedium);
            somethingNew.setTypeface(gothamMedium);

            pageNumber.setTypeface(gothambookTypeFace);
            textTitle.setTypeface(bold);

            userName.setTypeface(gothambookTypeFace);
            dashboardOffers.setTypeface(gothamMedium);

            // R.id.image is looked up again below as circleImageView, so this avatar load is
            // followed by a second load into the same view.
            ImageView avatar = (ImageView) findViewById(R.id.image);

            // Gender is matched after trimming and upper-casing, so " Male " counts as male; any
            // other value, or null, gets the female avatar.
            if (gender != null) {
                if (gender.trim().toUpperCase().equals("MALE")) {
                    try {
                        Picasso.with(getApplicationContext()).load(R.drawable.avatarmale).into(avatar);
                    } catch (OutOfMemoryError | Exception error) {

                    }
                } else {
                    try {
                        Picasso.with(getApplicationContext()).load(R.drawable.avatarfemale).into(avatar);
                    } catch (OutOfMemoryError | Exception error) {

                    }
                }
            } else {
                try {
                    Picasso.with(getApplicationContext()).load(R.drawable.avatarfemale).into(avatar);
                } catch (OutOfMemoryError | Exception error) {

                }
            }

            userName.setText(displayName);


            // Same steps as goToMyPlans: closes the navigation panel and moves the pager to plans.
            RelativeLayout currentplanslayout = (RelativeLayout) findViewById(R.id.currentplanslayout);
            currentplanslayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Common.collapse(menu2);
                        whatOpen = 0;

                        page = 1;
                        setTitleText(page);
                        mViewPager.setCurrentItem(1);
                    } catch (Exception er) {


                    }

                }
            });


            RelativeLayout shopsLayout = (RelativeLayout) findViewById(R.id.shopsLayout);
            shopsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Common.collapse(menu2);
                        whatOpen = 0;

                        page = 4;
                        setTitleText(page);
                        mViewPager.setCurrentItem(4);
                    } catch (Exception er) {


                    }

                }
            });

            // This row opens the profile page (2).
            RelativeLayout loremLayout = (RelativeLayout) findViewById(R.id.loremIpsumLayout);
            loremLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Common.collapse(menu2);
                        whatOpen = 0;

                        page = 2;
                        setTitleText(page);
                        mViewPager.setCurrentItem(2);
                    } catch (Exception er) {


                    }

                }
            });

            RelativeLayout faqLayout = (RelativeLayout) findViewById(R.id.faqLayout);
            faqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Common.collapse(menu2);
                        whatOpen = 0;

                        page = 3;
                        setTitleText(page);
                        mViewPager.setCurrentItem(3);
                    } catch (Exception er) {


                    }

                }
            });


            RelativeLayout inboxLayout = (RelativeLayout) findViewById(R.id.inboxLayout);
            inboxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        inboxLayoutClicked();
                    } catch (Exception er) {


                    }

                }
            });
            RelativeLayout dashboardLayout = (RelativeLayout) findViewById(R.id.dashboardLayout);
            dashboardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Common.collapse(menu2);
                        whatOpen = 0;

                        page = 0;
                        setTitleText(page);
                        mViewPager.setCurrentItem(0);
                    } catch (Exception er) {


                    }
                }
            });

            // Puts the fragment from getItem(7) over the pager with title index 20; page becomes 2
            // as with the inbox, and dashboardFragment is untouched because only position 0 sets
            // it.
            RelativeLayout currentOffersLayout = (RelativeLayout) findViewById(R.id.currentOffersLayout);
            currentOffersLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Common.collapse(menu2);
                        whatOpen = 0;

                        page = 2;
                        setTitleText(20);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, mSectionsPagerAdapter.getItem(7)).commit();
                    } catch (Exception er) {


                    }
                }
            });

            // page is still 0 at this point, so the dashboard title is set once before any page is
            // selected.
            if (page == 0) {
                setTitleText(0);
            }

            LinearLayout leftArrowLayout = (LinearLayout) findViewById(R.id.leftArrowLayout);

            LinearLayout rightArrowLayout = (LinearLayout) findViewById(R.id.rightArrowLayout);
            // Right arrow: raises page by one and shows that page, wrapping from 4 to 0. For
            // example, after the inbox has set page to 2, one tap shows the FAQ page (3).
            rightArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (page != 4) {
                            page = page + 1;
                            setTitleText(page);
                            if (page == 1) {
                                mViewPager.setCurrentItem(1);
                            } else if (page == 2) {
                                mViewPager.setCurrentItem(2);
                            } else if (page == 3) {
                                mViewPager.setCurrentItem(3);
                            } else if (page == 4) {
                                mViewPager.setCurrentItem(4);
                            } else if (page == 5) {
                                mViewPager.setCurrentItem(5);
                            } else if (page == 6) {
                                mViewPager.setCurrentItem(6);

                            }
                        } else {
                            page = 0;
                            setTitleText(page);
                            mViewPager.setCurrentItem(0);
                        }
                    } catch (Exception er) {


                    }

                }
            });

            // Left arrow: lowers page by one. From 0 it sets page to 5, which gets the shops
            // title, and the pager, having 5 pages, lands on its last one (4); onPageSelected then
            // writes 4 back into page.
            leftArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (page != 0) {
                            page = page - 1;
                            setTitleText(page);
                            if (page != 0) {
                                if (page == 1) {
                                    mViewPager.setCurrentItem(1);
                                } else if (page == 2) {
                                    mViewPager.setCurrentItem(2);
                                } else if (page == 3) {
                                    mViewPager.setCurrentItem(3);
                                } else if (page == 4) {
                                    mViewPager.setCurrentItem(4);
                                } else if (page == 5) {
                                    mViewPager.setCurrentItem(5);
                                } else if (page == 6) {
                                    mViewPager.setCurrentItem(6);

                                }
                            } else {
                                mViewPager.setCurrentItem(0);
                            }
                        } else {
                            page = 5;
                            setTitleText(page);
                            mViewPager.setCurrentItem(5);
                        }
                    } catch (Exception er) {


                    }

                }
            });


            // Opens the intro screen again on top of this one.
            LinearLayout profileButtonLayout = (LinearLayout) findViewById(R.id.profileButtonLayout12);
            profileButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent i = new Intent(getApplicationContext(), MaterialIntroActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getApplicationContext(), MaterialIntroActivity.class);
                            startActivity(i);
                        }

                    } catch (Exception er) {


                    }
                }
            });


            final LinearLayout widgetButtonLayout1 = (LinearLayout) findViewById(R.id.widgetButtonLayout1);


            // Toggles the navigation panel, closing the widget panel first and resetting its icon;
            // the test reads menu2's visibility, and whatOpen only records the result for the back
            // key.
            pagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Common.collapse(menu1);
                        widgetButtons.setImageResource(R.drawable.widgetunselected);

                        if (menu2.getVisibility() == View.VISIBLE) {
                            Common.collapse(menu2);
                            whatOpen = 0;
                        } else {
                            whatOpen = 1;
                            Common.expand(menu2);
                        }
                    } catch (Exception er) {


                    }


                }
            });

            LinearLayout profileButtonLayout1 = (LinearLayout) findViewById(R.id.profileButtonLayout1);

            profileButtonLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {


                        // Only the three item ids below are handled; selecting any other item does
                        // nothing.
                        new BottomSheet.Builder(MainActivity.this).setStyle(R.style.MyBottomSheetStyle).setSheet(R.menu.menu_bottom_sheet_no_ticket).setListener(new BottomSheetListener() {
                            @Override
                            public void onSheetShown(@NonNull BottomSheet bottomSheet) {
                            }

                            @Override
                            public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem menuItem) {

                                try {


                                    if (menuItem.getItemId() == R.id.emailMenu) {
                                        // The resolveActivity check means that when no mail app is
                                        // installed, nothing starts and startActivity is never
                                        // called.
                                        String supportEmail = Common.getEmail() + "";
                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                        emailIntent.setData(Uri.parse("mailto:" + supportEmail));
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, supportEmail + "");
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                        if (emailIntent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(emailIntent);
                                        }

                                    } else if (menuItem.getItemId() == R.id.ticket) {

                                        Intent intent = new Intent(MainActivity.this, TicketsActivity.class);
                                        intent.putExtra("mobileNumber", mobileNumber);
                                        intent.putExtra("apiKey", apiKey);
                                        startActivity(intent);

                                    } else if (menuItem.getItemId() == R.id.phoneNumberMenu) {
                                        String phoneNumber = Common.getPhoneNumber() + "";
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in, so it needs no call permission.
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                                        startActivity(callIntent);
                                    }

                                } catch (Exception e) {
                                }


                            }

                            @Override
                            public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int i) {

                            }
                        }).show();


                    } catch (Exception er) {


                    }
                }
            });

            // Toggles the widget panel, closing the navigation panel first; the icon shows as
            // selected only while menu1 is open.
            widgetButtonLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    try {
                        Common.collapse(menu2);
                        widgetButtons.setImageResource(R.drawable.widgetunselected);

                        if (menu1.getVisibility() == View.VISIBLE) {
                            Common.collapse(menu1);
                            widgetButtons.setImageResource(R.drawable.widgetunselected);
                            whatOpen = 0;
                        } else {
                            Common.expand(menu1);
                            widgetButtons.setImageResource(R.drawable.widget);
                            whatOpen = 2;

                        }
                    } catch (Exception er) {


                    }
                }
            });


            String language = "ar";
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {

            } else {
                language = "en";
            }


            // Sends the same request as getEnv(), which onCreate has already called, and stores
            // the result the same way; whichever response arrives later sets the stored values.
            App.getData(getApplicationContext()).getEnviroment(apiKey, mobileNumber, language).enqueue(new retrofit2.Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {

                    try {
                        if (response.code() == 200) {


                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("testEnvironment", response.body().getTestEnvironment());
                            edit.putString("liveEnvironment", response.body().getLiveEnvironment());
                            edit.commit();


                        }
                    } catch (Exception er) {


                    }

                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {


                }
            });


            // Finds the same view as avatar. A non-blank profileImage URL replaces the avatar
            // loaded above, fit() scales the image to the view, and the gender avatar serves as
            // the placeholder while it loads.
            CircleImageView circleImageView = (CircleImageView) findViewById(R.id.image);


            if (profileImage != null && !profileImage.trim().equals("")) {

                if (gender != null) {
                    if (gender.trim().toUpperCase().equals("MALE")) {
                        try {

                            Picasso.with(getApplicationContext()).load(profileImage).placeholder(R.drawable.avatarmale).fit().into(circleImageView);

                        } catch (OutOfMemoryError error) {

                        }
                    } else {
                        try {
                            Picasso.with(getApplicationContext()).load(profileImage).placeholder(R.drawable.avatarfemale).fit().into(circleImageView);

                        } catch (OutOfMemoryError error) {

                        }
                    }
                } else {
                    try {
                        Picasso.with(getApplicationContext()).load(profileImage).placeholder(R.drawable.avatarfemale).fit().into(circleImageView);

                    } catch (OutOfMemoryError error) {

                    }
                }

            } else {

                // With no URL the gender avatar is loaded again; unlike the branch above, these
                // loads have no inner try, so an error here goes to the outer catch.
                if (gender != null) {
                    if (gender.trim().toUpperCase().equals("MALE")) {
                        Picasso.with(getApplicationContext()).load(R.drawable.avatarmale).into(circleImageView);
                    } else {
                        Picasso.with(getApplicationContext()).load(R.drawable.avatarfemale).into(circleImageView);
                    }
                } else {
                    Picasso.with(getApplicationContext()).load(R.drawable.avatarfemale).into(circleImageView);
                }
            }

        } catch (Exception er) {


        }


    }

    /**
     * Set by the first back press and cleared by a Handler 2 seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;


    /**
     * Also runs right after onCreate. On that first run dashboardFragment is still null, so
     * widgetsLayout goes first and the exception from getFreeUnits skips only the refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();


        try {
            widgetsLayout();
            dashboardFragment.getFreeUnits();
        } catch (Exception er) {


        }
    }
}
