/*
 * Shows the details of one supplementary offer (title, subtitle, body text and cover image) and
 * lets the user ask for it to be activated. onCreate reads the offering id and body from the
 * default SharedPreferences and everything else from the intent extras, then wires the actOffer
 * layout. A tap there checks connectivity, asks for confirmation, and enqueues the Retrofit call
 * built by activate(). That call is kept in activateOffer so onDestroy can cancel it. Every
 * outcome is reported through alertMessage, and only a successful activation sets RESULT_OK and
 * finishes the screen.
 */
package com.zalnetor.v.activity.offerdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.model.User;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplementaryOfferDetailsActivity extends AppCompatActivity {

    /**
     * Request and display values filled in by onCreate; the empty-string defaults hold only until
     * the intent extras are read.
     */
    String apiKey = "";
    String mobileNumber = "";
    String offerId = "";
    String externalOfferId = "";
    String offerSubtitle = "";
    String body = "";
    String isPostpaid = "";
    String isPrepaid = "";
    /**
     * The in-flight activation call. Each confirmed tap replaces it, so onDestroy cancels only the
     * most recent request.
     */
    Call<User> activateOffer;
    String offerTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        // getResources() in this activity, including the locale check in the confirm handler,
        // reads from the context that LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The activation request. OffersDetailActivity, the same screen for a primary plan, changes the
     * primary offering instead.
     */
    Call<User> activate(String apiKey, String offeringId, String mobileNumber, String lang) {
        // Returns a Retrofit Call that has not run yet; nothing is sent until the caller enqueues
        // it.
        return App.getData(getApplicationContext()).changeSupplementaryOffering(apiKey, offeringId, mobileNumber, lang);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The null check covers leaving the screen before any activation was confirmed.
            if (activateOffer != null) {
                activateOffer.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    //show alert message(AlertDialog)-------------------------------------------------------------
    public void alertMessage(String message, final Boolean close) {
        // With close true, the OK button returns RESULT_OK with the extra result "1" and finishes.
        // With close false, OK only dismisses the dialog.
        try {


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(message);
            // Back and outside taps cannot dismiss the dialog, so the OK handler is the only way
            // out and the close path always runs.
            alertDialogBuilder.setCancelable(false);


            alertDialogBuilder.setNegativeButton("" + getResources().getString(android.R.string.ok), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    if (close) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("result", "1");
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            });

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The animation style has to be set on the window before show() for the dialog to use
            // it.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.show();

        } catch (Exception e) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // Takes views from the activity_offers layout, so every id looked up below must exist
            // there.
            setContentView(R.layout.activity_offers);

            Toolbar mToolbar = findViewById(R.id.toolbar);

            if (mToolbar != null) {
                setSupportActionBar(mToolbar);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            mToolbar.setTitle("" + getResources().getString(R.string.backtooffers));
            getSupportActionBar().setTitle("" + getResources().getString(R.string.backtooffers));


            final TextView activate = findViewById(R.id.activate);
            final TextView activate2 = findViewById(R.id.activate2);
            final TextView bodyText = findViewById(R.id.asa);

            final ProgressBar progressbar = findViewById(R.id.progressbar);


            // Medium weight goes on the buttons and headings, light weight on the body text.
            Typeface fontMedium = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");
            Typeface fontLight = Typeface.createFromAsset(getAssets(), "Gotham-Light.ttf");

            activate2.setTypeface(fontMedium);
            activate.setTypeface(fontMedium);
            bodyText.setTypeface(fontLight);

            String coverImage = "";
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

            // The offering id and body text come from the default SharedPreferences, while the id
            // sent with the activation request is externalOfferId from the intent extras.
            offerId = preferences.getString("offeringId", "");
            body = preferences.getString("body", "");

            Bundle extras = getIntent().getExtras();
            // Without extras the string fields keep their initial values and offerTitle stays
            // null.
            if (extras != null) {
                // Bundle.getString returns null for a missing key, so an absent extra replaces the
                // empty-string default with null.
                coverImage = extras.getString("coverImage");
                externalOfferId = extras.getString("offerId");
                apiKey = extras.getString("apiKey");
                mobileNumber = extras.getString("mobileNumber");
                offerTitle = extras.getString("title");
                offerSubtitle = extras.getString("subtitle");
                isPostpaid = extras.getString("isPostpaid");
                isPrepaid = extras.getString("isPrepaid");
            }


            TextView title = findViewById(R.id.title);
            TextView subtitle = findViewById(R.id.subtitle);

            // A null title or subtitle shows as empty text.
            title.setText(offerTitle);
            subtitle.setText(offerSubtitle);
            title.setTypeface(fontMedium);
            subtitle.setTypeface(fontMedium);

            RelativeLayout actOffer = findViewById(R.id.actOffer);
            actOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetPresent = cd.isConnectingToInternet();

                        // When offline, the user only sees a message; no dialog or request
                        // follows, and the screen stays open.
                        if (!isInternetPresent) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {

                            // Confirmation step: OK starts the request, while Cancel has an empty
                            // listener and just lets the dialog dismiss.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SupplementaryOfferDetailsActivity.this);
                            alertDialogBuilder.setMessage(getString(R.string.confirm_activaite_plan));
                            alertDialogBuilder.setCancelable(false);

                            alertDialogBuilder.setPositiveButton(""+ getResources().getString(android.R.string.ok), new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    try {

                                        String lang = "en";

                                        // Only the first two characters of the locale string are
                                        // checked. For example, "ar_EG" gives "ar", while "en_US"
                                        // or "fr_FR" falls back to "en".
                                        if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                                            lang = "ar";
                                        } else {
                                            lang = "en";
                                        }

                                        progressbar.setVisibility(View.VISIBLE);

                                        // Tints the spinner with the accent colour while the
                                        // request runs.
                                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                                        // The call is stored in the field before enqueue so that
                                        // onDestroy can cancel it while it is pending.
                                        activateOffer = activate(apiKey, externalOfferId, mobileNumber, lang);

                                        // Retrofit on Android delivers these callbacks on the main
                                        // thread, which is why they can update views directly.
                                        activateOffer.enqueue(new Callback<User>() {
                                            @Override
                                            public void onResponse(Call<User> call, Response<User> response) {

                                                try {
                                                    // The spinner is hidden first, so it disappears on
                                                    // every response branch.
                                                    progressbar.setVisibility(View.GONE);
                                                    // Success needs HTTP 200 and a body whose success
                                                    // field reads "true" after trimming and ignoring
                                                    // case, so " TRUE " also counts; only this path
                                                    // passes close=true and finishes the screen. An
                                                    // empty body or no success field is a failure.
                                                    if ((response.code() == 200 && response.body() != null && ("" + response.body().getSuccess()).trim().toLowerCase().equals("true"))) {
                                                        alertMessage(getResources().getString(R.string.activaite_offer_success), true);
                                                    } else if (response.code() == 200) {
                                                        alertMessage(getResources().getString(R.string.activate_offer_failed), false);
                                                    } else {

                                                        try {
                                                            // A non-200 reply is read as JSON and its "errors"
                                                            // value is shown. For example, {"errors":"Invalid
                                                            // offer"} shows "Invalid offer". If the key is
                                                            // missing, optString gives "" and the alert is
                                                            // empty.
                                                            String content = response.errorBody().string();

                                                            JSONObject resDataObject = new JSONObject(content);


                                                            String msg = resDataObject.optString("errors", "");


                                                            alertMessage(msg, false);

                                                        } catch (Exception e) {
                                                            // An error body that cannot be read or parsed as
                                                            // JSON falls back to the generic failure text.
                                                            alertMessage(getResources().getString(R.string.activate_offer_failed), false);
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<User> call, Throwable t) {
                                                try {
                                                    progressbar.setVisibility(View.GONE);
                                                    alertMessage(getString(R.string.activate_offer_failed), false);

                                                } catch (Exception e) {
                                                }
                                            }
                                        });


                                    } catch (Exception e) {
                                    }

                                }
                            });
                            alertDialogBuilder.setNegativeButton(""+ getResources().getString(android.R.string.cancel), new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });


                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            // Same dialog animation as alertMessage.
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alertDialog.show();

                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Compares the trimmed offering id from preferences with the untrimmed id from the
            // extras. For example, " 123" and "123" match, but "123" and "123 " do not, and a null
            // externalOfferId never matches.
            Boolean isSubscribed = offerId.trim().equals(externalOfferId);


            // The body text comes from preferences, not from the extras, so it shows whatever the
            // last "body" value stored there was.
            bodyText.setText(body);

            ImageView images = findViewById(R.id.images);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transition names exist only from Lollipop onward. "MyTransition" is the name a
                // shared-element transition into this screen can match on.
                ViewCompat.setTransitionName(images, "MyTransition");
            }

            // fit() sizes the image to the view's measured bounds, so Picasso waits for layout
            // before decoding. The placeholder shows while loading, and it also stays in place
            // when coverImage is null.
            Picasso.with(getApplicationContext()).load(coverImage).placeholder(R.drawable.placeholderdetail).fit().into(images);
        } catch (OutOfMemoryError ex) {
        } catch (Exception ex) {
        }
    }
}
