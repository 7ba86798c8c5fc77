/*
 * Lets a user ask for a password reset by entering an email address or mobile number and tapping
 * the button. onCreate styles the form and sets the click listener. The listener checks
 * connectivity, disables the button and enqueues a reset request through App.getUser with a
 * two-letter language code. The callbacks hide the progress bar, re-enable the button and report
 * through alertMessage. The state field remembers a successful reset so later taps send nothing,
 * and onDestroy cancels call and call1 when they are set.
 */
package com.zalnetor.v.activity.forgotpassword;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.User;

import org.json.JSONObject;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Holds the pending reset request so onDestroy can cancel it; each tap that passes the state
     * check replaces it.
     */
    Call<User> call;
    Call<User> call1;
    ScrollView rootLayout;
    /**
     * 0 until a reset succeeds; a 200 response sets it to 1, after which the click handler's state
     * == 0 check makes every later tap do nothing.
     */
    int state = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources read later in this activity, including the locale used for the language code,
        // come from the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Each cancel sits in its own try, so an exception from one still lets the other run.
        try {

            if (call1 != null) {
                call1.cancel();
            }
        } catch (Exception ex) {
        }

        try {

            if (call != null) {
                call.cancel();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Shows a dialog with a single OK button that only OK can dismiss. When close is true, OK
     * leaves the screen through the superclass back handling, so a successful reset returns to the
     * previous screen while errors leave the form open for another try.
     */
    public void alertMessage(String alertMsg, final Boolean close) {

        try {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

            builderSingle.setMessage(alertMsg);
            builderSingle.setCancelable(false);

            builderSingle.setNegativeButton(
                    "" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (close) {
                                ForgotPasswordActivity.super.onBackPressed();
                            }
                        }
                    });

            final AlertDialog alert = builderSingle.create();

            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();


        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);


        try {
            rootLayout = (ScrollView) findViewById(R.id.rootLayout);
            LinearLayout form = (LinearLayout) findViewById(R.id.form);

            // An exception anywhere in this setup, for example a font asset that cannot be loaded,
            // ends onCreate's work silently; when it happens before the listener is set, the
            // button does nothing.
            Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");


            final EditText emailAddress = (EditText) findViewById(R.id.emailAddress);

            TextView text = (TextView) findViewById(R.id.registerText);
            text.setTypeface(boldTypeface);


            final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);


            CustomTypefaceSpan lightTypefaceSpan = new CustomTypefaceSpan(lightTypeface);

            // The span covers the whole hint string, from 0 to its length, so the light font
            // applies to the full hint text.
            SpannableString emailHint = new SpannableString(getResources().getString(R.string.emailAddressormobile));
            emailHint.setSpan(lightTypefaceSpan, 0, emailHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            emailAddress.setHint(emailHint);

            final LinearLayout buttonRegister = (LinearLayout) findViewById(R.id.buttonRegister);


            buttonRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {


                    try {

                        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                        Boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();

                        // Offline: the alert keeps the screen open, no request is sent and the
                        // button stays enabled.
                        if (!isConnectingToInternet) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {


                            if (state == 0) {

                                // Disabled so a second tap cannot start another request while one
                                // is pending; the success, error and failure paths and the outer
                                // catch each re-enable it.
                                buttonRegister.setEnabled(false);


                                // The language comes from the first two characters of the locale
                                // string: "ar_EG" gives "ar", while "fr_FR" or any other
                                // non-Arabic locale gives "en". A locale string shorter than two
                                // characters makes substring throw, which the outer catch handles
                                // by re-enabling the button.
                                String lang = "en";
                                Locale locale = ForgotPasswordActivity.this.getResources().getConfiguration().locale;
                                String languageCode = locale.toString();
                                languageCode = languageCode.substring(0, 2);
                                if (languageCode.equals("ar")) {
                                    lang = "ar";
                                } else {
                                    lang = "en";
                                }


                                progressbar.setVisibility(View.VISIBLE);
                                // The field text is sent exactly as typed, empty or not; the
                                // server's answer alone decides success.
                                call = App.getUser(getApplicationContext()).resetUserPassword(emailAddress.getText().toString(), lang);

                                call.enqueue(new Callback<User>() {
                                    @Override
                                    public void onResponse(Call<User> call, Response<User> response) {

                                        try {


                                            progressbar.setVisibility(View.INVISIBLE);


                                            // Only status 200 counts as success; any other code,
                                            // including other 2xx codes, takes the error branch.
                                            if (response.code() == 200) {
                                                state = 1;
                                                buttonRegister.setEnabled(true);
                                                alertMessage(getResources().getString(R.string.forgotpasswordsuccess), true);
                                            } else {
                                                buttonRegister.setEnabled(true);
                                                try {
                                                    // The message comes from the "errors" field of the
                                                    // JSON error body. A body that cannot be read or
                                                    // parsed, or has no such field, shows the generic
                                                    // failure text instead.
                                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                                    String error = jObjError.optString("errors", getResources().getString(R.string.forgotpasswordfailed));
                                                    alertMessage(error, false);
                                                } catch (Exception e) {
                                                    alertMessage(getResources().getString(R.string.forgotpasswordfailed), false);
                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }

                                    // Runs on network errors and on cancellation; in both cases
                                    // the user sees the generic failure text.
                                    @Override
                                    public void onFailure(Call<User> call, Throwable t) {


                                        try {


                                            progressbar.setVisibility(View.INVISIBLE);
                                            buttonRegister.setEnabled(true);
                                            alertMessage(getResources().getString(R.string.forgotpasswordfailed), false);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });

                            }

                        }
                    } catch (Exception e) {
                        // Re-enables the button in case an exception struck after it was disabled
                        // but before a request was enqueued.
                        buttonRegister.setEnabled(true);
                    }


                }
            });


        } catch (Exception ex) {
        }

    }
}
