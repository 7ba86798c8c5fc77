/*
 * Runs the main screen for a data SIM account: a five-page pager (dashboard, plans, profile, FAQ,
 * shops) whose fragments SectionsPagerAdapter builds lazily from this activity's fields, two
 * collapsible panels, per-number widget switches, an advert popup, and profile-photo cropping and
 * upload. Most navigation, whether from the arrows, the panel rows or the pager itself, passes
 * through setTitleText, which keeps the title label in step and removes any fragment laid over the
 * pager in the container view. The fields page and whatOpen hold the navigation state that
 * onBackPressed reads. Fragments copy apiKey, mobileNumber and the plan flags into their arguments
 * when they are created, so switching to another number resets the shared App caches and installs
 * a new adapter so that new fragments see the new values.
 */
package com.zalnetor.v.activity.datasim;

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
import android.view.Window;
import android.view.WindowManager;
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
import com.zalnetor.v.fragment.currentplans.CurrentPlansSimFragment;
import com.zalnetor.v.fragment.dashboard.DashboardSimFragment;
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

public class DataSimActivity extends AppCompatActivity {
    /**
     * menu1 is the panel toggled by widgetButtonLayout1 and shown with the widget icon selected;
     * menu2 is toggled by pagLayout and is closed by every section row's click. Both stay null
     * until onCreate looks them up.
     */
    ScrollView menu1=null;
    LinearLayout menu2=null;
    /**
     * pageNumber is the label setTitleText writes the section title into; textTitle only gets its
     * typeface in onCreate.
     */
    TextView pageNumber=null;
    TextView textTitle=null;
    /**
     * Index of the current section. It mostly mirrors the pager item, but the inbox and
     * current-offers rows set it to 2 without moving the pager, and the left arrow can set 5, one
     * past the last pager index. onBackPressed re-reads the pager when it closes an overlay, which
     * brings the two back in line.
     */
    int page=0;
    /**
     * Session values copied from the launching intent's extras in onCreate; a missing extra
     * replaces the empty default with null. mobileNumber, isPrepaid and isPostpaid are overwritten
     * again when the user switches number, and displayName and gender after a profile result with
     * request code 1001.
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
     * Set only by SectionsPagerAdapter.getItem(0), so it is null until the pager first builds the
     * dashboard page, and afterwards it points at the newest dashboard instance. The widget
     * switches, onResume and the page-0 listener call into it, either behind a null check or
     * inside a try.
     */
    DashboardSimFragment dashboardFragment;
    /**
     * Replaced with a fresh instance whenever the number changes. currentOffersLayout also calls
     * its getItem(7) directly to get a fragment that lives outside the pager.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Which panel is open: 0 none, 1 menu2 (set by pagLayout), 2 menu1 (set by
     * widgetButtonLayout1). onBackPressed closes the recorded panel before anything else, so this
     * must go back to 0 whenever a panel collapses.
     */
    int whatOpen=0;
    /**
     * Pending profile-image upload, kept in a field so onDestroy can cancel it.
     */
    Call<User> updateProfileImage;
    ImageView widgetButtons=null;
    /**
     * Raw Call fields that let onDestroy cancel the latest profile refresh and subscriber lookup.
     * Each new lookup overwrites the field, so only the most recent call is cancelled.
     */
    Call getUserProfile,getSubscriberInformation;
    /**
     * True for two seconds after a first back press on the plain pager; a second press inside that
     * window leaves the activity.
     */
    boolean doubleBackToExitPressedOnce=false;


