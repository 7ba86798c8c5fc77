/*
 * Links another mobile number to an account in two steps, keeping its progress in `state`. The
 * first press of the main button asks the server to send a verification code to the typed number.
 * A 200 reply hides the number row, shows the code box and sets `state` to 1. The second press
 * sends the account key, the hidden number, the display name and the code, and closes the screen
 * on success. While the screen is resumed, a broadcast receiver copies an SMS-delivered code into
 * the code field. In onDestroy, `addMobileNumber` and `verifyMobileNumber`, the calls stored in
 * fields, are cancelled.
 */
package com.zalnetor.v.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.common.Common;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.User;
import com.polyak.iconswitch.IconSwitch;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMobileActivity extends AppCompatActivity {
/**
 * Pending request that attaches the verified number to the account; kept in a field so onDestroy
 * can cancel it.
 */
Call<User> addMobileNumber;
/**
 * Pending code request from the main button; the resend link enqueues its own call without storing
 * it here.
 */
Call<User> verifyMobileNumber;
/**
 * Form step read by the main button: 0 while the number still needs a code, 1 once the server
 * answered 200 and the code box is shown. Only the successful code response moves it to 1, and
 * nothing sets it back.
 */
int state=0;
/**
 * Account key from the "apiKey" extra; stays empty when the intent has no extras, and becomes null
 * if the extras lack that key.
 */
String apiKey = "";
ScrollView rootLayout;
/**
 * Asks for READ_SMS and RECEIVE_SMS together, with request code 1, when either one is not yet
 * granted. Whichever way the rationale check goes, the same request is made, and this class does
 * not override the permission result callback.
 */
public static void requestForSmsPermission(Activity activity){
    if( ContextCompat.checkSelfPermission( activity, android.Manifest.permission.READ_SMS ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_SMS)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 1);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 1);
        }
    }
}
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper before anything else uses it, so resources and
        // the configuration locale read later come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
protected void onDestroy() {
    super.onDestroy();
    // Each cancel has its own guard, so a failure cancelling the first request does not skip the
    // second.
    try {
        if (addMobileNumber != null) {
            addMobileNumber.cancel();
        }
    }catch (Exception e){

    }

    try {
        if (verifyMobileNumber != null) {
            verifyMobileNumber.cancel();
        }
    }catch (Exception e){

    }
}
    /**
     * Custom action that the receiver listens for. It is registered in onResume and unregistered
     * in onPause, so codes are only picked up while this screen is in the foreground.
     */
    IntentFilter filter = new IntentFilter("smsrecievedlebata");

    // Fills the verification code field with the code delivered by the SMS broadcast
    BroadcastReceiver receiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Expects the code in the "message" extra. A broadcast without extras or without
                // that key throws and is silently ignored. Otherwise the trimmed text replaces
                // whatever the code field held.
                String sms = intent.getExtras().getString("message").trim();
                EditText verificationCode = (EditText) findViewById(R.id.verificationCode);
                verificationCode.setText(sms);
            }catch (Exception e){

            }
        }
    };
