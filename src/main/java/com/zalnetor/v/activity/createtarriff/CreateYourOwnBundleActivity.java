/*
 * Lets a subscriber build a custom bundle by moving four seek bars over lists of offers, shows a
 * running total price, and submits the chosen offer ids. On create it reads the mobile number and
 * key from the intent extras and requests the offer lists. On a 200 it stores them in
 * primaryOffer, reveals the bundle layout and sizes each bar to its list. Moving any bar relabels
 * that bar and recomputes the total from all four positions. Submit checks connectivity, asks for
 * confirmation, then sends the four selected ids, and onDestroy cancels whichever request is still
 * held.
 */
package com.zalnetor.v.activity.createtarriff;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.model.PrimaryOffer;
import com.zalnetor.v.model.User;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateYourOwnBundleActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent's extras in onCreate. Bundle.getString returns null for a
     * missing key, so these empty defaults survive only when the intent carries no extras at all.
     * mobileNumber and apiKey are passed to the change request, and apiKey also to the offer-list
     * request.
     */
    String mobileNumber = "",
            apiKey = "",
            isPrepaid = "",
            isPostpaid = "";


    /**
     * Wraps the base context through LocaleHelper before the activity attaches, so getResources()
     * later reads from whatever context LocaleHelper returns, including the locale checked when
     * picking lang.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels whichever requests are held. changeCustomOffering stays null until the user
        // confirms a submit, and primaryOfferCall stays null if setup failed before creating it,
        // hence the null checks.
        try {

            if (changeCustomOffering != null)
                changeCustomOffering.cancel();

            if (primaryOfferCall != null)
                primaryOfferCall.cancel();

        } catch (Exception c) {
        }
    }

 /**
  * Shows msgTxt in a dialog that cannot be dismissed by back or an outside touch, with a single OK
  * button. When success is true, OK also finishes the activity, which is how a successful submit
  * closes the screen. Any exception while building or showing it is swallowed.
  */
 public void alertMessage(String msgTxt, final Boolean success) {


        try {


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(msgTxt);
            dialogBuilder.setCancelable(false);

            dialogBuilder.setNegativeButton(
                    "" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (success) {
                                finish();
                            }
                        }
                    });

            AlertDialog alertDialog = dialogBuilder.create();

            // The animation style is written into the window attributes before show(), so the
            // dialog uses it as it appears.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.show();


        } catch (Exception f) {
        }


    }
    /**
     * The offer-list request, started once at the end of onCreate and kept so onDestroy can cancel
     * it.
     */
    Call<PrimaryOffer> primaryOfferCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One try wraps the whole setup, so any exception stops setup at that point and leaves
        // later views without listeners. For example, a missing font asset would leave the bars
        // and the submit button inert.
        try {

            setContentView(R.layout.create_bundle);

            // Back navigation in the toolbar just finishes the activity.
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }


            // The title is set on both the toolbar and the support action bar. These lines run
            // outside the null check, so a layout without a toolbar ends setup here through the
            // outer catch.
            toolbar.setTitle("" + getResources().getString(R.string.create_your_own_bundle));
            getSupportActionBar().setTitle("" + getResources().getString(R.string.create_your_own_bundle));




            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                mobileNumber = extras.getString("mobileNumber");
                apiKey = extras.getString("apiKey");

                isPrepaid = extras.getString("isPrepaid");
                isPostpaid = extras.getString("isPostpaid");

            }


            Typeface fontBold = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");

            // The book face goes on the four value labels, and the medium face on the headings,
            // the price and the activate text.
            final Typeface bookTypeface = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            final Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");


            // Each bar's position is an index into the matching offer list of primaryOffer, and
            // the label views below show the title at that index.
            final SeekBar onNetMinsBar = findViewById(R.id.seekBar_luminosite1);
            final SeekBar offNetMinsBar = findViewById(R.id.seekBar_luminosite2);
            final SeekBar onNetSmsBar = findViewById(R.id.seekBar_luminosite3);
            final SeekBar gprsBar = findViewById(R.id.seekBar_luminosite4);


            final TextView gprsLabel = findViewById(R.id.label1201);
            final TextView onNetSmsLabel = findViewById(R.id.label12011);
            final TextView offNetMinsLabel = findViewById(R.id.label120);
            final TextView onNetMinsLabel = findViewById(R.id.label12);


            final TextView price = findViewById(R.id.price);
            TextView activate2 = findViewById(R.id.activate2);

            TextView incentives_textViewAbove_process_pin1 = findViewById(R.id.incentives_textViewAbove_process_pin1);
            TextView incentives_textViewAbove_process_pin2 = findViewById(R.id.incentives_textViewAbove_process_pin2);
            TextView incentives_textViewAbove_process_pin3 = findViewById(R.id.incentives_textViewAbove_process_pin3);
            TextView incentives_textViewAbove_process_pin4 = findViewById(R.id.incentives_textViewAbove_process_pin4);

            incentives_textViewAbove_process_pin4.setTypeface(mediumTypeface);
            incentives_textViewAbove_process_pin3.setTypeface(mediumTypeface);
            incentives_textViewAbove_process_pin2.setTypeface(mediumTypeface);
            incentives_textViewAbove_process_pin1.setTypeface(mediumTypeface);

            activate2.setTypeface(mediumTypeface);

            onNetMinsLabel.setTypeface(bookTypeface);
            gprsLabel.setTypeface(bookTypeface);
            onNetSmsLabel.setTypeface(bookTypeface);
            offNetMinsLabel.setTypeface(bookTypeface);
            TextView awesome_bundle = findViewById(R.id.awesome_bundle);
            TextView awesome_bundle1 = findViewById(R.id.awesome_bundle1);

            awesome_bundle.setTypeface(mediumTypeface);
            awesome_bundle1.setTypeface(mediumTypeface);
            price.setTypeface(mediumTypeface);


            // Adding 30 to DAY_OF_MONTH rolls over into the next month and year as needed. The
            // result is shown as dd/MM/yyyy after the validity text.
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, 30);
            Date futureDate = cal.getTime();
            DateFormat df = new DateFormat();
            String futureDateFormatted = df.format("dd/MM/yyyy", futureDate).toString();

            awesome_bundle1.setText(getResources().getString(R.string.andwillbevaliduntil) + " " + futureDateFormatted);


            String lang;

            // Only the first two characters of the locale string are compared, so any Arabic
            // variant gives "ar" and every other language gives "en". This lang goes to the
            // offer-list request, while the submit handler works out its own at click time.
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                lang = "ar";
            else
                lang = "en";


            // The container for the bundle controls, made visible only when the offers load with a
            // 200.
            final LinearLayout lay1 = findViewById(R.id.lay1);

            // The submit flow runs a connectivity check, then a confirmation dialog, then the
            // change request. Nothing is sent unless the user confirms.
            RelativeLayout submit = findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // With no connection only an error dialog is shown, and passing false
                        // keeps the screen open.
                        if (!Boolean.valueOf(new ConnectionDetector(getApplicationContext())
                                .isConnectingToInternet())) {

                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {


                            try {

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreateYourOwnBundleActivity.this);
                                dialogBuilder.setMessage(getString(R.string.confirm_activaite_addon));
                                dialogBuilder.setCancelable(false);

                                // OK builds and sends the request. Cancel below does nothing
                                // beyond the dialog's own dismiss.
                                dialogBuilder.setPositiveButton(
                                        "" + getResources().getString(android.R.string.ok),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                try {


                                                    // lang is worked out again here rather than reusing
                                                    // the value from onCreate, so it reflects the
                                                    // configuration at the moment of confirming.
                                                    String lang;

                                                    if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                                                        lang = "ar";
                                                    else
                                                        lang = "en";


                                                    // Progress indexes straight into each list, and
                                                    // setMax(size - 1) keeps it in range. An empty list
                                                    // leaves the id as "". Each bar indexes the list it is
                                                    // named after.
                                                    String onNetMinsOfferId = "";

                                                    if (primaryOffer.getOnNetMinsOfferList().size() > 0)
                                                        onNetMinsOfferId = primaryOffer.getOnNetMinsOfferList().get(onNetMinsBar.getProgress()).getOfferId();

                                                    String offNetMinsOfferId = "";

                                                    if (primaryOffer.getOffNetMinsOfferList().size() > 0)
                                                        offNetMinsOfferId = primaryOffer.getOffNetMinsOfferList().get(offNetMinsBar.getProgress()).getOfferId();

                                                    String gprsOfferId = "";

                                                    if (primaryOffer.getGprsOfferList().size() > 0)
                                                        gprsOfferId = primaryOffer.getGprsOfferList().get(gprsBar.getProgress()).getOfferId();
                                                    String onNetSmsOfferId = "";

                                                    if (primaryOffer.getOnNetSmsOfferList().size() > 0)
                                                        onNetSmsOfferId = primaryOffer.getOnNetSmsOfferList().get(onNetSmsBar.getProgress()).getOfferId();


                                                    // The spinner shows while the request is in flight,
                                                    // and both callbacks hide it before any dialog
                                                    // appears.
                                                    final ProgressBar loadingBar = findViewById(R.id.progressbar2);
                                                    loadingBar.setVisibility(View.VISIBLE);
                                                    // The indeterminate spinner is tinted with white
                                                    // using SRC_IN.
                                                    loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

                                                    // Sends the four selected ids in a fixed parameter
                                                    // order, with an empty string between the SMS and
                                                    // GPRS ids. The call is kept in the field so
                                                    // onDestroy can cancel it. A second confirm replaces
                                                    // the field, so only the latest call can be
                                                    // cancelled there.
                                                    changeCustomOffering = App.getData(getApplicationContext())
                                                            .changeCustomOffering(
                                                            apiKey,
                                                            onNetMinsOfferId,
                                                            offNetMinsOfferId,
                                                                    onNetSmsOfferId,
                                                                    "",
                                                                    gprsOfferId,
                                                                    mobileNumber,
                                                                    lang
                                                    );

                                                    // On Android, Retrofit delivers these callbacks on
                                                    // the main thread, so they touch the views directly.
                                                    changeCustomOffering.enqueue(new Callback<User>() {
                                                        @Override
                                                        public void onResponse(Call<User> call, Response<User> response) {

                                                            try {

                                                                loadingBar.setVisibility(View.GONE);

                                                                // A 200 whose success field reads "true" after trim
                                                                // and lower-casing (e.g. " True ") shows success and
                                                                // closes the screen on OK. Any other 200, also one
                                                                // with no body or no success field, shows the
                                                                // generic failure.
                                                                if (response.code() == 200 && response.body() != null && String.valueOf(response.body().getSuccess()).trim().toLowerCase().equals("true"))
                                                                    alertMessage(getResources().getString(R.string.finished_creating_success), true);
                                                                else if (response.code() == 200)
                                                                    alertMessage(getResources().getString(R.string.activate_offer_failed), false);
                                                                else
                                                                {
                                                                    // For non-200 replies the error body is parsed as
                                                                    // JSON and its errors string is shown. For example,
                                                                    // a body of {"errors":"Limit reached"} shows Limit
                                                                    // reached. A body without errors shows an empty
                                                                    // message, and an absent or non-JSON body falls to
                                                                    // the generic failure text.
                                                                    try {
                                                                        JSONObject mainObject= new JSONObject(response.errorBody().string());
                                                                        String errors= mainObject.optString("errors", "");

                                                                        alertMessage(errors, false);

                                                                    } catch (Exception e) {
                                                                        alertMessage(getResources().getString(R.string.activate_offer_failed), false);
                                                                    }

                                                                }
                                                            } catch (Exception q) {
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(Call<User> call, Throwable t) {

                                                            // Network failures and a cancelled call both land
                                                            // here. The generic failure dialog is shown and the
                                                            // screen stays open.
                                                            try {
                                                                loadingBar.setVisibility(View.GONE);
                                                                alertMessage(getString(R.string.activate_offer_failed), false);
                                                            } catch (Exception a) {
                                                            }

                                                        }
                                                    });

                                                } catch (Exception e) {
                                                }

                                            }


                                        });


                                // Cancel sends nothing, since the dialog closes on its own when a
                                // button is pressed.
                                dialogBuilder.setNegativeButton(
                                        "" + getResources().getString(android.R.string.cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                            }
                                        });


                                AlertDialog alertDialog = dialogBuilder.create();

                                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alertDialog.show();


                            } catch (Exception ff) {
                            }


                        }

                    } catch (Exception e) {
                    }
                }
            });


            // Each of the four listeners relabels only its own bar but recomputes the total from
            // all four bars. The price therefore reflects every current position, whichever bar
            // moved.
            onNetMinsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    try {

                        // The label is set before the total. If another list is empty and its get
                        // throws, this label still updates while the price text keeps its last
                        // value.
                        onNetMinsLabel.setText("" + primaryOffer.getOnNetMinsOfferList().get(onNetMinsBar.getProgress()).getTitle());

                        // Assigns the double field, not the local price TextView that shadows it
                        // inside this listener. Example: selected values 10, 20.5, 5 and 15 give
                        // 50.5.
                        CreateYourOwnBundleActivity.this.price =
                                primaryOffer.getGprsOfferList().get(gprsBar.getProgress()).getValue()

                                        + primaryOffer.getOffNetMinsOfferList().get(offNetMinsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetSmsOfferList().get(onNetSmsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetMinsOfferList().get(onNetMinsBar.getProgress()).getValue();

                        // NumberFormat.getInstance() uses the default locale's grouping and at
                        // most three fraction digits, so 1250.5 shows as "1,250.5 SAR" under an
                        // English default.
                        price.setText(NumberFormat
                                .getInstance()
                                .format(CreateYourOwnBundleActivity.this.price)
                                + " SAR");


                    } catch (Exception b) {
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // Same pattern for off-net minutes: the label comes from the off-net list at this
            // bar's position. The sum is repeated unchanged in each listener, so any change to how
            // the total is computed must be made in all four.
            offNetMinsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    try {

                        offNetMinsLabel.setText("" + primaryOffer.getOffNetMinsOfferList().get(offNetMinsBar.getProgress()).getTitle());

                        CreateYourOwnBundleActivity.this.price =
                                primaryOffer.getGprsOfferList().get(gprsBar.getProgress()).getValue()

                                        + primaryOffer.getOffNetMinsOfferList().get(offNetMinsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetSmsOfferList().get(onNetSmsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetMinsOfferList().get(onNetMinsBar.getProgress()).getValue();

                        price.setText(NumberFormat
                                .getInstance()
                                .format(CreateYourOwnBundleActivity.this.price)
                                + " SAR");


                    } catch (Exception b) {
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Same pattern for data: the label comes from the GPRS list, and the total again adds
            // all four selected values.
            gprsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    try {

                        gprsLabel.setText("" + primaryOffer.getGprsOfferList().get(gprsBar.getProgress()).getTitle());

                        CreateYourOwnBundleActivity.this.price =
                                primaryOffer.getGprsOfferList().get(gprsBar.getProgress()).getValue()

                                        + primaryOffer.getOffNetMinsOfferList().get(offNetMinsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetSmsOfferList().get(onNetSmsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetMinsOfferList().get(onNetMinsBar.getProgress()).getValue();

                        price.setText(NumberFormat
                                .getInstance()
                                .format(CreateYourOwnBundleActivity.this.price)
                                + " SAR");


                    } catch (Exception b) {
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });



            // Same pattern for on-net SMS: the label comes from the SMS list, and the total again
            // adds all four selected values.
            onNetSmsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    try {

                        onNetSmsLabel.setText("" + primaryOffer.getOnNetSmsOfferList().get(onNetSmsBar.getProgress()).getTitle());

                        CreateYourOwnBundleActivity.this.price =
                                primaryOffer.getGprsOfferList().get(gprsBar.getProgress()).getValue()

                                        + primaryOffer.getOffNetMinsOfferList().get(offNetMinsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetSmsOfferList().get(onNetSmsBar.getProgress()).getValue()

                                        + primaryOffer.getOnNetMinsOfferList().get(onNetMinsBar.getProgress()).getValue();

                        price.setText(NumberFormat
                                .getInstance()
                                .format(CreateYourOwnBundleActivity.this.price)
                                + " SAR");


                    } catch (Exception b) {
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // The spinner for the offer lists. It is hidden on any reply or failure, while the
            // bundle layout appears only on a 200.
            final ProgressBar progressbar = findViewById(R.id.progressbar);
            // Requests the offer lists with the key, a fixed "N" argument and the lang chosen
            // above. It runs once per onCreate, so a recreated activity fetches the lists again.
            primaryOfferCall = App.getOffers(getApplicationContext())
                    .listCustomOffers(
                    apiKey ,
                    "N" ,
                            lang
            );

            primaryOfferCall.enqueue(new Callback<PrimaryOffer>() {
                @Override
                public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {

                    try {


                        progressbar.setVisibility(View.GONE);
                        // Only a 200 stores the body. Any other code just hides the spinner and
                        // leaves primaryOffer as its initial object, with the layout not made
                        // visible here.
                        if (response.code() == 200) {
                            // The bar listeners and the submit handler read this field when their
                            // events fire, so they always index whatever object is stored at that
                            // moment.
                            primaryOffer = response.body();

                            lay1.setVisibility(View.VISIBLE);

                            // Progress is reset before each max is set so every bar starts on the
                            // first offer. A list of n offers gives max n-1; for example, 4 offers
                            // give positions 0 to 3.
                            onNetMinsBar.setProgress(0);
                            onNetMinsBar.setMax(primaryOffer.getOnNetMinsOfferList().size() - 1);

                            offNetMinsBar.setProgress(0);
                            offNetMinsBar.setMax(primaryOffer.getOffNetMinsOfferList().size() - 1);

                            gprsBar.setProgress(0);
                            gprsBar.setMax(primaryOffer.getGprsOfferList().size() - 1);

                            onNetSmsBar.setProgress(0);
                            onNetSmsBar.setMax(primaryOffer.getOnNetSmsOfferList().size() - 1);

                        }


                    } catch (Exception e) {
                    }

                }

                // On a network failure only the spinner is hidden: no dialog is shown and the bars
                // are not sized.
                @Override
                public void onFailure(Call<PrimaryOffer> call, Throwable t) {

                    try {

                        progressbar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ff) {
        }

    }

    /**
     * The most recent submit request, null until the first confirm, kept for cancellation in
     * onDestroy.
     */
    Call<User> changeCustomOffering;
    /**
     * Running total of the four selected offer values, written by the bar listeners and used only
     * to format the price text.
     */
    double price = 0.0;

    /**
     * Starts as a newly constructed PrimaryOffer, so the field is non-null until a 200 reply
     * replaces it with the response body.
     */
    PrimaryOffer primaryOffer = new PrimaryOffer();
}
