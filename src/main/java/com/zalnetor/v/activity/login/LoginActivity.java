/*
 * Runs the sign-in screen: it checks the typed email and password, sends them as a Basic
 * authorization header through App.getUser(...).login, and on success chains
 * App.getUser(...).getUserProfile and App.getData(...).getSubscriberInformation before opening
 * DataSimActivity or MainActivity with the profile copied into extras. Each step starts the next
 * one only from its onResponse on HTTP 200, while non-200 responses and network failures show a
 * dialog and re-enable buttonLogin. The enabled state of buttonLogin doubles as a busy flag: it is
 * switched off when a login starts, and the fingerprint shortcut ignores taps while it is off.
 * Default SharedPreferences carry state between launches under the keys "rere", "rere1",
 * "rerepassword", "checked20" and "emailAddr". A remembered session makes onCreate call autoLogin
 * straight away.
 */
package com.zalnetor.v.activity.login;

import android.animation.Animator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.FingerprintActivity;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.datasim.DataSimActivity;
import com.zalnetor.v.activity.forgotpassword.ForgotPasswordActivity;
import com.zalnetor.v.activity.guestlogin.GuestLoginActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.activity.registermobile.RegisterMobileActivity;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.SubscriberInformation;
import com.zalnetor.v.model.User;
import com.zalnetor.v.model.UserProfile;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    TextView textTitle, textSubTitle, forgotPassword, haveAccount, loginText;

    EditText emailText, password;
    LinearLayout buttonLogin;
    ProgressBar progressBar;
    RelativeLayout rootLayout;
    /**
     * Mirrors the "checked20" preference. It is read in onCreate, where true triggers autoLogin,
     * and again in onResume, and it is set back to false once the subscriber lookup accepts the
     * account.
     */
    boolean rememberMe = false;

    /**
     * Each Call field holds only the most recent request of its kind and is overwritten on every
     * attempt, so onDestroy can cancel whatever is still pending.
     */
    Call<User> loginCall;
    Call<UserProfile> profileCall;
    Call<SubscriberInformation> subscriberCall;

    /**
     * Email captured when the login request is sent, so the value written to "emailAddr" on
     * success is the one that was authenticated, even if the field is edited while the request
     * runs.
     */
    String emailAddr = "";
    /**
     * Row of asterisks as long as the remembered password. It is set only when rememberMe is true
     * and stays null otherwise; the click handler compares the password field against it to tell
     * an untouched field from a newly typed password.
     */
    String placeholder;

    /**
     * Decides on each resume whether the fingerprint row is shown and wires its button. The row
     * needs a non-empty "rere1" preference, API 23 or later, and fingerprint hardware.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            // "rere1" receives the authorization header of every successful manual login, so an
            // empty value means no manual login has succeeded on this device yet.
            String savedCredentials = prefs.getString("rere1", "");
            rememberMe = prefs.getBoolean("checked20", false);

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);


            // The API level test has to decide before the else branch, because FingerprintManager
            // and FINGERPRINT_SERVICE exist only from API 23; on older versions the row is hidden
            // without touching them.
            if (savedCredentials.trim().equals("") || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LinearLayout lfingerprint = (LinearLayout) findViewById(R.id.lfingerprint);
                lfingerprint.setVisibility(View.GONE);
            } else {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);


                // Without fingerprint hardware the row is hidden and no listener is attached to
                // the fingerprint button.
                if (!fingerprintManager.isHardwareDetected()) {
                    LinearLayout lfingerprint = (LinearLayout) findViewById(R.id.lfingerprint);
                    lfingerprint.setVisibility(View.GONE);
                } else {

                    LinearLayout lfingerprint = (LinearLayout) findViewById(R.id.lfingerprint);
                    LinearLayout signInButtons = (LinearLayout) findViewById(R.id.sada);
                    // The row is only ever made visible here, and only while the "sada" container
                    // of sign-in buttons is showing; otherwise its current visibility is left as
                    // it is.
                    if (signInButtons.getVisibility() == View.VISIBLE) {
                        lfingerprint.setVisibility(View.VISIBLE);
                    }
                    ImageView fingerprintButton = (ImageView) findViewById(R.id.loginTextF);
                    fingerprintButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A disabled buttonLogin means a login is in flight, so taps
                                // during that time do not open FingerprintActivity over the
                                // running request.
                                if (buttonLogin.isEnabled()) {
                                    Intent myIntent = new Intent(getApplicationContext(), FingerprintActivity.class);
                                    startActivity(myIntent);
                                }
                            } catch (Exception e) {
                            }


                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reveals rootLayout as a circle growing from its centre over 1000 ms. The view must already
     * be laid out, since an unmeasured layout has width and height 0 and so a final radius of 0.
     * Example: for a 1080 by 1920 layout the centre is (540, 960) and the final radius is 1920,
     * more than the roughly 1101 pixel distance to each corner, so the whole view is covered.
     * createCircularReveal exists only from API 21, and any exception leaves the visibility
     * unchanged.
     */
    private void circularRevealActivity() {

        try {
            int cx = rootLayout.getWidth() / 2;
            int cy = rootLayout.getHeight() / 2;

            float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);

                circularReveal.setDuration(1000);

                // make the view visible and start the animation
                rootLayout.setVisibility(View.VISIBLE);
                circularReveal.start();

        } catch (Exception e) {
        }
    }

    /**
     * Cancels whichever requests have been created. The null checks cover a screen that is closed
     * before any login attempt, and each cancel has its own try so that one exception cannot skip
     * the others.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (profileCall != null)
                profileCall.cancel();
        } catch (Exception e) {
        }
        try {
            if (subscriberCall != null)
                subscriberCall.cancel();
        } catch (Exception e) {
        }
        try {
            if (loginCall != null)
                loginCall.cancel();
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

    /**
     * The base context is wrapped by LocaleHelper.onAttach before anything else uses it, so the
     * resources, strings and Configuration locale read later in the click handler and in autoLogin
     * come from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Builds the screen in a fixed order: navigation listeners, view lookups, fonts, restored
     * preferences, the login listener, hints, and finally autoLogin when rememberMe is set. That
     * last call needs buttonLogin, progressBar and password to be assigned already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        try {

            // Assigned first because the navigation listeners and the reveal animation read its
            // size.
            rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

            final LinearLayout forgotPasswordLayout = (LinearLayout) findViewById(R.id.forgotPasswordLayout);
            // On API 21 and later, the forgot-password screen opens with a clip reveal anchored on
            // buttonLogin. The start rectangle is the size of rootLayout and is offset from the
            // button's top-left corner by this layout's measured width and height; for example, a
            // 300 by 60 layout offsets it 300 pixels right and 60 pixels down. Older versions open
            // the screen without options.
            forgotPasswordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent myIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(
                                    buttonLogin,
                                    forgotPasswordLayout.getMeasuredWidth(),
                                    forgotPasswordLayout.getMeasuredHeight(),
                                    rootLayout.getWidth(),
                                    rootLayout.getHeight());


                            LoginActivity.this.startActivity(myIntent, options.toBundle());
                        } else {
                            Intent myIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                            LoginActivity.this.startActivity(myIntent);
                        }
                    } catch (Exception e) {
                    }


                }
            });
            final LinearLayout registerLay = (LinearLayout) findViewById(R.id.registerLay);
            // Same transition as the forgot-password link, but it opens RegisterMobileActivity and
            // the offset comes from the size of registerLay.
            registerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent myIntent = new Intent(LoginActivity.this, RegisterMobileActivity.class);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(
                                    buttonLogin,
                                    registerLay.getMeasuredWidth(),
                                    registerLay.getMeasuredHeight(),
                                    rootLayout.getWidth(),
                                    rootLayout.getHeight());


                            LoginActivity.this.startActivity(myIntent, options.toBundle());
                        } else {
                            Intent myIntent = new Intent(LoginActivity.this, RegisterMobileActivity.class);
                            LoginActivity.this.startActivity(myIntent);
                        }
                    } catch (Exception e) {
                    }

                }
            });
            // The guest entry opens GuestLoginActivity with no transition options and no version
            // check.
            findViewById(R.id.guestLay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, GuestLoginActivity.class));
                }
            });


            textTitle = (TextView) findViewById(R.id.textTitle);
            textSubTitle = (TextView) findViewById(R.id.textSubTitle);
            forgotPassword = (TextView) findViewById(R.id.forgotPassword);
            haveAccount = (TextView) findViewById(R.id.haveAccount);
            loginText = (TextView) findViewById(R.id.loginText);
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            emailText = (EditText) findViewById(R.id.email);
            password = (EditText) findViewById(R.id.password);


            // Both fonts are read from the app assets on every creation. The bold face goes to the
            // title and the login label; the book face goes to the inputs, the subtitle, the links
            // and both hints.
            Typeface mediumFont = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            Typeface normalFont = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");


            // One span instance is reused for both hints and covers each hint's full length, so
            // the hint text draws in the book face regardless of the field's own typeface.
            CustomTypefaceSpan normalFontSpan = new CustomTypefaceSpan(normalFont);
            SpannableString emailHint = new SpannableString(getResources().getString(R.string.email));
            emailHint.setSpan(normalFontSpan, 0, emailHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            buttonLogin = (LinearLayout) findViewById(R.id.buttonLogin);

            // The checkbox and the email field are restored from the last successful manual login;
            // with no saved values, the box is unchecked and the field is empty.
            final CheckBox rememberMeBox = (CheckBox) findViewById(R.id.checkbox12);
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            rememberMe = prefs.getBoolean("checked20", false);
            rememberMeBox.setChecked(rememberMe);
            emailText.setText(prefs.getString("emailAddr", ""));
            // Manual login checks connectivity first, then a non-blank email, then a non-blank
            // password, and each failed check shows its own message. Only after all three pass is
            // the request built and the button disabled.
            buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // An offline device gets a message, and no request is created.
                        Boolean connected = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

                        if (!connected) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                            return;
                        } else {

                            // Blankness is judged on trimmed text, but the untrimmed email and
                            // password go into the header, so surrounding spaces are sent as
                            // typed.
                            if (emailText.getText() != null && !emailText.getText().toString().trim().equals("")) {
                                if (password.getText() != null && !password.getText().toString().trim().equals("")) {

                                    // The header value is the Base64 form of "email:password".
                                    // NO_WRAP keeps line breaks out of the header; for example,
                                    // "ab:cd" encodes to "YWI6Y2Q=" and is sent as "Basic
                                    // YWI6Y2Q=".
                                    String credentials = emailText.getText().toString() + ":" + password.getText().toString();

                                    final String pass = password.getText().toString();

                                    // The field is cleared as soon as its value is read. pass
                                    // keeps the text for the placeholder comparison and for
                                    // storing its length.
                                    password.setText("");

                                    byte[] encodedBytes = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);

                                    String encodedCredentials = "";

                                    // Every Java platform must support UTF-8, so the catch is not
                                    // expected to run; if it did, the header would be "Basic "
                                    // with nothing after it.
                                    try {
                                        encodedCredentials = new String(encodedBytes, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }

                                    // the placeholder stands for the remembered password of the remembered email
                                    final String authorization = pass.equals(placeholder) && emailText.getText().toString().equals(prefs.getString("emailAddr", ""))
                                            ? prefs.getString("rere", "") : "Basic " + encodedCredentials;


                                    // The locale sent is chosen from the first two characters of
                                    // the locale string: "ar" for Arabic and "en" for everything
                                    // else. For example, "ar_EG" sends "ar" and "fr_FR" sends
                                    // "en".
                                    Configuration config = getResources().getConfiguration();

                                    final String loc;

                                    if (config.locale.toString().substring(0, 2).equals("ar")) {
                                        loc = "ar";
                                    } else {
                                        loc = "en";
                                    }
                                    // From here the request is in flight: the spinner shows and
                                    // buttonLogin is disabled, which also blocks the fingerprint
                                    // shortcut. The non-200 and failure paths below turn the
                                    // button back on.
                                    progressBar.setVisibility(View.VISIBLE);
                                    buttonLogin.setEnabled(false);

                                    emailAddr = emailText.getText().toString();
                                    // authorization is the stored "rere" value only when the
                                    // password field still holds exactly the placeholder and the
                                    // email matches "emailAddr". Example: a remembered 6-character
                                    // password gives "******"; leaving both untouched sends the
                                    // stored value, while changing either builds a fresh Basic
                                    // header. With rememberMe false, placeholder is null, equals
                                    // returns false, and a fresh header is always built.
                                    loginCall = App.getUser(LoginActivity.this).login(authorization.trim(), loc);
                                    loginCall.enqueue(new Callback<User>() {
                                        @Override
                                        public void onResponse(Call<User> call, Response<User> response) {
                                            try {


                                                // Only status 200 counts as success; any other code,
                                                // including other 2xx codes, takes the error branch.
                                                if (response.code() == 200) {


                                                    final User user = response.body();


                                                    SharedPreferences prefs = PreferenceManager
                                                            .getDefaultSharedPreferences(getApplicationContext());
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    // "rere" is cleared and then set again only when the
                                                    // box is checked, so a successful login with the box
                                                    // unchecked removes the stored header. "rere1"
                                                    // always receives the header, which is what lets
                                                    // onResume show the fingerprint row.
                                                    editor.putString("rere", "");
                                                    editor.putString("rere1", authorization.trim());
                                                    // Only the password length is stored, as text. For
                                                    // an 8-character password this is "8", which
                                                    // onCreate later turns into "********".
                                                    editor.putString("rerepassword", "" + pass.length());


                                                    editor.putBoolean("checked20", rememberMeBox.isChecked());
                                                    editor.putString("emailAddr", emailAddr);
                                                    if (rememberMeBox.isChecked())
                                                        editor.putString("rere", authorization.trim());
                                                    // commit writes synchronously, so the preferences
                                                    // are saved before the profile request starts.
                                                    editor.commit();


                                                    // Continues the chain. The spinner stays visible and
                                                    // the button stays disabled until a later step ends.
                                                    getUserProfile(user, loc);


                                                } else {
                                                    buttonLogin.setEnabled(true);
                                                    try {
                                                        // Error bodies are parsed as JSON and their "errors"
                                                        // string is shown. A body without that key shows an
                                                        // empty message, and a body that is not JSON falls
                                                        // back to the generic failed_login text.
                                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                                        String msg = jObjError.optString("errors", "");

                                                        alertMessage(msg, false);
                                                        progressBar.setVisibility(View.GONE);
                                                    } catch (Exception e) {

                                                        alertMessage(getResources().getString(R.string.failed_login), false);
                                                        progressBar.setVisibility(View.GONE);

                                                    }
                                                }


                                            } catch (Exception e) {
                                                buttonLogin.setEnabled(true);
                                            }
                                        }

                                        // Transport errors reset the busy state and show the
                                        // generic failed_login message.
                                        @Override
                                        public void onFailure(Call<User> call, Throwable t) {
                                            try {
                                                buttonLogin.setEnabled(true);
                                                alertMessage(getResources().getString(R.string.failed_login), false);
                                                progressBar.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                            }

                                        }
                                    });


                                } else {
                                    // The email is checked before the password, so when both are
                                    // empty only the username message appears.
                                    alertMessage(getResources().getString(R.string.enter_password), false);
                                }
                            } else {
                                alertMessage(getResources().getString(R.string.enter_username), false);
                            }
                        }
                    } catch (Exception e) {
                    }


                }
            });

            SpannableString passwordHint = new SpannableString(getResources().getString(R.string.password));
            passwordHint.setSpan(normalFontSpan, 0, passwordHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            password.setHint(passwordHint);
            emailText.setHint(emailHint);

            emailText.setTypeface(normalFont);
            password.setTypeface(normalFont);

            textTitle.setTypeface(mediumFont);
            textSubTitle.setTypeface(normalFont);
            forgotPassword.setTypeface(normalFont);
            haveAccount.setTypeface(normalFont);
            loginText.setTypeface(mediumFont);


            // For a remembered session, the password field gets a mask as long as the saved
            // password. The length comes from "rerepassword", defaulting to "0", which yields an
            // empty mask; "5" yields "*****".
            if (rememberMe) {
                // show a masked placeholder as long as the saved password
                String rerepassword = prefs.getString("rerepassword", "0");
                String mask = "";
                for (int i = 0; i < Integer.parseInt(rerepassword); i++) {
                    mask = "*" + mask;
                }
                password.setText("" + mask);
                // Kept so the click handler can tell whether the user replaced the masked text.
                placeholder = mask;

                // Starts immediately, before the first onResume, and uses the stored header rather
                // than the masked field.
                autoLogin();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Signs in with the header saved under "rere", with no connectivity check and no field
     * validation. On 200 it goes straight to getUserProfile without rewriting any preference, and
     * errors are handled as in the manual path.
     */
    public void autoLogin() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());


            LinearLayout signInButtons = (LinearLayout) findViewById(R.id.sada);

            LinearLayout lfingerprint = (LinearLayout) findViewById(R.id.lfingerprint);
            // Hidden here; onResume shows the row again only if "rere1" is set and the "sada"
            // container is visible.
            lfingerprint.setVisibility(View.GONE);
            Configuration config = getResources().getConfiguration();

            final String loc;

            // Same two-letter rule as the manual login: "ar" for an Arabic locale, otherwise "en".
            if (config.locale.toString().substring(0, 2).equals("ar")) {
                loc = "ar";
            } else {
                loc = "en";
            }

            // The request is created before the busy state is set, so if creating it throws, the
            // outer catch leaves the button enabled and the spinner hidden.
            loginCall = App.getUser(getApplicationContext()).login(prefs.getString("rere", ""), loc);

            progressBar.setVisibility(View.VISIBLE);
            buttonLogin.setEnabled(false);

            loginCall.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {

                    try {


                        if (response.code() == 200) {


                            final User user = response.body();

                            getUserProfile(user, loc);

                        } else {
                            buttonLogin.setEnabled(true);
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String msg = jObjError.optString("errors", "");

                                alertMessage(msg, false);

                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {

                                alertMessage(getResources().getString(R.string.failed_login), false);

                                progressBar.setVisibility(View.GONE);

                            }
                        }


                    } catch (Exception e) {
                        buttonLogin.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    try {

                        buttonLogin.setEnabled(true);
                        alertMessage(getResources().getString(R.string.failed_login), false);
                        progressBar.setVisibility(View.GONE);


                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Third step of the chain. It looks up the subscriber by the profile's mobile number using the
     * API key from the login, and opens the next screen only when the account is marked prepaid or
     * postpaid.
     */
    public void getCustomerInformation(final UserProfile userProfile, final String loc, final User user) {
        try {
            subscriberCall = App.getData(this).getSubscriberInformation(user.getApiKey(), userProfile.getMobileNumber(), loc);
            subscriberCall.enqueue(new retrofit2.Callback<SubscriberInformation>() {
                @Override
                public void onResponse(Call<SubscriberInformation> call, Response<SubscriberInformation> response) {
                    try {
                        // The spinner is hidden on every response, before the status is checked.
                        progressBar.setVisibility(View.GONE);
                        if (response.code() == 200) {
                            progressBar.setVisibility(View.GONE);
                            SubscriberInformation subscriberInformation = response.body();
                            // The account passes when either flag, trimmed and lower-cased, equals
                            // "true", so " TRUE " passes. "false" for both flags, or any other
                            // text, shows failed_to_detect_postpaid_or_prepaid and re-enables the
                            // button.
                            if (!subscriberInformation.getIsPrepaid().trim().toLowerCase().equals("true") && !subscriberInformation.getIsPostpaid().trim().toLowerCase().equals("true")) {
                                buttonLogin.setEnabled(true);
                                alertMessage(getResources().getString(R.string.failed_to_detect_postpaid_or_prepaid), false);
                            } else {


                                rememberMe = false;


                                // A mobile number that starts with "83" or "083" after trimming
                                // opens DataSimActivity; any other number, including a null one,
                                // opens MainActivity. For example, " 0831" goes to DataSimActivity
                                // and "0701" goes to MainActivity.
                                if (userProfile.getMobileNumber() != null && (userProfile.getMobileNumber().trim().startsWith("83") || userProfile.getMobileNumber().trim().startsWith("083"))) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        Intent myIntent = new Intent(LoginActivity.this, DataSimActivity.class);

                                        // All four branches put the same twelve extras under the
                                        // same keys, so a key that is added or renamed has to be
                                        // changed in each branch.
                                        myIntent.putExtra("userId", userProfile.getUserId());
                                        myIntent.putExtra("username", userProfile.getUsername());
                                        myIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                        myIntent.putExtra("profileImage", userProfile.getProfileImage());
                                        myIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                        myIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                        myIntent.putExtra("displayName", userProfile.getDisplayName());
                                        myIntent.putExtra("userFullName", userProfile.getUserFullName());
                                        myIntent.putExtra("apiKey", user.getApiKey());
                                        myIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                        myIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                        myIntent.putExtra("gender", userProfile.getGenderEnumId());

                                        // Here the reveal is anchored on buttonLogin at an offset
                                        // equal to its own measured size, which is the button's
                                        // bottom-right corner, with a start rectangle the size of
                                        // rootLayout.
                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(
                                                buttonLogin,
                                                buttonLogin.getMeasuredWidth(),
                                                buttonLogin.getMeasuredHeight(),
                                                rootLayout.getWidth(),
                                                rootLayout.getHeight());

                                        LoginActivity.this.startActivity(myIntent, options.toBundle());

                                    } else {
                                        Intent myIntent = new Intent(LoginActivity.this, DataSimActivity.class);
                                        myIntent.putExtra("userId", userProfile.getUserId());
                                        myIntent.putExtra("username", userProfile.getUsername());
                                        myIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                        myIntent.putExtra("profileImage", userProfile.getProfileImage());
                                        myIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                        myIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                        myIntent.putExtra("displayName", userProfile.getDisplayName());
                                        myIntent.putExtra("userFullName", userProfile.getUserFullName());
                                        myIntent.putExtra("apiKey", user.getApiKey());
                                        myIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                        myIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                        myIntent.putExtra("gender", userProfile.getGenderEnumId());
                                        LoginActivity.this.startActivity(myIntent);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                                        Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
                                        myIntent.putExtra("userId", userProfile.getUserId());
                                        myIntent.putExtra("username", userProfile.getUsername());
                                        myIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                        myIntent.putExtra("profileImage", userProfile.getProfileImage());
                                        myIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                        myIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                        myIntent.putExtra("displayName", userProfile.getDisplayName());
                                        myIntent.putExtra("userFullName", userProfile.getUserFullName());
                                        myIntent.putExtra("apiKey", user.getApiKey());
                                        myIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                        myIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                        myIntent.putExtra("gender", userProfile.getGenderEnumId());

                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(
                                                buttonLogin,
                                                buttonLogin.getMeasuredWidth(),
                                                buttonLogin.getMeasuredHeight(),
                                                rootLayout.getWidth(),
                                                rootLayout.getHeight());

                                        LoginActivity.this.startActivity(myIntent, options.toBundle());

                                    } else {
                                        Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
                                        myIntent.putExtra("userId", userProfile.getUserId());
                                        myIntent.putExtra("username", userProfile.getUsername());
                                        myIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                        myIntent.putExtra("profileImage", userProfile.getProfileImage());
                                        myIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                        myIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                        myIntent.putExtra("displayName", userProfile.getDisplayName());
                                        myIntent.putExtra("userFullName", userProfile.getUserFullName());
                                        myIntent.putExtra("apiKey", user.getApiKey());
                                        myIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                        myIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                        myIntent.putExtra("gender", userProfile.getGenderEnumId());
                                        LoginActivity.this.startActivity(myIntent);
                                    }
                                }
                                // The button is re-enabled 1000 ms after the next screen is
                                // started, and until then taps on it do nothing. This activity is
                                // not finished here, so returning to it later finds the button
                                // usable.
                                final Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        buttonLogin.setEnabled(true);

                                    }
                                };
                                handler.postDelayed(r, 1000);


                            }
                        } else {
                            // Non-200 subscriber responses are handled like login errors: the
                            // "errors" text if the body parses as JSON, otherwise failed_login.
                            buttonLogin.setEnabled(true);
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String msg = jObjError.optString("errors", "");

                                alertMessage(msg, false);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                buttonLogin.setEnabled(true);
                                alertMessage(getResources().getString(R.string.failed_login), false);
                                progressBar.setVisibility(View.GONE);

                            }
                        }


                    } catch (Exception err) {
                        // Unlike the login and profile callbacks, an exception here also shows
                        // failed_login and hides the spinner. That covers, for example, a 200
                        // response whose body or flags are null.
                        try {
                            buttonLogin.setEnabled(true);
                            alertMessage(getResources().getString(R.string.failed_login), false);
                            progressBar.setVisibility(View.GONE);


                        } catch (Exception e) {
                        }
                    }
                }

                // A transport failure resets the busy state, hides the spinner and shows
                // failed_login.
                @Override
                public void onFailure(Call<SubscriberInformation> call, Throwable t) {
                    buttonLogin.setEnabled(true);
                    alertMessage(getResources().getString(R.string.failed_login), false);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Second step of the chain. It fetches the profile with the API key from the login response
     * and passes a non-null profile, together with the same loc and user, to
     * getCustomerInformation; a 200 with a null body starts no further step.
     */
    public void getUserProfile(final User user, final String loc) {

        try {

            profileCall = App.getUser(getApplicationContext()).getUserProfile(user.getApiKey(), loc);
            profileCall.enqueue(new Callback<UserProfile>() {
                @Override
                public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                    try {
                        if (response.code() == 200) {

                            final UserProfile userProfile = response.body();
                            if (userProfile != null) {
                                getCustomerInformation(userProfile, loc, user);
                            }

                        } else {
                            // Error handling mirrors the login callback: the "errors" text if the
                            // body parses, otherwise the generic failed_login message.
                            buttonLogin.setEnabled(true);
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String msg = jObjError.optString("errors", "");

                                alertMessage(msg, false);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {

                                alertMessage(getResources().getString(R.string.failed_login), false);
                                progressBar.setVisibility(View.GONE);

                            }
                        }

                    } catch (Exception e) {
                        buttonLogin.setEnabled(true);

                    }

                }

                @Override
                public void onFailure(Call<UserProfile> call, Throwable t) {

                    try {

                        buttonLogin.setEnabled(true);
                        alertMessage(getResources().getString(R.string.failed_login), false);
                        progressBar.setVisibility(View.GONE);

                    } catch (Exception ew) {
                    }
                }
            });

        } catch (Exception e) {
        }

    }


    /**
     * Shows the message in a dialog that only its button can close. The button sits in the
     * negative slot, is labelled with the platform "OK" string, and its handler does nothing
     * beyond the default dismissal.
     */
    public void alertMessage(String message, Boolean finish) {
        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(message);
            alert.setCancelable(false);
            alert.setNegativeButton("" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = alert.create();
            // The window exists once create has returned, and the animation style is set before
            // show so that the opening animation uses it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        } catch (Exception e) {
        }

    }


}
