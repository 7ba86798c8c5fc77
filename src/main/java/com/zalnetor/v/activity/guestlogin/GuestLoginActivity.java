/*
 * Runs a two-step sign-in by mobile number. The first tap of the register button asks the server
 * to send a verification code to the entered number; once that succeeds, the form switches to a
 * code field and the next tap submits the number and code. A successful sign-in starts a chain of
 * three asynchronous calls: guest login, then a profile lookup with the returned API key, then a
 * subscriber lookup. Each call is started from the previous one's success callback. The last step
 * copies the profile, the key and the prepaid or postpaid flags into an intent for either the main
 * screen or the data SIM screen, then finishes this activity. The field state records which step
 * the button is at, and a broadcast receiver, registered only between onResume and onPause, can
 * fill in the code from an incoming broadcast.
 */
package com.zalnetor.v.activity.guestlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.zalnetor.v.activity.datasim.DataSimActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.common.Common;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.SubscriberInformation;
import com.zalnetor.v.model.User;
import com.zalnetor.v.model.UserProfile;
import com.polyak.iconswitch.IconSwitch;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the sign-in step, the two cancellable calls and the root view, all shared by the click
 * handlers and callbacks created in onCreate. The callbacks touch views directly, which relies on
 * Retrofit delivering enqueue results on the Android main thread.
 */
public class GuestLoginActivity extends AppCompatActivity {

