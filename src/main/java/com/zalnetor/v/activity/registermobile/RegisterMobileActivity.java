/*
 * Registers a new account in two steps driven by the state field. In state 0 the register button
 * sends the mobile number to verifyMobileNumber. On HTTP 200 the screen hides the number field,
 * expands the form with the verification code box visible, and moves to state 1. Numbers beginning
 * with 83 or 083 move to state 1 at once, with the code box hidden. In state 1 the button sends
 * the form with a gender taken from the switch and a two-letter language code, and success shows a
 * dialog that closes the screen. The pending calls are kept in fields so onDestroy can cancel
 * them.
 */
package com.zalnetor.v.activity.registermobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

/**
 * Every view is looked up inside onCreate and captured as a final local by the listeners. Only the
 * step counter and the two pending calls live in fields.
 */
public class RegisterMobileActivity extends AppCompatActivity {

    ScrollView rootLayout;
    /**
     * 0 means the number has not been accepted yet and 1 means the full form is shown. It becomes
     * 1 only in the 83/083 branch or after a 200 response, and nothing in this class sets it back
     * to 0.
     */
    int state = 0;
    /**
     * Each new request overwrites its field, so onDestroy can cancel only the most recent call of
     * each kind.
     */
    Call<User> registerUser;
    Call<User> verifyMobileNumber;

    public void readSMS()
    {

    }