    /**
     * Asks the server for adverts in the current language and opens a separate popup dialog for
     * each item whose time window contains the present moment, so several live adverts stack up as
     * several dialogs. Errors and failures are swallowed, so the screen works normally without
     * adverts.
     */
    public void dealwithAdverts(){

            try{
                // The language code comes from the first two characters of the locale string:
                // "ar_EG" gives "ar", while "en_US", "fr_FR" or any other prefix gives "en". The
                // same pattern appears before every request in this class.
                String lang = "en";
                if(!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                    lang = "en";
                }else{
                    lang = "ar";
                }
                App.getCommon(getApplicationContext()).listAdverts(apiKey,"position","Y","N",lang).enqueue(new retrofit2.Callback<Advert>() {
                    @Override
                    public void onResponse(Call<Advert> call, Response<Advert> response) {
                        try{
                            if(response.code()==200){
                                // A 200 reply with an empty body makes this throw; the catch below
                                // then ends the loop without showing anything.
                                ArrayList<AdvertItem> advertList = response.body().getAdvertList();

                                for(int i =0;i<advertList.size();i++){
                                    final AdvertItem advertItem = advertList.get(i);
                                    // One reference instant is taken per advert, and both the
                                    // defaults and the comparisons use it, so an advert with no
                                    // dates at all passes the window check. Example: now =
                                    // 1,000,000 ms gives a start of 999,900 and an end of
                                    // 1,000,100; the start is before now and the end is after it.
                                    Date date = new Date();
                                    Long defaultFrom = ((date.getTime()-100));
                                    Long defaultTo = ((date.getTime()+100));
                                    if(advertItem.getFromDate()==null){
                                        advertItem.setFromDate(""+defaultFrom);

                                    }
                                    if(advertItem.getToDate()==null){
                                        advertItem.setToDate(""+defaultTo);

                                    }
                                    // Dates arrive as epoch milliseconds inside strings. A value
                                    // that is not a plain number throws NumberFormatException into
                                    // the outer catch, so any adverts later in the list are
                                    // skipped as well.
                                    Date fromDate = new Date(Long.parseLong(advertItem.getFromDate()));
                                    Date toDate = new Date(Long.parseLong(advertItem.getToDate()));
                                    // An advert is shown only when now is strictly after its start
                                    // and strictly before its end; one that starts in the future
                                    // or has already ended is passed over with no dialog.
                                    if(advertItem.getFromDate()!=null&&fromDate.before(date)){
                                        if(toDate.after(date)){
                                            final Dialog dialog = new Dialog(DataSimActivity.this);
                                            DisplayMetrics displaymetrics = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                            int height = displaymetrics.heightPixels;
                                            // Only the width is used, to size the dialog further
                                            // down.
                                            int width = displaymetrics.widthPixels;
                                            // The title bar is removed and the window background
                                            // made transparent so that only the popupimage layout
                                            // shows. requestWindowFeature has to come before
                                            // setContentView, or the platform throws.
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            dialog.setContentView(R.layout.popupimage);
                                            ImageView image = (ImageView) dialog.findViewById(R.id.image);
                                            TextView title = (TextView) dialog.findViewById(R.id.title);
                                            TextView interested = (TextView) dialog.findViewById(R.id.interested);
                                            TextView ignore = (TextView) dialog.findViewById(R.id.ignore);
                                            TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
                                            // Typefaces are read from assets again for every
                                            // dialog. A missing asset throws, and neither this
                                            // advert nor any advert after it is shown.
                                            Typeface bold = Typeface.createFromAsset(getAssets(),"Gotham-Bold.ttf");
                                            Typeface book = Typeface.createFromAsset(getAssets(),"Gotham-Book.ttf");
                                            final android.view.View divider = dialog.findViewById(R.id.view);
                                            RelativeLayout interestedrel = (RelativeLayout) dialog.findViewById(R.id.interestedrel);
                                            RelativeLayout ignorerel = (RelativeLayout) dialog.findViewById(R.id.ignorerel);
                                            title.setTypeface(bold);
                                            subtitle.setTypeface(book);
                                            ignore.setTypeface(book);
                                            interested.setTypeface(book);




                                            title.setText(advertItem.getTitle());
                                            subtitle.setText(advertItem.getSubtitle());

                                            // Picasso loads asynchronously and shows the
                                            // placeholder until the image arrives, so the dialog
                                            // can appear before its picture does.
                                            Picasso.with(getApplicationContext()).load(advertItem.getAdvertImage()).placeholder(R.drawable.placeholderlist).into(image);

                                            // Back presses and taps outside do not close the
                                            // popup; only the ignore row, or the interested text
                                            // when a link exists, dismisses it.
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            // The width is nine tenths of the screen in integer
                                            // arithmetic: a 1080 px wide screen gives 1080 - 108 =
                                            // 972 px, with the height wrapping the content.
                                            int widthDialog = width-(width/10);
                                            dialog.getWindow().setLayout(widthDialog, WindowManager.LayoutParams.WRAP_CONTENT);



                                            // This listener is on the whole ignore row, while the
                                            // interested listener below is on the text view alone.
                                            ignorerel.setOnClickListener(new android.view.View.OnClickListener() {
                                                @Override
                                                public void onClick(android.view.View v) {
                                                    try{
                                                        dialog.dismiss();
                                                    }catch (Exception e){
                                                    }



                                                }
                                            });
                                            // A null or blank link hides the interested row and
                                            // its divider, which leaves ignore as the only way to
                                            // close the popup.
                                            if(advertItem.getTapUrl() == null || advertItem.getTapUrl().trim().equals("")){
                                                divider.setVisibility(android.view.View.GONE);
                                                interestedrel.setVisibility(android.view.View.GONE);
                                            }else{
                                                divider.setVisibility(android.view.View.VISIBLE);
                                                interestedrel.setVisibility(android.view.View.VISIBLE);
                                                interested.setOnClickListener(new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        try{
                                                            dialog.dismiss();
                                                            Intent i = new Intent(Intent.ACTION_VIEW);

                                                            // The dialog is already dismissed by this point, so
                                                            // if no app can open the URI and startActivity
                                                            // throws into the empty catch, the popup is still
                                                            // gone.
                                                            i.setData(Uri.parse(""+advertItem.getTapUrl()));
                                                            startActivity(i);
                                                        }catch (Exception e){}
                                                    }
                                                });
                                            }

                                        }
                                    }


                                }


                            }
                        }catch (Exception e){}


                    }

                    // On a network failure no advert is shown and the request is not retried.
                    @Override
                    public void onFailure(Call<Advert> call, Throwable t) {
                    }
                });
            }catch (Exception e){

            }



    }
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before anything reads resources, so getResources() and its
        // locale, which every "ar"/"en" check in this class reads, come from the context
        // LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onDestroy() {
        // Cancels the calls still held in fields so their success paths do not run against a
        // destroyed activity; a cancelled Retrofit call reports through onFailure instead. Each
        // cancel has its own try so one failure cannot skip the others. The advert, language and
        // environment requests are not kept in fields, so they are not cancelled.
        super.onDestroy();
        try{
            if(updateProfileImage!=null){
                updateProfileImage.cancel();
            }
        }catch (Exception e){}
        try{
            if(getSubscriberInformation!=null){
                getSubscriberInformation.cancel();
            }
        }catch (Exception e){}
        try{
            if(getUserProfile!=null){
                getUserProfile.cancel();
            }
        }catch (Exception e){}

    }

    /**
     * Returns the URL taken from the intent, or the one set after a photo upload once the
     * refreshed profile arrives; a missing extra makes it null.
     */
    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Builds the widget panel for the current mobileNumber. It shows the bundle row, hides the
     * credit-transfer row and the bill rows, shows credits and recharge, and wires one switch per
     * widget to a per-number preference. A missing view throws into the final catch and leaves the
     * rest of the panel unset. It runs from onResume, from the page-0 listener and after each
     * number switch.
     */
    public void widgetsLayout(){
        try{
            RelativeLayout bundleLayout = (RelativeLayout) findViewById(R.id.bundleLayout);
            bundleLayout.setVisibility(android.view.View.VISIBLE);
            final SwitchCompat bundleCompat = (SwitchCompat) findViewById(R.id.bundleCompat);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each key joins the number and the widget name, and defaults to on: for mobileNumber
            // "123" the key is "123_widgets_bundle", and a null number gives
            // "null_widgets_bundle", so every number keeps its own choices. The checked state is
            // set before the listener is attached, so on the first call the value is not written
            // back and the dashboard is not redrawn.
            bundleCompat.setChecked(preferences.getBoolean(mobileNumber+"_widgets_bundle",true));
            // Every switch follows the same steps: store its new state, then ask the dashboard to
            // redraw its widgets. The redraw is skipped when the dashboard has not been built yet.
            bundleCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try{
                        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(mobileNumber+"_widgets_bundle",bundleCompat.isChecked());
                        // commit() completes the write before the dashboard redraw that follows it
                        // begins.
                        editor.commit();
                        if(dashboardFragment!=null){
                            dashboardFragment.displayUserWidgets();
                        }
                    }catch (Exception e){}
                }
            });
            RelativeLayout creditLayoutView = (RelativeLayout) findViewById(R.id.creditLayoutView);
            android.view.View creditView = findViewById(R.id.creditTransferView);
            RelativeLayout latestBillLayout = (RelativeLayout) findViewById(R.id.latestBillLayout);
            RelativeLayout unbilledAmountLayout = (RelativeLayout) findViewById(R.id.unbilledAmountLayout);
            RelativeLayout creditsLayout = (RelativeLayout) findViewById(R.id.creditsLayout);
            RelativeLayout rechargeLayout = (RelativeLayout) findViewById(R.id.rechargeLayout);
            android.view.View unbilledAmountLayoutView = findViewById(R.id.unbilledAmountLayoutView);
            android.view.View latestBillLayoutView = findViewById(R.id.latestBillLayoutView);
            android.view.View creditsLayoutView = findViewById(R.id.creditsLayoutView);
            android.view.View rechargeLayoutView = findViewById(R.id.rechargeLayoutView);
            // The credit-transfer row and its divider are hidden, but the switch below is still
            // loaded and wired, so the value stored for it is kept.
            creditLayoutView.setVisibility(android.view.View.GONE);
            creditView.setVisibility(android.view.View.GONE);
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final SwitchCompat creditCompat = (SwitchCompat) findViewById(R.id.creditCompat);
            creditCompat.setChecked(preferences.getBoolean(mobileNumber+"_widgets_credittransfer",true));
            creditCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try{
                        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(mobileNumber+"_widgets_credittransfer",creditCompat.isChecked());
                        editor.commit();
                        if(dashboardFragment!=null){
                            dashboardFragment.displayUserWidgets();
                        }
                    }catch (Exception e){}
                }
            });

            // Credits and recharge are always visible and the latest-bill and unbilled-amount rows
            // always hidden; isPrepaid and isPostpaid are not consulted here.
            creditsLayoutView.setVisibility(android.view.View.VISIBLE);
            rechargeLayoutView.setVisibility(android.view.View.VISIBLE);
            creditsLayout.setVisibility(android.view.View.VISIBLE);
            rechargeLayout.setVisibility(android.view.View.VISIBLE);
            latestBillLayout.setVisibility(android.view.View.GONE);
            unbilledAmountLayout.setVisibility(android.view.View.GONE);
            unbilledAmountLayoutView.setVisibility(android.view.View.GONE);
            latestBillLayoutView.setVisibility(android.view.View.GONE);
            final SwitchCompat creditsCompat = (SwitchCompat) findViewById(R.id.creditsCompat);
            final SwitchCompat rechargeCompat = (SwitchCompat) findViewById(R.id.rechargeCompat);
            Boolean creditsValue = preferences.getBoolean(mobileNumber+"_widgets_credits",true);
            Boolean rechargeValue = preferences.getBoolean(mobileNumber+"_widgets_recharge",true);
            creditsCompat.setChecked(creditsValue);
            rechargeCompat.setChecked(rechargeValue);
            creditsCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try{
                        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(mobileNumber+"_widgets_credits",creditsCompat.isChecked());
                        editor.commit();
                        if(dashboardFragment!=null){
                            dashboardFragment.displayUserWidgets();
                        }
                    }catch (Exception e){}
                }
            });
            rechargeCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try{
                        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(mobileNumber+"_widgets_recharge",rechargeCompat.isChecked());
                        editor.commit();
                        if(dashboardFragment!=null){
                            dashboardFragment.displayUserWidgets();
                        }
                    }catch (Exception e){}
                }
            });
            // A final redraw makes the dashboard match the switch states just loaded, even when
            // none of them changed.
            if(dashboardFragment!=null){
                dashboardFragment.displayUserWidgets();
            }
            if(dashboardFragment!=null){
                dashboardFragment.displayUserWidgets();
            }
        }catch (Exception e){}

    }


    /**
     * Looks up subscriber details for another number and, only on a 200 reply, makes that number
     * active. The plan flags and mobileNumber are replaced, the shared App caches cleared, the
     * widget panel rebuilt with the new number's keys, a new pager adapter installed and the
     * dashboard page selected. Any other reply, or a failure, only closes the progress dialog and
     * leaves the previous number active.
     */
    public void changeMobOnDashboard(String msisdn){
        try{

                String lang = "en";
                if(!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                    lang = "en";
                }else{
                    lang = "ar";
                }

                final String toBeSearched = msisdn;

            // A blocking spinner with empty text that back cannot close; both callbacks dismiss
            // it, and without that it would stay on screen.
            final ProgressDialog dialog = new ProgressDialog(DataSimActivity.this );
            dialog.setMessage("");
            dialog.setCancelable(false);
            dialog.show();

                // The call is stored in the field so onDestroy can cancel it; it uses the activity
                // as its context.
                getSubscriberInformation =  App.getData(DataSimActivity.this).getSubscriberInformation(apiKey,msisdn, lang);
                getSubscriberInformation.enqueue(new retrofit2.Callback<SubscriberInformation>() {
                    @Override
                    public void onResponse(Call<SubscriberInformation> call, Response<SubscriberInformation> response) {
                        try{
                            dialog.dismiss();
                            if(response.code()==200){
                                SubscriberInformation subscriberInformation = response.body();
                                isPrepaid = subscriberInformation.getIsPrepaid();
                                isPostpaid = subscriberInformation.getIsPostpaid();
                                mobileNumber = toBeSearched;
                                App.setMobileNumber(mobileNumber);
                                // The cached data belongs to the old number, so it is cleared
                                // before any new fragment can read it; the free-unit list is given
                                // an empty list rather than null.
                                App.setFreeUnit(null);
                                App.setInvoice(null);
                                App.setBalanceValue(null);
                                App.setFreeUnitArrayList(new ArrayList<>());
                                App.setUnbilledAmount(null);
                                App.setPrimaryOffer(null);
                                App.setCustomerInformation(null);
                                // This runs after mobileNumber changes, so the switches load that
                                // number's stored states. At this point dashboardFragment still
                                // refers to the old dashboard.
                                widgetsLayout();
                                // A new adapter is needed because fragments copy their arguments
                                // when they are created. Installing it drops the old pages, so
                                // getItem builds new ones from the updated fields, and that also
                                // replaces dashboardFragment.
                                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                                mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
                                mViewPager.setAdapter(mSectionsPagerAdapter);
                                // Unlike the listener installed in onCreate, this one only tracks
                                // the index and the title; selecting page 0 later does not refresh
                                // the free units or the widget panel.
                                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        page = position;
                                        setTitleText(page);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                mViewPager.setCurrentItem(0);
                                // Refreshes the stored environment strings for the new number.
                                getEnv();

                            }
                        }catch (Exception e){}


                    }

                    @Override
                    public void onFailure(Call<SubscriberInformation> call, Throwable t) {
                        try{
                            dialog.dismiss();
                        }catch (Exception e){}
                    }
                });

        }catch (Exception e){}
    }


    /**
     * Same switch as changeMobOnDashboard, but it lands on page 2 instead of page 0.
     */
    public void changeMob(String msisdn){
            try{

                String lang = "en";
                if(!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                    lang = "en";
                }else{
                    lang = "ar";
                }

                final String toBeSearched = msisdn;

                final ProgressDialog dialog = new ProgressDialog(DataSimActivity.this );
                dialog.setMessage("");
                dialog.setCancelable(false);
                dialog.show();

                    getSubscriberInformation =  App.getData(DataSimActivity.this).getSubscriberInformation(apiKey,msisdn, lang);
                    getSubscriberInformation.enqueue(new retrofit2.Callback<SubscriberInformation>() {
                        @Override
                        public void onResponse(Call<SubscriberInformation> call, Response<SubscriberInformation> response) {
                            try{
                                dialog.dismiss();
                                if(response.code()==200){
                                    SubscriberInformation subscriberInformation = response.body();
                                    isPrepaid = subscriberInformation.getIsPrepaid();
                                    isPostpaid = subscriberInformation.getIsPostpaid();
                                    mobileNumber = toBeSearched;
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
                                    mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
                                    mViewPager.setAdapter(mSectionsPagerAdapter);
                                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            page = position;
                                            setTitleText(page);
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {

                                        }
                                    });
                                    // Everything before this step matches changeMobOnDashboard, so
                                    // the two methods have to be edited together to stay alike.
                                    mViewPager.setCurrentItem(2);
                                    getEnv();

                                }
                            }catch (Exception e){}


                        }

                        @Override
                        public void onFailure(Call<SubscriberInformation> call, Throwable t) {
                            try{
                                dialog.dismiss();
                            }catch (Exception e){}
                        }
                    });



            }catch (Exception e){
            }


    }


    /**
     * Fetches the environment values for the current apiKey and mobileNumber and saves them in the
     * default preferences on a 200 reply; any other outcome leaves the earlier stored values in
     * place. onCreate calls this and then sends the same request inline, and each number switch
     * calls it again.
     */
    public void getEnv() {
       try{
           String lang = "en";
           if (!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
               lang = "en";
           } else {
               lang = "ar";
           }
           App.getData(getApplicationContext()).getEnviroment(apiKey, mobileNumber, lang).enqueue(new retrofit2.Callback<User>() {
               @Override
               public void onResponse(Call<User> call, Response<User> response) {
                   try {
                       if (response.code() == 200) {
                           SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                           SharedPreferences.Editor editor = prefs.edit();
                           // Both keys are written in one commit; per SharedPreferences.Editor,
                           // passing null for either value removes that key.
                           editor.putString("testEnvironment", response.body().getTestEnvironment());
                           editor.putString("liveEnvironment", response.body().getLiveEnvironment());
                           editor.commit();
                       }
                   }catch (Exception e){}

               }

               @Override
               public void onFailure(Call<User> call, Throwable t) {

               }
           });
       }catch (Exception e){}
    }
    /**
     * Back is handled in priority order: an open widget panel closes first, then the other panel,
     * then any fragment shown over the pager, and only when none of these applies does the
     * two-press exit run. Any exception, for example when the pager was never set up, is
     * swallowed, and the press then does nothing.
     */
    @Override
    public void onBackPressed() {
        try{
            if(whatOpen==2){

                // The icon is reset along with the panel, the same way widgetButtonLayout1 resets
                // it when it closes menu1.
                widgetButtons.setImageResource(R.drawable.widgetunselected);
                Common.collapse(menu1);
                whatOpen=0;
            }else if(whatOpen==1){
                Common.collapse(menu2);
                whatOpen=0;
            }else if(getSupportFragmentManager().findFragmentById(R.id.container)!=null){
                // A fragment shown over the pager closes like a menu, back to the pager's title.
                page=mViewPager.getCurrentItem();
                // Reading the pager's item puts page back in line after overlays that set it to 2
                // without moving the pager; setTitleText then removes the overlay.
                setTitleText(page);
            }else{
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

                    // A Handler created here uses the main thread's looper, so the reset runs 2000
                    // ms later on the UI thread. Example: presses at 0 ms and 1500 ms leave the
                    // screen, while presses at 0 ms and 2500 ms only show the toast twice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }catch (Exception e){}

    }

    /**
     * Handles the crop chain for the profile photo and the result codes returned by other screens.
     * Both switch statements run on every result; their request codes do not overlap, so at most
     * one case matches in total.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // 1: camera photo, 2: gallery pick, 3: cropped image ready
            switch (requestCode){
                // The camera has written into the crop library's temp file, which is then cropped;
                // a cancelled capture does nothing.
                case 1:
                    if(resultCode == RESULT_OK){
                        Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), this, true, 1,1,0,0);
                    }
                    break;
                case 2:
                    if(resultCode == RESULT_OK){
                        // The gallery result goes to newGalleryFile before the same crop call, so
                        // both sources end up cropping getmFileTemp().
                        CroperinoFileUtil.newGalleryFile(data, this);
                        Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), this, true, 1,1,0,0);
                    }
                    break;
                // After cropping, the result is first shown in circleImageView; only when Picasso
                // reports success is the displayed bitmap read back, scaled, saved as PNG and
                // uploaded.
                case 3:
                    if(resultCode == RESULT_OK){
                        final Uri resultUri = Uri.fromFile(CroperinoFileUtil.getmFileTemp());
                        final CircleImageView circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
                        Picasso.with(getApplicationContext()).load(resultUri).into(circleImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                try{
                                    MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
                                    File file = null;
                                    try {
                                        //this is the file to be uploaded.
                                        file = File.createTempFile(""+ UUID.randomUUID(), ".png", null);
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        Bitmap bitmap= null;
                                        try {
                                            // The bitmap comes from the view's drawable, not from
                                            // the cropped file. A drawable that is not a
                                            // BitmapDrawable throws ClassCastException, which only
                                            // the outermost catch handles, so nothing is uploaded.
                                            bitmap = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                                            int height = bitmap.getHeight();
                                            int width = bitmap.getWidth();
                                            // Both sides are halved together, keeping the aspect
                                            // ratio, until either one is 650 or less. Example:
                                            // 3000 by 2000 becomes 1500 by 1000, then 750 by 500,
                                            // and stops; 1400 by 1400 goes to 700 by 700 and then
                                            // to 350 by 350. If either side starts at 650 or
                                            // below, the loop does not run.
                                            while(height>650&&width>650){
                                                height=height/2;
                                                width=width/2;
                                            }
                                            bitmap = Common.getResizedBitmap(bitmap,height,width);

                                        }catch (NullPointerException npe){}
                                        if(bitmap!=null) {
                                            // PNG is lossless, so Bitmap.compress ignores the
                                            // quality value of 100.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                            // The stream is closed in finally so the file handle
                                            // is released even when the write fails; that
                                            // IOException then lands in the empty catch below.
                                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                                            try {
                                                fileOutputStream.write(bytes.toByteArray());
                                            } finally {
                                                fileOutputStream.close();
                                            }
                                        }
                                    } catch (IOException e1) {
                                    }


                                    // If createTempFile threw, file is null. RequestBody.create then
                                    // throws, the outer catch swallows it, and nothing is
                                    // uploaded. The part's file name is a new random UUID,
                                    // separate from the temp file's name.
                                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("profileImage",UUID.randomUUID() + ".png", RequestBody.create(MEDIA_TYPE_PNG, file));
                                    MultipartBody requestBody = builder.build();
                                    // The request uses the stored apiKey, and the call is kept in
                                    // the field so onDestroy can cancel it.
                                    updateProfileImage =  App.getUser(DataSimActivity.this).updateProfileImage(apiKey,requestBody);
                                    // The temp file is deleted once the request has ended.
                                    final File uploaded = file;
                                    updateProfileImage.enqueue(new retrofit2.Callback<User>() {
                                        @Override
                                        public void onResponse(Call<User> call, Response<User> response){
                                            // The temp file is deleted on any reply, whatever its
                                            // status code.
                                            uploaded.delete();
                                            try{
                                                String lang = "en";
                                                if(!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                                                    lang = "en";
                                                }else{
                                                    lang = "ar";
                                                }

                                                // After any upload reply, including an error status,
                                                // the profile is fetched again to learn the current
                                                // image URL.
                                                getUserProfile =  App.getUser(getApplicationContext()).getUserProfile(apiKey,lang);
                                                getUserProfile.enqueue(new retrofit2.Callback<UserProfile>() {
                                                    @Override
                                                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                                                        try{
                                                            if(response.code() == 200) {
                                                                UserProfile userProfile = response.body();
                                                                if(userProfile!=null) {

                                                                    // Only the field is updated; the views already show
                                                                    // the cropped image, and getProfileImage() now
                                                                    // returns the server's URL.
                                                                    profileImage = userProfile.getProfileImage();
                                                                }
                                                            }
                                                        }catch (Exception E){
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<UserProfile> call, Throwable t) {
                                                    }
                                                });
                                            }catch (Exception e){}


                                        }

                                        @Override
                                        public void onFailure(Call<User> call, Throwable t){
                                            // This also runs when onDestroy cancels the upload, so
                                            // the temp file is removed in that case too.
                                            uploaded.delete();
                                        }
                                    });
                                }catch (Exception e){}
                            }

                            // If the cropped file cannot be shown, nothing is uploaded.
                            @Override
                            public void onError() {

                            }
                        });
                    }
                    break;
            }

            // Result codes from other screens. Each case reads the "result" extra and acts only
            // when, after trimming, it is "1"; a null Intent or a missing extra throws, and the
            // outer catch skips the rest without a message.
            switch (requestCode) {
                case 1000:
                    // Reattaching the same adapter makes the pager rebuild its pages before page 1
                    // is selected; page and the title are set first so they match that page.
                    if(data.getStringExtra("result").trim().equals("1")){
                        page=1;
                        setTitleText(page);
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(1);
                    }
                    break;
                case 1001:
                    if(data.getStringExtra("result").trim().equals("1")) {
                        page=2;
                        // displayName and gender are updated before the adapter is reattached, so
                        // the rebuilt profile page at index 2 receives the edited values. A
                        // missing displayname or gender extra throws here, after page has become 2
                        // but before the pager moves.
                        displayName = data.getStringExtra("displayname").trim();
                        gender = data.getStringExtra("gender").trim();
                        setTitleText(page);
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(2);
                    }
                    break;
                case 1002:
                    if(data.getStringExtra("result").trim().equals("1")){
                        page=1;
                        setTitleText(page);
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(1);
                    }
                    break;
            }
        }catch (Exception a){

        }


    }

    /**
     * Maps a title index to its title text. Index 5, and any value not listed, shows the shops
     * title, the same as 4. Every page change passes here, so it also closes a fragment shown over
     * the pager.
     */
    public void setTitleText(int page){
        try{
            // Removing the container's fragment here is what hides an overlay whenever the page
            // changes. commit() only schedules the removal, and a call made after the activity has
            // saved its state throws into the catch, which leaves the title unchanged.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            if(shown!=null){
                getSupportFragmentManager().beginTransaction().remove(shown).commit();
            }
            // Pager indexes 0 to 4 map to their sections, while 20 and 100 are title-only codes
            // used by the current-offers and inbox overlays.
            if(page==0){
                pageNumber.setText(""+getResources().getString(R.string.dashboard));
            }else if(page==20){
                pageNumber.setText(R.string.currentOffers);

            }else if(page==1){
                pageNumber.setText(R.string.currentplans);
            }else if(page==2){
                pageNumber.setText(R.string.myProfile);
            }else if(page==100){
                pageNumber.setText(R.string.inbox);
            }else if(page==3){
                pageNumber.setText(R.string.faq);
            }else if(page==4){
                pageNumber.setText(R.string.shops);
            }else{
                pageNumber.setText(R.string.shops);
            }
        }catch (Exception e){}
    }
    /**
     * Shows a new current-plans fragment in the container over the pager, with the same arguments
     * as pager page 1, after closing menu2. The pager stays where it was, so back or any page
     * change removes this overlay.
     */
    public void planLayoutClicked(){
        try{
            Common.collapse(menu2);
            whatOpen=0;
            page=1;
            // setTitleText runs before the replace, so its scheduled removal acts on the old
            // overlay; run after the replace, it would remove the new plans fragment.
            setTitleText(page);
            Fragment fragment = null;
            Bundle bundle;
            fragment = new CurrentPlansSimFragment();
            bundle = new Bundle();
            bundle.putString("apiKey",apiKey);
            bundle.putString("mobileNumber",mobileNumber);
            bundle.putString("isPostpaid", isPostpaid);
            bundle.putString("isPrepaid", isPrepaid);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        }catch (Exception e){}
    }
    /**
     * Closes the navigation menu and resets whatOpen, keeps the profile index (2) for the arrows
     * and shows the inbox with its title over the pager.
     */
    public void inboxLayoutClicked(){
        try{
            Common.collapse(menu2);
            whatOpen=0;
            page=2;
            // The title code is set before the replace for the same reason as in
            // planLayoutClicked: the removal must reach the old overlay, not the inbox.
            setTitleText(100);
            Fragment fragment = null;
            Bundle bundle;
            fragment = new InboxFragment();
            bundle = new Bundle();
            // The color argument carries the page value 2, not the title code 100.
            bundle.putInt("color",page);
            bundle.putString("apiKey",apiKey);
            bundle.putString("isPostpaid", isPostpaid);
            bundle.putString("isPrepaid", isPrepaid);
            bundle.putString("mobileNumber",mobileNumber);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        }catch (Exception e){}
    }
    /**
     * Sets up the screen in order: clear the shared caches, show the intro on first run, install
     * the pager, read the session extras, start the language, advert and environment requests,
     * style the labels, wire every click handler, and finally load the avatar. All of this sits in
     * one try, so an exception at any step leaves every later step undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasim);
        try{
            // Lists become empty rather than null and single values become null, so fragments
            // created by this activity start without data left over from an earlier session.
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

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The flag is read before it is set to true, so only the very first launch sees false
            // and opens the intro; it is stored even if the intro never starts.
            Boolean notFirstTime = prefs.getBoolean("notFirstTime",false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("notFirstTime",true);
            editor.commit();

            if(!notFirstTime){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent i = new Intent(getApplicationContext(), MaterialIntroActivity.class);
                    startActivity(i);
                }else {
                    Intent i = new Intent(getApplicationContext(), MaterialIntroActivity.class);
                    startActivity(i);
                }
            }

            // The adapter is installed before the extras below are read. ViewPager only asks
            // getItem for pages on its first layout, after onCreate has finished, and by then
            // apiKey and the other fields are filled in.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    page=position;
                    setTitleText(page);
                    // Returning to the dashboard page refreshes its free units and the widget
                    // panel. Before the dashboard exists, the first call throws and the catch also
                    // skips widgetsLayout.
                    if(page == 0){
                        try{
                            dashboardFragment.getFreeUnits();
                            widgetsLayout();
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            menu1 = (ScrollView) findViewById(R.id.menu1);
            menu2 = (LinearLayout) findViewById(R.id.menu2);

            // Sign-out sets the checked20 flag to false and empties the rere value in the default
            // preferences, commits, and finishes this activity; other stored values, such as the
            // per-number widget keys, are kept.
            RelativeLayout signOut = (RelativeLayout) findViewById(R.id.imagse);
            signOut.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("checked20",false);
                        editor.putString("rere","");
                        editor.commit();
                        finish();
                    }catch (Exception e){}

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
            // Each extra is read separately, and a missing key yields null rather than throwing.
            // gender and profileImage are null-checked later, but displayName goes straight into
            // the name label.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                try{
                    userId = bundle.getString("userId");
                    username = bundle.getString("username");
                    emailAddress = bundle.getString("emailAddress");
                    profileImage = bundle.getString("profileImage");
                    mobileNumber = bundle.getString("mobileNumber");
                    App.setMobileNumber(mobileNumber);
                    lastUpdatedStamp = bundle.getString("lastUpdatedStamp");
                    displayName = bundle.getString("displayName");
                    userFullName = bundle.getString("userFullName");
                    apiKey = bundle.getString("apiKey");
                    isPostpaid = bundle.getString("isPostpaid");
                    isPrepaid = bundle.getString("isPrepaid");
                    gender = bundle.getString("gender");
                }catch (Exception e){}
            }
            // Shared through App so other code gets this session's key, which is null when the
            // extra is absent.
            App.setApiKey(apiKey);
            String lang = "en";
            if(!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                lang = "en";
            }else{
                lang = "ar";
            }
            // Tells the server which language is in use; the reply and any failure are ignored.
            App.getUser(getApplicationContext()).setLanguage(apiKey,lang).enqueue(new retrofit2.Callback<Region>() {
                @Override
                public void onResponse(Call<Region> call, Response<Region> response){

                }

                @Override
                public void onFailure(Call<Region> call, Throwable t){
                }
            });

            // The advert and environment requests start before the views below are styled; their
            // callbacks run on the main thread after onCreate returns.
            dealwithAdverts();
            getEnv();


            LinearLayout pagLayout = (LinearLayout) findViewById(R.id.pagLayout);
            Typeface boldFont = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            Typeface bookFont = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            Typeface mediumFont = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");
            final TextView bundleLabel = (TextView) findViewById(R.id.bundle);
            final TextView creditTransferLabel = (TextView) findViewById(R.id.creditTextView);
            final TextView creditsLabel = (TextView) findViewById(R.id.currentOfferss);
            final TextView rechargeLabel = (TextView) findViewById(R.id.activate22);
            final TextView menuHeading = (TextView) findViewById(R.id.currentOffersssss);

            userName.setTypeface(bookFont);
            dashboardOffers.setTypeface(mediumFont);
            creditsLabel.setTypeface(mediumFont);
            rechargeLabel.setTypeface(mediumFont);
            creditTransferLabel.setTypeface(mediumFont);
            bundleLabel.setTypeface(mediumFont);
            maxiumFive.setTypeface(mediumFont);
            textChoose.setTypeface(mediumFont);
            latestBill.setTypeface(mediumFont);
            currentCharges.setTypeface(mediumFont);
            profile.setTypeface(mediumFont);
            analytics.setTypeface(mediumFont);
            myProfile.setTypeface(mediumFont);
            currentOffers.setTypeface(mediumFont);
            anotherOne.setTypeface(mediumFont);
            textSubTitle.setTypeface(bookFont);
            loremIpsum.setTypeface(mediumFont);
            something.setTypeface(mediumFont);
            service.setTypeface(mediumFont);
            somethingNew.setTypeface(mediumFont);
            settings.setTypeface(mediumFont);


            menuHeading.setTypeface(mediumFont);


            pageNumber.setTypeface(bookFont);
            textTitle.setTypeface(boldFont);



            // The view with id image is loaded here with the gender avatar and loaded again at the
            // end of onCreate as a CircleImageView, where a profile URL, if there is one, replaces
            // it. Any gender other than MALE, including null, gets the female avatar.
            ImageView imageView = (ImageView) findViewById(R.id.image);
            if(gender!=null&&gender.trim().toUpperCase().equals("MALE")){
                try{
                    Picasso.with(getApplicationContext()).load(R.drawable.avatarmale).into(imageView);
                }catch (OutOfMemoryError e){}catch (Exception e){}
            }else{
                try{
                    Picasso.with(getApplicationContext()).load(R.drawable.avatarfemale).into(imageView);
                }catch (OutOfMemoryError e){}catch (Exception e){}
            }

            lang = "en";
            if(!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                lang = "en";
            }else{
                lang = "ar";
            }
            // The same environment request as getEnv(), sent a second time.
            App.getData(getApplicationContext()).getEnviroment(apiKey,mobileNumber,lang).enqueue(new retrofit2.Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try{
                        if (response.code() == 200) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("testEnvironment", response.body().getTestEnvironment());
                            editor.putString("liveEnvironment", response.body().getLiveEnvironment());
                            editor.commit();
                        }

                    }catch (Exception e){}


                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {

                }
            });
            // Each section row follows one pattern: close menu2, reset whatOpen, set page and the
            // title, then move the pager. When the item actually changes, moving the pager also
            // fires onPageSelected, which repeats the title work with the same value and, for the
            // dashboard row, refreshes the free units.
            RelativeLayout currentplanslayout = (RelativeLayout) findViewById(R.id.currentplanslayout);
            currentplanslayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        Common.collapse(menu2);
                        whatOpen=0;
                        page=1;
                        setTitleText(page);

                        mViewPager.setCurrentItem(1);
                    }catch (Exception e){}
                }
            });
            RelativeLayout shopsLayout = (RelativeLayout) findViewById(R.id.shopsLayout);
            shopsLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        Common.collapse(menu2);
                        whatOpen=0;
                        page=4;
                        setTitleText(page);

                        mViewPager.setCurrentItem(4);
                    }catch (Exception e){}
                }
            });
            // This row opens the profile page at index 2.
            RelativeLayout loremIpsumLayout = (RelativeLayout) findViewById(R.id.loremIpsumLayout);
            loremIpsumLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        Common.collapse(menu2);
                        whatOpen=0;
                        page=2;
                        setTitleText(page);

                        mViewPager.setCurrentItem(2);
                    }catch (Exception e){}
                }
            });
            RelativeLayout faqLayout = (RelativeLayout) findViewById(R.id.faqLayout);
            faqLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        Common.collapse(menu2);
                        whatOpen=0;
                        page=3;
                        setTitleText(page);

                        mViewPager.setCurrentItem(3);
                    }catch (Exception e){}
                }
            });
            RelativeLayout inboxLayout = (RelativeLayout) findViewById(R.id.inboxLayout);
            inboxLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        inboxLayoutClicked();
                    }catch (Exception e){}
                }
            });
            RelativeLayout dashboardLayout = (RelativeLayout) findViewById(R.id.dashboardLayout);
            dashboardLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        Common.collapse(menu2);
                        whatOpen=0;
                        page=0;
                        setTitleText(page);

                        mViewPager.setCurrentItem(0);
                    }catch (Exception e){}
                }
            });
            // Current offers are shown over the pager, not as a pager page. page becomes 2, as in
            // inboxLayoutClicked, the title uses code 20, and a new CurrentOffersFragment from
            // getItem(7) is placed in the container. The title is set first so that its removal of
            // any old overlay runs before this replace.
            RelativeLayout currentOffersLayout = (RelativeLayout) findViewById(R.id.currentOffersLayout);
            currentOffersLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    try{
                        Common.collapse(menu2);
                        whatOpen=0;
                        page=2;
                        setTitleText(20);

                        getSupportFragmentManager().beginTransaction().replace(R.id.container, mSectionsPagerAdapter.getItem(7)).commit();
                    }catch (Exception e){}
                }
            });
            // displayName comes from the extras; a later change through request 1001 does not
            // update this label.
            userName.setText(displayName);

            // page is still 0 here, so this shows the dashboard title before the pager selects
            // anything.
            if(page==0){
                setTitleText(0);
            }

            LinearLayout leftArrowLayout = (LinearLayout) findViewById(R.id.leftArrowLayout);
            LinearLayout rightArrowLayout = (LinearLayout) findViewById(R.id.rightArrowLayout);


            // Steps forward through pager pages 0 to 4 and wraps from 4 back to 0. Example: with
            // page 2, a press sets 3, shows the FAQ title and moves the pager to 3.
            rightArrowLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{
                        if(page != 4){
                            page=page+1;
                            setTitleText(page);
                            if(page==1){
                                mViewPager.setCurrentItem(1);
                            }else if(page==2){
                                mViewPager.setCurrentItem(2);
                            }else if(page==3){
                                mViewPager.setCurrentItem(3);
                            }else if(page==4){
                                mViewPager.setCurrentItem(4);
                            }else if(page==5){
                                mViewPager.setCurrentItem(5);
                            }else if(page==6){
                                mViewPager.setCurrentItem(6);
                            }
                        }else{
                            page=0;
                            setTitleText(page);
                            mViewPager.setCurrentItem(0);
                        }


                    }catch (Exception e){}
                }
            });

            // Steps back, so from 1 it goes to 0. From 0 it sets page to 5, whose title falls back
            // to shops, and asks for item 5; ViewPager clamps that to its last index, 4, and the
            // resulting onPageSelected sets page to 4.
            leftArrowLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{
                        if(page != 0){
                            page=page-1;
                            setTitleText(page);
                            if(page!=0){
                                if(page==1){
                                    mViewPager.setCurrentItem(1);
                                }else if(page==2){
                                    mViewPager.setCurrentItem(2);
                                }else if(page==3){
                                    mViewPager.setCurrentItem(3);
                                }else if(page==4){
                                    mViewPager.setCurrentItem(4);
                                }else if(page==5){
                                    mViewPager.setCurrentItem(5);
                                }else if(page==6){
                                    mViewPager.setCurrentItem(6);
                                }
                            }else{
                                mViewPager.setCurrentItem(0);
                            }
                        }else{
                            page=5;
                            setTitleText(page);
                            mViewPager.setCurrentItem(5);
                        }


                    }catch (Exception e){}
                }
            });


            // Opens the intro screens again on demand.
            LinearLayout profileButtonLayout12 = (LinearLayout) findViewById(R.id.profileButtonLayout12);
            profileButtonLayout12.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent i = new Intent(getApplicationContext(), MaterialIntroActivity.class);
                            startActivity(i);
                        }else {
                            Intent i = new Intent(getApplicationContext(), MaterialIntroActivity.class);
                            startActivity(i);
                        }
                    }catch (Exception e){}





                }
            });
            LinearLayout widgetButtonLayout1 = (LinearLayout) findViewById(R.id.widgetButtonLayout1);
            // Toggles menu2, and first always closes menu1 and resets its icon, so at most one
            // panel is open and whatOpen names that panel.
            pagLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{
                        Common.collapse(menu1);
                        widgetButtons.setImageResource(R.drawable.widgetunselected);
                        if(menu2.getVisibility()==android.view.View.VISIBLE){
                            Common.collapse(menu2);

                            whatOpen=0;
                        }else{
                            whatOpen=1;
                            Common.expand(menu2);
                        }
                    }catch (Exception e){}
                }
            });
            LinearLayout profileButtonLayout1 = (LinearLayout) findViewById(R.id.profileButtonLayout1);
            // Opens a support bottom sheet with email, ticket and phone choices; the menu resource
            // decides which items appear, and an item id not listed here does nothing.
            profileButtonLayout1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{
                        new BottomSheet.Builder(DataSimActivity.this).setStyle(R.style.MyBottomSheetStyle).setSheet(R.menu.menu_bottom_sheet_no_ticket).setListener(new BottomSheetListener() {
                            @Override
                            public void onSheetShown(@NonNull BottomSheet bottomSheet) {

                            }

                            @Override
                            public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem menuItem) {
                                try{
                                    // Email opens a mailto intent only when some app resolves it,
                                    // so on a device with no mail app the tap does nothing instead
                                    // of crashing. The address is also passed in EXTRA_EMAIL as a
                                    // single string.
                                    if(menuItem.getItemId() == R.id.emailMenu){
                                        String supportEmail = Common.getEmail()+"";
                                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                                        intent.setData(Uri.parse("mailto:"+supportEmail));
                                        intent.putExtra(Intent.EXTRA_EMAIL, supportEmail);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "");

                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        }
                                    }
                                    else if(menuItem.getItemId() == R.id.ticket){
                                        // The tickets screen receives the current number and key,
                                        // so after a number switch it opens for the new number.
                                        Intent i = new Intent(DataSimActivity.this,TicketsActivity.class);
                                        i.putExtra("mobileNumber",mobileNumber);
                                        i.putExtra("apiKey",apiKey);
                                        startActivity(i);
                                    } else if(menuItem.getItemId() == R.id.phoneNumberMenu){
                                        // ACTION_DIAL only fills in the dialer; the user still
                                        // places the call, and no call permission is needed.
                                        String dial = ""+Common.getPhoneNumber();
                                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", dial, null)));
                                    }
                                }catch (Exception e){}
                            }


                            @Override
                            public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int i) {
                            }
                        }).show();
                    }catch (Exception e){}


                }
            });
            // Toggles menu1 and first always closes menu2; the icon shows as selected only while
            // menu1 is open, which is also when whatOpen is 2.
            widgetButtonLayout1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try{
                        Common.collapse(menu2);
                        widgetButtons.setImageResource(R.drawable.widgetunselected);
                        if(menu1.getVisibility()==android.view.View.VISIBLE){
                            Common.collapse(menu1);
                            widgetButtons.setImageResource(R.drawable.widgetunselected);
                            whatOpen=0;
                        }else{
                            Common.expand(menu1);
                            widgetButtons.setImageResource(R.drawable.widget);
                            whatOpen=2;
                        }
                    }catch (Exception e){}
                }
            });


            final CircleImageView imageViewCircleImageView = (CircleImageView) findViewById(R.id.image);
            // A non-blank profile URL is loaded with the gender avatar as its placeholder and
            // fit() to the view's size; a blank or null URL only shows the avatar. Out-of-memory
            // errors while loading are caught on the URL path.
            if(profileImage!=null&&!profileImage.trim().equals("")){
                if(gender != null && gender.trim().toUpperCase().equals("MALE")){
                    try{
                        Picasso.with(getApplicationContext()).load(profileImage).placeholder(R.drawable.avatarmale).fit().into(imageViewCircleImageView);
                    }catch (OutOfMemoryError e){}catch (Exception e){}
                }else{
                    try{
                        Picasso.with(getApplicationContext()).load(profileImage).placeholder(R.drawable.avatarfemale).fit().into(imageViewCircleImageView);
                    }catch (OutOfMemoryError e){}catch (Exception e){}
                }
            }else{
                if(gender != null && gender.trim().toUpperCase().equals("MALE")){
                    Picasso.with(getApplicationContext()).load(R.drawable.avatarmale).into(imageViewCircleImageView);
                }else{
                    Picasso.with(getApplicationContext()).load(R.drawable.avatarfemale).into(imageViewCircleImageView);
                }
            }
        }catch (Exception e){}


        
    }

    /**
     * Refreshes the widget panel and the dashboard's free units every time the screen comes back,
     * including after the intro, tickets or crop screens. On the first resume the dashboard may
     * not exist yet; the call then throws after widgetsLayout has already run, and the catch hides
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{

            widgetsLayout();
            dashboardFragment.getFreeUnits();
        }catch (Exception e){}

    }
    /**
     * Builds pager fragments on demand from the activity's current fields.
     * FragmentStatePagerAdapter may destroy pages and rebuild them later, and each rebuild picks
     * up any values that have changed since.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Each position gets a new fragment with its own argument bundle. Positions 0 to 4 serve
         * the pager, 7 and 30 are extra entries (7 is the one the current-offers row uses), and
         * any other position, or an exception, returns null.
         */
        @Override
        public Fragment getItem(int position) {

            try{
                if(position==0){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new DashboardSimFragment();
                    bundle = new Bundle();
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("mobileNumber",mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("displayname", displayName);
                    bundle.putString("isPrepaid", isPrepaid);
                    // Each build of page 0 replaces the stored dashboard reference, so it always
                    // tracks the newest dashboard.
                    dashboardFragment = (DashboardSimFragment) fragment;
                    fragment.setArguments(bundle);
                    return  fragment;
                }
                if(position==7){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new CurrentOffersFragment();
                    bundle = new Bundle();
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("mobileNumber",mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    fragment.setArguments(bundle);
                    return  fragment;
                }
                if(position==1){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new CurrentPlansSimFragment();
                    bundle = new Bundle();
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("mobileNumber",mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    fragment.setArguments(bundle);
                    return  fragment;
                }
                // The profile page gets the full name under "name" and the display name under
                // "displayName". It is the only page given profileImage, so a URL changed after an
                // upload reaches it only when the page is rebuilt.
                if(position==2){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new MyProfileFragment();
                    bundle = new Bundle();
                    bundle.putString("displayName", displayName);
                    bundle.putString("emailAddress", emailAddress);
                    bundle.putString("name", userFullName);
                    bundle.putString("profileImage", profileImage);
                    bundle.putString("gender", gender);
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("mobileNumber",mobileNumber);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);

                    fragment.setArguments(bundle);
                    return  fragment;
                }
                if(position==30){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new InboxFragment();
                    bundle = new Bundle();
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    bundle.putString("mobileNumber",mobileNumber);
                    fragment.setArguments(bundle);
                    return  fragment;
                }
                if(position==3){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new FAQFragment();
                    bundle = new Bundle();
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    bundle.putString("mobileNumber",mobileNumber);
                    fragment.setArguments(bundle);
                    return  fragment;
                }
                // Shops receive no mobileNumber, only the key and the plan flags.
                if(position==4){
                    Fragment fragment = null;
                    Bundle bundle;
                    fragment = new ShopsFragment();
                    bundle = new Bundle();
                    bundle.putString("apiKey",apiKey);
                    bundle.putString("isPostpaid", isPostpaid);
                    bundle.putString("isPrepaid", isPrepaid);
                    fragment.setArguments(bundle);
                    return  fragment;
                }
                return null;
            }catch (Exception e){
                return  null;
            }

        }
        @Override
        public int getItemPosition(Object object) {
            // This defers to the default, which FragmentStatePagerAdapter treats as keeping
            // existing pages in place on notifyDataSetChanged; this class changes its pages by
            // installing a new adapter instead.
            return super.getItemPosition(object);
        }

        /**
         * Only indexes 0 to 4 exist in the pager, and setCurrentItem with a larger index is
         * clamped to 4.
         */
        @Override
        public int getCount() {
            return 5;
        }
        /**
         * Besides returning a fixed English title, calling this runs setTitleText, which changes
         * the visible label and removes any overlay fragment. The titles for 5 and 6 are never
         * reached through the pager, because getCount is 5.
         */
        @Override
        public CharSequence getPageTitle(int position) {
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
                case 5:
                    return "My Tickets";
                case 6:
                    return "SECTION 7";
            }
            return null;
        }
    }

}