    /**
     * Root view whose width and height size the clip reveal animation used when leaving for the
     * next screen on Lollipop and later.
     */
    ScrollView rootLayout;
    /**
     * Step of the register button: 0 sends the mobile number to get a verification code, and 1
     * submits the number and code. It becomes 1 only after the verification request answers with
     * HTTP 200, and nothing in this class sets it back to 0.
     */
    int state = 0;
    /**
     * Kept so onDestroy can cancel the verification request started by the register button; the
     * resend control's request is not stored in this field.
     */
    Call<User> verifyMobileNumber;
    /**
     * Kept so onDestroy can cancel a pending guest login request started in step 1.
     */
    Call<User> guestLogin;
    /**
     * Asks for READ_SMS and RECEIVE_SMS together, with request code 1, whenever either one is not
     * yet granted; if both are already granted it does nothing. It is called once from onCreate.
     */
    public static void requestForSmsPermission(Activity activity) {
        // permission has not been granted yet. Request it directly.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
               ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_SMS)) {
                ActivityCompat.requestPermissions(activity, new String[]
                        {android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS}, 1);
            } else {
                // request for read.
                ActivityCompat.requestPermissions(activity, new String[]
                        {android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS}, 1);
            }
        }
    }

    public void readSMS() {

    }
    /**
     * Action matched by the receiver below. The receiver is registered with this filter in
     * onResume, so only broadcasts carrying exactly this action string reach it.
     */
    IntentFilter filter = new IntentFilter("smsrecievedlebata");
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocaleHelper.onAttach before the activity uses it. The
        // resources and configuration read later in this class, including the locale that picks
        // the language sent with each request, come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling abandons in-flight requests started by the register button once the activity
        // is destroyed. Each field stays null until its request has been started, hence the null
        // checks, and any exception thrown by cancel is ignored.
        try {
            if (guestLogin != null)
                guestLogin.cancel();
        } catch (Exception e) {

        }
        try {
            if (verifyMobileNumber != null)
                verifyMobileNumber.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Fills the verification code field from an incoming broadcast by reading the string extra
     * named message, trimming it and setting it as the field text. A broadcast with no extras, or
     * with no message extra, throws inside the try and is ignored, leaving the field unchanged.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

try {

    String message = intent.getExtras().getString("message").trim();
    // The view is looked up on each broadcast rather than captured, because the receiver is
    // created as a field initializer before onCreate has set the layout.
    EditText verificationCode = (EditText) findViewById(R.id.verificationCode);
    verificationCode.setText(message);
}catch (Exception e) {

}
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so codes are filled in only while the activity
        // is in the foreground. The catch absorbs the exception thrown when the receiver is not
        // currently registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered on every resume and removed on every pause, so at most one registration
            // of this receiver exists at a time.
            registerReceiver(receiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a dialog with a single OK button. When close is true, pressing OK runs the back press
     * handling of the superclass. Every call in this class passes false, so OK only dismisses the
     * dialog.
     */
    public void alertMessage(String message, Boolean close) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GuestLoginActivity.this);
            builder.setMessage(message);
            // Not cancellable, so back presses and taps outside the dialog do not dismiss it; the
            // OK button is the only way out.
            builder.setCancelable(false);
            builder.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (close)
                        GuestLoginActivity.super.onBackPressed();
                }
            });
            AlertDialog alert = builder.create();
            // The window animation style is set before show, so it applies when the dialog appears
            // and when it is dismissed.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest);

        // Everything after setContentView sits in one try. An exception at any step is swallowed,
        // and the setup steps after it are skipped.
        try {
            rootLayout = (ScrollView) findViewById(R.id.rootLayout);
            // The SMS permission request is fired here without waiting for the user's answer, and
            // setup continues straight away.
            requestForSmsPermission(this);
            TextView registerText = (TextView) findViewById(R.id.registerText);
            LinearLayout form = (LinearLayout) findViewById(R.id.form);
            TextView male = (TextView) findViewById(R.id.male);

            TextView female = (TextView) findViewById(R.id.female);
            // Two typefaces are loaded from the app's assets: the bold one for the button label,
            // and the book one for the gender labels and every input hint.
            Typeface mediumFont = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            Typeface lightFont = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            male.setTypeface(lightFont);
            female.setTypeface(lightFont);
            // Starting colors give the male label black and the female label the switch text
            // color, the same as the listener below assigns for any position other than RIGHT.
            female.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
            male.setTextColor(getResources().getColor(android.R.color.black));
            IconSwitch genderSwitch = (IconSwitch) findViewById(R.id.icon_switch);
            genderSwitch.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
                @Override
                public void onCheckChanged(IconSwitch.Checked current) {

                    try {

                        // The listener ignores its argument and reads the switch's position again,
                        // comparing it by its string form. RIGHT paints female black and male in
                        // the switch text color; any other value does the reverse.
                        if (genderSwitch.getChecked().toString().trim().equals("RIGHT")) {
                            male.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                            female.setTextColor(getResources().getColor(android.R.color.black));
                        } else {
                            male.setTextColor(getResources().getColor(android.R.color.black));
                            female.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Views are held in effectively final locals so the anonymous listeners and callbacks
            // below can capture them.
            EditText mobileNumberText = (EditText) findViewById(R.id.mobileNumber);
            EditText displayNameText = (EditText) findViewById(R.id.displayname);
            EditText emailText = (EditText) findViewById(R.id.emailAddress);
            EditText passwordText = (EditText) findViewById(R.id.newPassword);
            EditText verifyPasswordText = (EditText) findViewById(R.id.newPasswordVerify);
            EditText verificationCode = (EditText) findViewById(R.id.verificationCode);
            // Shared by the register button and the login chain: it is shown while a request is in
            // flight and hidden when the request ends.
            final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);
            // One span object is applied to every hint so each hint is drawn in the book typeface.
            // Setting it from index 0 to the full length covers the whole hint text.
            CustomTypefaceSpan lightFontSpan = new CustomTypefaceSpan(lightFont );
            SpannableString mobileNumberHint = new SpannableString(getResources().getString(R.string.mobile_number));
            mobileNumberHint.setSpan(lightFontSpan, 0, mobileNumberHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString displayNameHint = new SpannableString(getResources().getString(R.string.displayname));
            displayNameHint.setSpan(lightFontSpan, 0, displayNameHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            SpannableString emailAddressHint = new SpannableString(getResources().getString(R.string.emailAddress));
            emailAddressHint.setSpan(lightFontSpan, 0, emailAddressHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString passwordHint = new SpannableString(getResources().getString(R.string.password));
            passwordHint.setSpan(lightFontSpan, 0, passwordHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString verifyPasswordHint = new SpannableString(getResources().getString(R.string.verifypassword));
            verifyPasswordHint.setSpan(lightFontSpan, 0, verifyPasswordHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString verificationCodeHint = new SpannableString(getResources().getString(R.string.verificationcode));
            verificationCodeHint.setSpan(lightFontSpan, 0, verificationCodeHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mobileNumberText.setHint(mobileNumberHint);
            verificationCode.setHint(verificationCodeHint);
            passwordText.setHint(passwordHint);
            verifyPasswordText.setHint(verifyPasswordHint);

            displayNameText.setHint(displayNameHint);
            emailText.setHint(emailAddressHint);

            registerText.setTypeface(mediumFont);
            // Resend control: after the user confirms, it asks the server again to send a code to
            // whatever is in the mobile number field, and hides itself until the answer or failure
            // arrives.
            final LinearLayout resendCode = (LinearLayout)findViewById(R.id.refresj1);
            resendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                        // Connectivity is checked before the confirm dialog appears; with no
                        // connection the user sees only the alert, and nothing is sent.
                        if (!connectionDetector.isConnectingToInternet()) {
                            //show the alert dialog that there is no internet connection
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                            return;
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(GuestLoginActivity.this);

                        alert.setMessage(R.string.resendverificationcode);
                        alert.setCancelable(false);
                        alert.setNegativeButton("" + getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alert.setPositiveButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Configuration configuration = getResources().getConfiguration();
                                    // The language sent to the server is reduced to two values
                                    // from the first two characters of the locale string. For
                                    // example, ar_EG gives ar, while en_US and fr_FR both give en.
                                    String locale = configuration.locale.toString().substring(0, 2);
                                    String language = "ar";
                                    if (!locale.equals("ar")) {
                                        language = "en";
                                    }
                                    // Disabling and hiding the control blocks repeated taps until
                                    // onResponse or onFailure puts it back.
                                    resendCode.setEnabled(false);
                                    resendCode.setVisibility(View.GONE);
                                    App.getUser(getApplicationContext()).verifyMobileNumber(mobileNumberText.getText().toString(), language).enqueue(new Callback<User>() {
                                        public void onResponse(Call<User> call, final Response<User> response) {
                                            resendCode.setEnabled(true);
                                            resendCode.setVisibility(View.VISIBLE);
                                            // Only a non-200 answer shows an alert, using the
                                            // generic register failure text. The error body is not
                                            // read here, and onFailure restores the control
                                            // without any message.
                                            if (response.code() != 200)
                                                alertMessage(getResources().getString(R.string.register_failed), false);

                                        }

                                        public void onFailure(Call<User> call, Throwable th) {

                                            resendCode.setEnabled(true);
                                            resendCode.setVisibility(View.VISIBLE);

                                        }
                                    });


                                } catch (Exception e) {

                                }
                            }
                        });

                        AlertDialog errorAlert = alert.create();
                        errorAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        errorAlert.show();

                    } catch (Exception e) {

                    }

                }
            });
            // Main button driven by state: at 0 it requests a verification code, and at 1 it
            // submits the code and starts the login chain.
            final LinearLayout buttonRegister = (LinearLayout) findViewById(R.id.buttonRegister);
            buttonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());

                        if (!connectionDetector.isConnectingToInternet()) {
                            //show the alert dialog that there is no internet connection
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                            return;
                        }
                        if (state == 0) {


                            if(state == 0) {
                               // Button and number field are locked before the request, so the
                               // number cannot change or be sent twice while waiting. Every
                               // outcome below unlocks both, except success, which unlocks only
                               // the button and hides the field.
                               buttonRegister.setEnabled(false);
                               mobileNumberText.setEnabled(false);


                                Configuration configuration = getResources().getConfiguration();
                                String locale = configuration.locale.toString().substring(0, 2);
                                String language = "ar";
                                if (!locale.equals("ar")) {
                                    language = "en";
                                }

                                progressbar.setVisibility(View.VISIBLE);

                               // Stored in the field so onDestroy can cancel it.
                               verifyMobileNumber= App.getUser(getApplicationContext()).verifyMobileNumber(mobileNumberText.getText().toString(), language);
verifyMobileNumber.enqueue(new Callback<User>() {
    @Override
    public void onResponse(Call<User> call, Response<User> response) {

        try {



            progressbar.setVisibility(View.INVISIBLE);
            // HTTP 200 moves to step 1: the label changes to register, the number row is hidden,
            // the form is expanded and the code box appears. The number stays in the hidden field
            // and is read again in step 1.
            if (response.code() == 200) {


                state = 1;
                buttonRegister.setEnabled(true);
                registerText.setText(R.string.register);
                mobileNumberText.setEnabled(false);
                mobileNumberText.setVisibility(View.GONE);
                LinearLayout mobileNumberBox=(LinearLayout)findViewById(R.id.line1100);
                mobileNumberBox.setVisibility(View.GONE);
                Common.expand(form);
                FrameLayout verificationCodeBox = (FrameLayout)findViewById(R.id.asda);
                verificationCodeBox.setVisibility(View.VISIBLE);

            } else {
                buttonRegister.setEnabled(true);
                mobileNumberText.setEnabled(true);
                try {
                    // Error responses are read as JSON holding an errors string; for example, a
                    // body whose errors value is Number not found shows that text. A JSON body
                    // without the key shows an empty message, and a body that is not JSON falls
                    // back to the register failure text.
                    String error = new JSONObject(response.errorBody().string()).optString("errors", "");
                    alertMessage(error, false);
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
            progressbar.setVisibility(View.INVISIBLE);
            buttonRegister.setEnabled(true);
            mobileNumberText.setEnabled(true);

            alertMessage(getResources().getString(R.string.register_failed), false);
        }catch (Exception e) {

        }
    }
});
                            }


                        } else
                        {

                          // Step 1 sends the number from the now hidden field together with the
                          // entered code.
                          if(state == 1) {
                              try {
                                  // Only the button is locked here. The progress bar stays
                                  // visible, and the button stays locked through the profile and
                                  // subscriber steps until one of them ends.
                                  buttonRegister.setEnabled(false);

                                  Configuration configuration = getResources().getConfiguration();
                                  String locale = configuration.locale.toString().substring(0, 2);
                                  String language = "ar";
                                  if (!locale.equals("ar")) {
                                      language = "en";
                                  }

                                  progressbar.setVisibility(View.VISIBLE);

                                            guestLogin = App.getUser(getApplicationContext()).guestLogin(mobileNumberText.getText().toString(), verificationCode.getText().toString(), language);
                                  // Copied to a final local so the anonymous callback can pass it
                                  // on to the profile request.
                                  final String selectedLanguage = language;
                                        guestLogin.enqueue(new Callback<User>() {
                      public void onResponse(Call<User> call, final Response<User> response) {


                          try {

                              // On 200, the returned user, whose API key is passed to the next
                              // calls, goes to getUserProfile, and the progress bar is left
                              // showing.
                              if (response.code() == 200) {
                                  User user = response.body();
                                  getUserProfile(user,selectedLanguage);


                              } else {

                                  try {
                                      progressbar.setVisibility(View.INVISIBLE);
                                      buttonRegister.setEnabled(true);
                                      String error = new JSONObject(response.errorBody().string()).optString("errors", "");
                                      alertMessage(error, false);
                                  } catch (Exception e) {

                                      alertMessage(getResources().getString(R.string.register_failed), false);

                                  }

                              }
                          }catch (Exception e)
                          {

                          }
}

public void onFailure(Call<User> call, Throwable th) {
    try {
        buttonRegister.setEnabled(true);
        progressbar.setVisibility(View.INVISIBLE);

        alertMessage(getResources().getString(R.string.register_failed), false);
    } catch (Exception e) {

    }
}
});
          } catch (Exception e) {
              // An exception while building or enqueuing the request, such as a locale string
              // shorter than two characters in substring, unlocks the button again.
              buttonRegister.setEnabled(true);

          }

            }
                        }
            } catch (Exception e) {
                        // Catches exceptions from the connectivity check or from the step 0 setup,
                        // and unlocks both controls that step 0 may have locked.
                        buttonRegister.setEnabled(true);
                        mobileNumberText.setEnabled(true);



                    }

                }
            });
        } catch (Exception e) {

        }


    }
    /**
     * Second link of the login chain: fetches the profile with the API key from the login
     * response. On 200 with a body, it hands the profile, language and user to
     * getCustomerInformation. On any other code it unlocks the button, hides the progress bar and
     * shows the server error or the login failure text. A 200 with an empty body ends the chain
     * with no further step and no alert.
     */
    public void getUserProfile(final User user,final String language) {
        try {
            final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);
            // Same view as the register button, looked up again by id because this method cannot
            // reach the locals of onCreate.
            final LinearLayout buttonLogin = (LinearLayout) findViewById(R.id.buttonRegister);



            App.getUser(getApplicationContext()).getUserProfile(user.getApiKey(),language).enqueue(new Callback<UserProfile>() {

                                public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                                    try {
                                        if (response.code() == 200) {

                                            UserProfile userProfile = response.body();
                                            if(userProfile!=null){
                                                getCustomerInformation(userProfile,language,user);
                                            }

                                        } else {
                                            buttonLogin.setEnabled(true);

                                            try {
                                                // Parsed as JSON for an errors string, like the
                                                // earlier steps; a parse failure here shows the
                                                // login failure text rather than the register one.
                                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                                String message = jsonObject.optString("errors", "");
                                                alertMessage(message, false);
                                                progressbar.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                alertMessage(getResources().getString(R.string.failed_login), false);
                                                progressbar.setVisibility(View.GONE);
                                            }
                                        }
                                    }catch (Exception e) {
                                        buttonLogin.setEnabled(true);

                                    }
                                }


                                public void onFailure(Call<UserProfile> call, Throwable th) {
                 try {
                     buttonLogin.setEnabled(true);

                     alertMessage(getResources().getString(R.string.failed_login), false);

                     progressbar.setVisibility(View.GONE);
                 }catch (Exception e) {

                 }
                                }
                            });
        } catch (Exception e) {

        }
    }
    /**
     * Last link: fetches subscriber data for the profile's mobile number. If the account reads as
     * prepaid or postpaid, it opens the next screen and finishes this activity; otherwise it
     * unlocks the button and shows an alert.
     */
    public void getCustomerInformation(final UserProfile userProfile, final String language, final User user)
    {

        try {
            ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);
            final LinearLayout buttonLogin = (LinearLayout) findViewById(R.id.buttonRegister);
            // Uses App.getData rather than App.getUser, with the key from the login response and
            // the number from the profile rather than from the text field.
            App.getData(this).getSubscriberInformation(user.getApiKey(),userProfile.getMobileNumber(), language).enqueue(new Callback<SubscriberInformation>() {
                @Override
                public void onResponse(Call<SubscriberInformation> call, Response<SubscriberInformation> response) {
                    try {
                        // The progress bar is hidden before the response code is checked, so it
                        // disappears for every answer, whether the request succeeded or not.
                        progressbar.setVisibility(View.GONE);
                        if (response.code() == 200 ) {


                            progressbar.setVisibility(View.GONE);
                            SubscriberInformation subscriberInformation = response.body();
                           // Both flags are strings compared after trimming and lowercasing, so
                           // values such as True or TRUE with surrounding spaces count as true. If
                           // neither reads true, the login stops with an alert. A null body or
                           // null flag throws and lands in the outer catch, which shows the login
                           // failure text.
                           if(!subscriberInformation.getIsPrepaid().trim().toLowerCase().equals("true")&&!subscriberInformation.getIsPostpaid().trim().toLowerCase().equals("true"))
                            {
                                buttonLogin.setEnabled(true);

                                alertMessage(getResources().getString(R.string.failed_to_detect_postpaid_or_prepaid), false);

                            }
                            else {
                                // numbers starting with 83 / 083 go to the data SIM screen
                                if(userProfile.getMobileNumber()==null||(!userProfile.getMobileNumber().trim().startsWith("83")&&!userProfile.getMobileNumber().trim().startsWith("083"))){
                                   // The target screen depends on the trimmed profile number. A
                                   // null number, or one starting with neither 83 nor 083, goes to
                                   // MainActivity, so 0791234567 opens MainActivity while
                                   // 0831234567 and 831234567 open DataSimActivity. API level 21
                                   // and later get the clip reveal transition, and older devices
                                   // start the same intent without options.
                                   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                       final Intent mainActivityIntent = new Intent(GuestLoginActivity.this, MainActivity.class);
                                       mainActivityIntent.putExtra("userId", userProfile.getUserId());
                                       mainActivityIntent.putExtra("username", userProfile.getUsername());
                                       mainActivityIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                       mainActivityIntent.putExtra("profileImage", userProfile.getProfileImage());
                                       mainActivityIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                       mainActivityIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                       mainActivityIntent.putExtra("displayName",userProfile.getDisplayName());
                                       mainActivityIntent.putExtra("userFullName",userProfile.getUserFullName());
                                       // The API key comes from the login response rather than the
                                       // profile, and the prepaid and postpaid flags are passed on
                                       // as the raw strings the server returned.
                                       mainActivityIntent.putExtra("apiKey", user.getApiKey());
                                     mainActivityIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                     mainActivityIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                       mainActivityIntent.putExtra("gender", userProfile.getGenderEnumId());

                                       // Now we need to prepare the transition animation
                                       // we're passing as first arguments, the source view and x,y start
                                       // of the reveal, and as final arguments the width and height of the root layout
                                       ActivityOptionsCompat activityOptions = ActivityOptionsCompat
                                               .makeClipRevealAnimation(buttonLogin,
                                                       buttonLogin.getMeasuredWidth(), buttonLogin.getMeasuredHeight(),
                                                       rootLayout.getWidth(), rootLayout.getHeight());

                                       // The reveal begins at the button's bottom-right corner,
                                       // because the start offsets equal its measured width and
                                       // height, and opens to the root layout's size. finish
                                       // removes this screen, so pressing back on the next screen
                                       // does not return to the login form.
                                       startActivity(mainActivityIntent, activityOptions.toBundle());
                                       finish();

                                   }else{

                                       final Intent mainActivityIntent = new Intent(GuestLoginActivity.this, MainActivity.class);
                                       mainActivityIntent.putExtra("userId", userProfile.getUserId());
                                       mainActivityIntent.putExtra("username", userProfile.getUsername());
                                       mainActivityIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                       mainActivityIntent.putExtra("profileImage", userProfile.getProfileImage());
                                       mainActivityIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                       mainActivityIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                       mainActivityIntent.putExtra("displayName",userProfile.getDisplayName());
                                        mainActivityIntent.putExtra("userFullName",userProfile.getUserFullName());
                                       mainActivityIntent.putExtra("apiKey", user.getApiKey());
                                       mainActivityIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                       mainActivityIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                       mainActivityIntent.putExtra("gender", userProfile.getGenderEnumId());

                                       // starting the activity

                                       startActivity(mainActivityIntent);
                                       finish();
                                   }



                                }
                                else {
                                    // Same twelve extras as the main screen branch, aimed at
                                    // DataSimActivity, with the same API level split for the
                                    // transition.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {



                                        Intent dataSimIntent = new Intent(GuestLoginActivity.this, DataSimActivity.class);
                                        dataSimIntent.putExtra("userId", userProfile.getUserId());
                                        dataSimIntent.putExtra("username", userProfile.getUsername());
                                        dataSimIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                        dataSimIntent.putExtra("profileImage", userProfile.getProfileImage());
                                        dataSimIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                        dataSimIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                        dataSimIntent.putExtra("displayName",userProfile.getDisplayName());
                                        dataSimIntent.putExtra("userFullName",userProfile.getUserFullName());
                                        dataSimIntent.putExtra("apiKey", user.getApiKey());
                                        dataSimIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                        dataSimIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                        dataSimIntent.putExtra("gender", userProfile.getGenderEnumId());

                                        // Now we need to prepare the transition animation
                                        // we're passing as first arguments, the source view and x,y start
                                        // of the reveal, and as final arguments the width and height of the root layout
                                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat
                                                .makeClipRevealAnimation(buttonLogin,
                                                        buttonLogin.getMeasuredWidth(), buttonLogin.getMeasuredHeight(),
                                                        rootLayout.getWidth(), rootLayout.getHeight());

                                        startActivity(dataSimIntent, activityOptions.toBundle());
                                        finish();



                                    } else {

                                        Intent dataSimIntent = new Intent(GuestLoginActivity.this, DataSimActivity.class);
                                        dataSimIntent.putExtra("userId", userProfile.getUserId());
                                        dataSimIntent.putExtra("username", userProfile.getUsername());
                                        dataSimIntent.putExtra("emailAddress", userProfile.getEmailAddress());
                                        dataSimIntent.putExtra("profileImage", userProfile.getProfileImage());
                                        dataSimIntent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                        dataSimIntent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                        dataSimIntent.putExtra("displayName",userProfile.getDisplayName());
                                        dataSimIntent.putExtra("userFullName",userProfile.getUserFullName());
                                        dataSimIntent.putExtra("apiKey", user.getApiKey());
                                        dataSimIntent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                        dataSimIntent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                        dataSimIntent.putExtra("gender", userProfile.getGenderEnumId());

                                        // starting the activity

                                        startActivity(dataSimIntent);
                                        finish();


                                    }
                                }


                                // Runs one second after the new screen is started and this one is
                                // finished, re-enabling the button. The Handler is bound to the
                                // looper of the creating thread, which here is the main thread
                                // running the callback.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        buttonLogin.setEnabled(true);

                                    }
                                }, 1000);
                            }


                        } else {
                            // Non-200 answers unlock the button and show the errors text from the
                            // JSON body, or the login failure text if the body cannot be parsed.
                            buttonLogin.setEnabled(true);

                            try {
                                String error = new JSONObject(response.errorBody().string()).optString("errors", "");
                                alertMessage(error, false);
                                progressbar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                buttonLogin.setEnabled(true);
                                alertMessage(getResources().getString(R.string.failed_login), false);
                                progressbar.setVisibility(View.GONE);


                            }

                        }
                    }

                    catch (Exception e)
                    {
                        // Reached when the body or a flag is null, or when starting the next
                        // screen throws. The inner try keeps a second exception from escaping the
                        // callback.
                        try {
                            buttonLogin.setEnabled(true);
                            alertMessage(getResources().getString(R.string.failed_login), false);
                            progressbar.setVisibility(View.GONE);

                        }catch (Exception ee)
                        {

                        }
                    }



                }

                @Override
                public void onFailure(Call<SubscriberInformation> call, Throwable t) {
                    // A network failure or a cancellation ends the chain with the login failure
                    // text, whereas the register step's onFailure uses the register failure text.
                    buttonLogin.setEnabled(true);
                    alertMessage(getResources().getString(R.string.failed_login),false);
                    progressbar.setVisibility(View.GONE);

                }
            });
        }catch (Exception e)
        {

        }
    }
}