    /**
     * Static and given the activity, so it can be called from onCreate before any views are wired.
     * The request is asynchronous and does not block the rest of setup.
     */
    public static void requestForSmsPermission(Activity activity) {

        // Requests when either permission is missing. When both are already granted the method
        // does nothing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            // Whichever value the rationale check returns, both SMS permissions are requested
            // together with request code 1.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_SMS)) {
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS},
                        1);
            } else {
                // requestPermissions function shows a permission request dialog to the user
                // onRequestPermissionsResult is called once the permission has been granted or denied
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS},
                        1);
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so layouts and strings follow the language
        // stored under "lang".
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cancel has its own try, so an exception from the first does not skip the second.
        try {
            if (registerUser != null)
                registerUser.cancel();
        } catch (Exception e) {
        }

        try {
            if (verifyMobileNumber != null)
                verifyMobileNumber.cancel();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a modal dialog with only an OK button. When close is true, OK leaves the screen as a
     * back press would; close is passed as true only after a successful registration. Any
     * exception while building or showing the dialog is dropped, and then no dialog appears.
     */
    public void alertMessage(String message, final Boolean close) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            // Not cancelable, so back or an outside tap cannot dismiss it and OK is the only way
            // out. OK sits in the negative-button slot.
            builder.setCancelable(false).setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (close) {
                        // The qualified super call runs AppCompatActivity's back handling, which
                        // closes this screen.
                        RegisterMobileActivity.super.onBackPressed();
                    }
                }
            });

            AlertDialog alert11 = builder.create();

            // The animation style is set on the created dialog before show so it applies to its
            // window.
            alert11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert11.show();

        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_register);

        // All setup shares one try. If any step throws, for example a missing font asset, the
        // steps after it, including both click listeners, are never attached.
        try {
            rootLayout = (ScrollView) findViewById(R.id.rootLayout);


            requestForSmsPermission(this);

            final TextView registerText = (TextView) findViewById(R.id.registerText);
            final LinearLayout form = (LinearLayout) findViewById(R.id.form);

            final TextView maleT = (TextView) findViewById(R.id.male);
            final TextView femaleT = (TextView) findViewById(R.id.female);
            // Both fonts come from the app's assets. Bold is used for the button label and book
            // for the gender labels and all six hints.
            final Typeface boldFont = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            final Typeface bookFont = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            maleT.setTypeface(bookFont);
            femaleT.setTypeface(bookFont);
            femaleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
            maleT.setTextColor(getResources().getColor(android.R.color.black));
            final IconSwitch genderSwitch = (IconSwitch) findViewById(R.id.icon_switch);

            genderSwitch.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
                @Override
                public void onCheckChanged(IconSwitch.Checked current) {
                    try {
                        if (genderSwitch.getChecked().toString().trim().equals("RIGHT")) {
                            maleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                            femaleT.setTextColor(getResources().getColor(android.R.color.black));
                        } else {
                            maleT.setTextColor(getResources().getColor(android.R.color.black));
                            femaleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                        }
                    } catch (Exception ex) {

                    }
                }
            });


            final EditText mobileNumberText = (EditText) findViewById(R.id.mobileNumber);
            final EditText displayName = (EditText) findViewById(R.id.displayname);
            final EditText emailAddress = (EditText) findViewById(R.id.emailAddress);
            final EditText newPassword = (EditText) findViewById(R.id.newPassword);
            final EditText newPasswordVerify = (EditText) findViewById(R.id.newPasswordVerify);
            final EditText verificationCode = (EditText) findViewById(R.id.verificationCode);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);

            // One span instance is applied to all six hint strings, each covering its whole text
            // from 0 to length.
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(bookFont);
            SpannableString mobileNumberSpan = new SpannableString(getResources().getString(R.string.mobile_number));
            mobileNumberSpan.setSpan(typefaceSpan, 0, mobileNumberSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString displayNameSpan = new SpannableString(getResources().getString(R.string.displayname));
            displayNameSpan.setSpan(typefaceSpan, 0, displayNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString emailAddressSpan = new SpannableString(getResources().getString(R.string.emailAddress));
            emailAddressSpan.setSpan(typefaceSpan, 0, emailAddressSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString newPasswordSpan = new SpannableString(getResources().getString(R.string.password));
            newPasswordSpan.setSpan(typefaceSpan, 0, newPasswordSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString newPasswordVerifySpan = new SpannableString(getResources().getString(R.string.verifypassword));
            newPasswordVerifySpan.setSpan(typefaceSpan, 0, newPasswordVerifySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString verificationCodeSpan = new SpannableString(getResources().getString(R.string.verificationcode));
            verificationCodeSpan.setSpan(typefaceSpan, 0, verificationCodeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mobileNumberText.setHint(mobileNumberSpan);
            verificationCode.setHint(verificationCodeSpan);
            newPassword.setHint(newPasswordSpan);
            newPasswordVerify.setHint(newPasswordVerifySpan);
            displayName.setHint(displayNameSpan);
            emailAddress.setHint(emailAddressSpan);
            registerText.setTypeface(boldFont);

            // The refresj1 link resends the verification SMS for whatever number is currently in
            // the field, after an internet check and a confirmation dialog.
            final LinearLayout resendCode = (LinearLayout) findViewById(R.id.refresj1);
            resendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!(new ConnectionDetector(getApplicationContext()).isConnectingToInternet())) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterMobileActivity.this);
                            alertDialogBuilder.setMessage(R.string.resendverificationcode);
                            // Cancel only dismisses the dialog. OK starts the resend.
                            alertDialogBuilder.setCancelable(false).setNegativeButton("" + getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialogBuilder.setPositiveButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String locale = "en";
                                        Configuration config = getResources().getConfiguration();
                                        // The language sent is the first two characters of the
                                        // current locale string, so "ar_EG" gives "ar" while
                                        // "fr_FR" falls back to "en". A locale string shorter than
                                        // two characters throws here, and the exception is
                                        // swallowed before the link is hidden.
                                        String loc = config.locale.toString().substring(0, 2);
                                        if (loc.equals("ar")) {
                                            locale = "ar";
                                        }
                                        // The link is disabled and hidden while the request runs,
                                        // to block repeated taps.
                                        resendCode.setEnabled(false);
                                        resendCode.setVisibility(View.GONE);
                                        App.getUser(getApplicationContext()).verifyMobileNumber(mobileNumberText.getText().toString(), locale).enqueue(new Callback<User>() {
                                            @Override
                                            public void onResponse(Call<User> call, Response<User> response) {
                                                // The response is not inspected. Success and error
                                                // codes alike just restore the link.
                                                resendCode.setEnabled(true);
                                                resendCode.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onFailure(Call<User> call, Throwable t) {
                                                // A network failure or cancel also brings the link
                                                // back, so the user can try again.
                                                resendCode.setEnabled(true);
                                                resendCode.setVisibility(View.VISIBLE);
                                            }
                                        });

                                    } catch (Exception e) {

                                    }
                                }
                            });
                            AlertDialog alert11 = alertDialogBuilder.create();
                            alert11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert11.show();
                        }
                    } catch (Exception e) {

                    }
                }
            });

            final LinearLayout buttonRegister = (LinearLayout) findViewById(R.id.buttonRegister);
            buttonRegister.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Connectivity is checked first. With no connection only a dialog appears
                        // and state does not change.
                        if (!(new ConnectionDetector(getApplicationContext()).isConnectingToInternet())) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else if (state == 0) {
                            String number = mobileNumberText.getText().toString();
                            // numbers starting with 83 skip the SMS verification step
                            if (number != null && (number.trim().startsWith("83") || number.trim().startsWith("083"))) {
                                state = 1;
                                buttonRegister.setEnabled(true);
                                registerText.setText(R.string.register);
                                mobileNumberText.setEnabled(false);
                                mobileNumberText.setVisibility(View.GONE);
                                LinearLayout mobileNumberBox = (LinearLayout) findViewById(R.id.line1100);
                                mobileNumberBox.setVisibility(View.GONE);
                                Common.expand(form);
                                FrameLayout verificationCodeBox = (FrameLayout) findViewById(R.id.asda);
                                verificationCodeBox.setVisibility(View.GONE);
                            } else {
                                // The button and number field are disabled so the number cannot be
                                // changed or resent while the request is pending. They are
                                // re-enabled on a non-200 response or a failure.
                                buttonRegister.setEnabled(false);
                                mobileNumberText.setEnabled(false);
                                String locale = "en";
                                Configuration config = getResources().getConfiguration();
                                String loc = config.locale.toString().substring(0, 2);
                                if (loc.equals("ar")) {
                                    locale = "ar";
                                }

                                progressBar.setVisibility(View.VISIBLE);

                                // Kept in a field so onDestroy can cancel it.
                                verifyMobileNumber = App.getUser(getApplicationContext()).verifyMobileNumber(mobileNumberText.getText().toString(), locale);
                                verifyMobileNumber.enqueue(new Callback<User>() {

                                    @Override
                                    public void onResponse(Call<User> call, Response<User> response) {

                                        try {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            // Only exactly 200 counts as success. Any other code,
                                            // including other 2xx codes, takes the error branch
                                            // and leaves state at 0.
                                            if (response.code() == 200) {
                                                state = 1;
                                                buttonRegister.setEnabled(true);
                                                registerText.setText(R.string.register);
                                                mobileNumberText.setEnabled(false);
                                                mobileNumberText.setVisibility(View.GONE);
                                                LinearLayout mobileNumberBox = (LinearLayout) findViewById(R.id.line1100);
                                                mobileNumberBox.setVisibility(View.GONE);
                                                Common.expand(form);
                                                FrameLayout verificationCodeBox = (FrameLayout) findViewById(R.id.asda);
                                                // Unlike the 83/083 path, the code box is shown so
                                                // the user can type the code from the SMS.
                                                verificationCodeBox.setVisibility(View.VISIBLE);
                                            } else {
                                                buttonRegister.setEnabled(true);
                                                mobileNumberText.setEnabled(true);
                                                try {
                                                    // The error body is read as JSON and its "errors"
                                                    // value is shown; a missing key gives an empty
                                                    // message. A body that is not JSON, or a null body,
                                                    // falls to the generic register_failed text.
                                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                                    String message = jObjError.optString("errors", "");
                                                    alertMessage(message, false);
                                                } catch (Exception e) {
                                                    alertMessage(getResources().getString(R.string.register_failed), false);
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<User> call, Throwable t) {
                                        try {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            buttonRegister.setEnabled(true);
                                            mobileNumberText.setEnabled(true);
                                            alertMessage(getResources().getString(R.string.register_failed), false);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        } else if (state == 1) {
                            try {
                                // Disabled until the response or failure arrives. The callbacks
                                // re-enable it in every outcome.
                                buttonRegister.setEnabled(false);

                                Configuration config = getResources().getConfiguration();
                                String locale = "en";
                                String loc = config.locale.toString().substring(0, 2);
                                if (loc.equals("ar")) {
                                    locale = "ar";
                                }

                                String gender;
                                IconSwitch iconSwitch = (IconSwitch) findViewById(R.id.icon_switch);
                                // getChecked returns an enum, and its text form is compared the
                                // same way as in the switch listener.
                                String sw = iconSwitch.getChecked().toString();
                                if (sw != null && sw.trim().equals("RIGHT")) {
                                    gender = "FEMALE";
                                } else {
                                    gender = "MALE";
                                }
                                progressBar.setVisibility(View.VISIBLE);
                                // Retrofit sends nothing until enqueue. So for 83/083 numbers this
                                // call is replaced below by one with an empty verification code,
                                // and only that one is enqueued.
                                registerUser = App.getUser(getApplicationContext()).registerUser(displayName.getText().toString(), mobileNumberText.getText().toString(), emailAddress.getText().toString(), newPassword.getText().toString(), newPasswordVerify.getText().toString(), verificationCode.getText().toString(), gender, locale);

                                String number = mobileNumberText.getText().toString();
                                if (number != null && (number.trim().startsWith("83") || number.trim().startsWith("083"))) {
                                    registerUser = App.getUser(getApplicationContext()).registerUser(displayName.getText().toString(), mobileNumberText.getText().toString(), emailAddress.getText().toString(), newPassword.getText().toString(), newPasswordVerify.getText().toString(), "", gender, locale);
                                }

                                // Stored in registerUser before enqueue, so onDestroy can cancel
                                // it.
                                registerUser.enqueue(new Callback<User>() {

                                    @Override
                                    public void onResponse(Call<User> call, Response<User> response) {
                                        try {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            buttonRegister.setEnabled(true);
                                            // The button is re-enabled before this check in every
                                            // case. On 200, alertMessage gets close true, so OK
                                            // leaves the screen.
                                            if (response.code() == 200) {
                                                alertMessage(getResources().getString(R.string.register_success), true);
                                            } else {
                                                try {
                                                    // Same error handling as verification: the "errors"
                                                    // text if the body is JSON, otherwise
                                                    // register_failed.
                                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                                    String message = jObjError.optString("errors", "");
                                                    alertMessage(message, false);
                                                } catch (Exception e) {
                                                    alertMessage(getResources().getString(R.string.register_failed), false);
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<User> call, Throwable t) {
                                        try {
                                            // A failure or cancellation keeps state at 1, so the
                                            // next press retries registration without verifying
                                            // again.
                                            buttonRegister.setEnabled(true);
                                            progressBar.setVisibility(View.INVISIBLE);
                                            alertMessage(getResources().getString(R.string.register_failed), false);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // An exception while building the request, such as from the locale
                                // substring, re-enables the button and leaves state at 1.
                                buttonRegister.setEnabled(true);
                            }
                        }
                    } catch (Exception ex) {
                        // Covers state 0 setup failures. It restores both the button and the
                        // number field, since that path may have disabled both.
                        buttonRegister.setEnabled(true);
                        mobileNumberText.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