protected void onPause()
{
    super.onPause();
    try {
        // Mirrors the registration in onResume; unregistering a receiver that was never registered
        // throws IllegalArgumentException, which the catch absorbs.
        unregisterReceiver(receiver);
    }catch (Exception e){

    }
}
protected void onResume()
{
    super.onResume();
    try {
        registerReceiver(receiver, filter);
    }catch (Exception e){

    }
}
    /**
     * Shows a one-button message dialog. When close is true, OK runs the superclass back-press and
     * leaves the screen; every caller in this class passes false, so OK only dismisses.
     */
    public void alertMessage(String message,Boolean close){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Set the message show for the Alert time
            builder.setMessage(message);

            // Not cancelable, so Back or an outside tap cannot dismiss it; only OK can.
            builder.setCancelable(false);

            builder.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    if(close) {
                        AddMobileActivity.super.onBackPressed();
                    }
                }
            });

            // makes the Alert to come
            AlertDialog alert = builder.create();
            // Applies the dialog animation style to the created dialog's window before it is
            // shown.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        }catch (Exception e){

        }
    }

    public void readSMS(){

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set outside the try, so even if the setup below fails and returns early,
        // the screen still shows.
        setContentView(R.layout.guest2);
        try {
            rootLayout = (ScrollView) findViewById(R.id.rootLayout);
            // Permission is requested on every creation, but the flow does not depend on the
            // answer, because the code can also be typed by hand.
            requestForSmsPermission(this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    apiKey = extras.getString("apiKey");
                } catch (Exception e) {

                }
            }
        }catch (Exception e){
            // If the root view or the extras cannot be read, no listeners are attached and the
            // buttons do nothing.
            return;
        }
        try {

            // Label inside the main button; it changes to the submit text once a code has been
            // sent.
            final TextView registerTextView = (TextView) findViewById(R.id.registerText);
            final LinearLayout form = (LinearLayout) findViewById(R.id.form);

            final TextView maleT = (TextView) findViewById(R.id.male);
            final TextView femaleT = (TextView) findViewById(R.id.female);

            final Typeface typefacebold = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            final Typeface typefacebook = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");

            maleT.setTypeface(typefacebook);
            femaleT.setTypeface(typefacebook);
            // Starting colours mark the left (male) side as selected: the selected label is black
            // and the other uses the muted switch colour. The listener below swaps them.
            femaleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
            maleT.setTextColor(getResources().getColor(android.R.color.black));

            final IconSwitch genderSwitch = (IconSwitch) findViewById(R.id.icon_switch);
            genderSwitch.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
                @Override
                public void onCheckChanged(IconSwitch.Checked current) {
                    try {
                        // Compares the enum name of the switch's current side, not the passed
                        // value. RIGHT means the female side, so the female label turns black. The
                        // gender choice only affects these colours and is not sent with either
                        // request.
                        if (genderSwitch.getChecked().toString().trim().equals("RIGHT")) {
                            maleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                            femaleT.setTextColor(getResources().getColor(android.R.color.black));
                        } else {
                            maleT.setTextColor(getResources().getColor(android.R.color.black));
                            femaleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                        }
                    }catch (Exception e){

                    }
                }
            });
            final EditText mobileNumberText = (EditText) findViewById(R.id.mobileNumber);
            final EditText displayname = (EditText) findViewById(R.id.displayname);

            final EditText emailAddressText = (EditText) findViewById(R.id.emailAddress);
            final EditText newPasswordText = (EditText) findViewById(R.id.newPassword);
        final EditText verificationCode = (EditText) findViewById(R.id.verificationCode);

            final EditText newPasswordVerifyText = (EditText) findViewById(R.id.newPasswordVerify);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
            // One typeface span is applied over the full length of each hint, from 0 to length, so
            // the whole hint text draws in the book face.
            CustomTypefaceSpan tf = new CustomTypefaceSpan(typefacebook);
            SpannableString mobileNumberHint = new SpannableString(getResources().getString(R.string.mobile_number));
            mobileNumberHint.setSpan(tf, 0, mobileNumberHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString displayNameHint = new SpannableString(getResources().getString(R.string.displayname));
            displayNameHint.setSpan(tf, 0, displayNameHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString emailAddressHint = new SpannableString(getResources().getString(R.string.emailAddress));
            emailAddressHint.setSpan(tf, 0, emailAddressHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString passwordHint = new SpannableString(getResources().getString(R.string.password));
            passwordHint.setSpan(tf, 0, passwordHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString verifyPasswordHint = new SpannableString(getResources().getString(R.string.verifypassword));
            verifyPasswordHint.setSpan(tf, 0, verifyPasswordHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableString verificationCodeHint = new SpannableString(getResources().getString(R.string.verificationcode));
            verificationCodeHint.setSpan(tf, 0, verificationCodeHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mobileNumberText.setHint(mobileNumberHint);
            verificationCode.setHint(verificationCodeHint);
            newPasswordText.setHint(passwordHint);
            newPasswordVerifyText.setHint(verifyPasswordHint);
            displayname.setHint(displayNameHint);
            emailAddressText.setHint(emailAddressHint);
            registerTextView.setTypeface(typefacebold);
            // Resend link. After the user confirms, it asks the server again to send a code to the
            // number in the field. The link is hidden and disabled until the response or failure
            // arrives, so it cannot be tapped twice meanwhile.
            final LinearLayout resendCode = (LinearLayout) findViewById(R.id.refresj1);
            resendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {

                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddMobileActivity.this);

                                // Set the message show for the Alert time
                                builder.setMessage(R.string.resendverificationcode);

                                builder.setCancelable(false);

                                builder.setNegativeButton("" + getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                });
                                builder.setPositiveButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        try {
                                            String language = "";

                                            // Language comes from the first two characters of the
                                            // locale string. For example, "ar_EG" gives "ar",
                                            // while "fr_FR" gives "en". A locale string shorter
                                            // than two characters throws, and the catch drops the
                                            // resend.
                                            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                                                language = "ar";
                                            } else {
                                                language = "en";
                                            }
                                        resendCode.setEnabled(false);resendCode.setVisibility(View.GONE);
                                            // The response body is not inspected; success and
                                            // failure alike only bring the link back.
                                            App.getUser(getApplicationContext()).verifyMobileNumber(mobileNumberText.getText().toString(), language).enqueue(new Callback<User>() {
                                                @Override
                                                public void onResponse(Call<User> call, Response<User> response) {
                                            resendCode.setEnabled(true);resendCode.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onFailure(Call<User> call, Throwable t) {
                                            resendCode.setEnabled(true);resendCode.setVisibility(View.VISIBLE);

                                                }
                                            });
                                        }catch (Exception e){

                                        }
                                    }
                                });

                                // makes the Alert to come
                                AlertDialog alert = builder.create();
                                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                alert.show();
                            }catch (Exception e){

                            }
                        }
                    }catch (Exception e){

                    }
                }
            });

            // Main button; what a press does depends on state, checked after an internet check.
            final LinearLayout buttonRegister = (LinearLayout) findViewById(R.id.buttonRegister);
            buttonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {
                            if (state == 0) {


                                if (state == 0) {
                                    // Number field and button stay locked until the code request
                                    // answers, so the number cannot change while the code is being
                                    // sent to it.
                                    buttonRegister.setEnabled(false);
                                    mobileNumberText.setEnabled(false);
                                    String language = "";

                                    if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                                        language = "ar";
                                    } else {
                                        language = "en";
                                    }

                                    progressBar.setVisibility(View.VISIBLE);

                                    // Kept in the field so onDestroy can cancel it; the language
                                    // is chosen the same way as for the resend link.
                                    verifyMobileNumber = App.getUser(getApplicationContext()).verifyMobileNumber(mobileNumberText.getText().toString(), language);
                                    verifyMobileNumber.enqueue(new Callback<User>() {


                                        @Override
                                        public void onResponse(Call<User> call, Response<User> response) {
                                            try {
                                                progressBar.setVisibility(View.INVISIBLE);

                                                // Only HTTP 200 advances the form. Any other status
                                                // unlocks the inputs and shows the server's message.
                                                if (response.code() == 200) {
                                                    // From now on the same button submits the code
                                                    // instead of requesting another.
                                                    state = 1;
                                                    buttonRegister.setEnabled(true);
                                                    registerTextView.setText(R.string.submit);
                                                    mobileNumberText.setEnabled(false);
                                                    // The field is hidden, not cleared, and its text is
                                                    // read again when submitting. This makes step two
                                                    // send the same number that received the code.
                                                    mobileNumberText.setVisibility(View.GONE);
                                                    LinearLayout mobileNumberBox = (LinearLayout) findViewById(R.id.line1100);
                                                    mobileNumberBox.setVisibility(View.GONE);
                                                    Common.expand(form);
                                                    FrameLayout verificationCodeBox = (FrameLayout) findViewById(R.id.asda);
                                                    verificationCodeBox.setVisibility(View.VISIBLE);

                                                } else {
                                                    buttonRegister.setEnabled(true);
                                                    mobileNumberText.setEnabled(true);
                                                    try {
                                                        // Shows the "errors" property of the JSON error
                                                        // body. For example, {"errors":"Invalid number"}
                                                        // displays "Invalid number". A JSON body without
                                                        // that key shows an empty message, and an unreadable
                                                        // or non-JSON body falls back to the register_failed
                                                        // text.
                                                        String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                                        alertMessage(errors, false);
                                                    } catch (Exception e) {
                                                        alertMessage(getResources().getString(R.string.register_failed), false);
                                                    }
                                                }
                                            }catch (Exception e){

                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<User> call, Throwable t) {
                                            try {
                                                // No response (network error or cancellation)
                                                // restores the same inputs as a non-200 reply, with
                                                // the generic text.
                                                progressBar.setVisibility(View.INVISIBLE);
                                                buttonRegister.setEnabled(true);
                                                mobileNumberText.setEnabled(true);
                                                alertMessage(getResources().getString(R.string.register_failed), false);
                                            }catch (Exception e){

                                            }
                                        }
                                    });
                                }
                            } else if (state == 1) {
                                try {
                                    // State 1: the button is locked while the code is submitted.
                                    // The number field is already hidden, so it is left as is.
                                    buttonRegister.setEnabled(false);
                                    String language = "";
                                    if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                                        language = "ar";
                                    } else {
                                        language = "en";
                                    }
                                    progressBar.setVisibility(View.VISIBLE);
                                        // Sends the intent's key as received (possibly empty), the
                                        // hidden number, the display name and the typed code.
                                        addMobileNumber = App.getUser(getApplicationContext()).addMobileNumber(apiKey, mobileNumberText.getText().toString(),displayname.getText().toString(), verificationCode.getText().toString(), language);

                                    addMobileNumber.enqueue(new Callback<User>() {


                                        @Override
                                        public void onResponse(Call<User> call, Response<User> response) {
                                            try {
                                                if (response.code() == 200) {
                                                    // Success closes the screen; the spinner and button
                                                    // are left untouched because the activity is
                                                    // finishing.
                                                    finish();
                                                } else {
                                                    try {
                                                        // Spinner and button are restored before the error
                                                        // body is parsed, so they recover even when parsing
                                                        // fails and the fallback message is shown.
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        buttonRegister.setEnabled(true);
                                                        String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                                        alertMessage(errors, false);
                                                    } catch (Exception e) {
                                                        alertMessage(getResources().getString(R.string.failure), false);
                                                    }
                                                }
                                            }catch (Exception e){

                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<User> call, Throwable t) {


                                            try {
                                                buttonRegister.setEnabled(true);
                                                progressBar.setVisibility(View.INVISIBLE);
                                                alertMessage(getResources().getString(R.string.failure), false);
                                            }catch (Exception e){

                                            }
                                        }
                                    });
                                }catch (Exception e){
                                // A failure while building or enqueuing the request unlocks the
                                // button so the user can try again.
                                buttonRegister.setEnabled(true);
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any unexpected error in the click handler unlocks both the button and
                        // the number field.
                        buttonRegister.setEnabled(true);
                        mobileNumberText.setEnabled(true);
                    }
                }
            });
        }catch (Exception e){

        }
    }
}
