/*
 * Receives fingerprint results and, on success, signs the user in through three chained
 * asynchronous requests: login with the value stored under "rere1", then the user profile, then
 * the subscriber information. Each request is started from the successful response of the one
 * before it. The last step opens either DataSimActivity or MainActivity with profile and
 * subscriber fields as extras and finishes the current activity. Status text goes to the errorText
 * view of the hosting activity. The error paths along the chain end in a dialog that clears
 * "rere1" and finishes the activity when dismissed, so the constructor's context must be an
 * Activity.
 */
package com.zalnetor.v;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalnetor.v.activity.datasim.DataSimActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.model.SubscriberInformation;
import com.zalnetor.v.model.User;
import com.zalnetor.v.model.UserProfile;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FingerprintHandler extends
        FingerprintManager.AuthenticationCallback {

    /**
     * Used as a Context and also cast to Activity in update, in the error handlers and in
     * alertMessage, so a context that is not an Activity makes those casts throw.
     */
    private Context context;

    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    /**
     * When USE_FINGERPRINT is not granted, the method returns without scanning and no callback
     * ever fires. Otherwise authenticate listens with flags 0 and no handler, and results arrive
     * through the overridden callbacks of this object.
     */
    public void startAuth(FingerprintManager fingerprintManager,
                          FingerprintManager.CryptoObject cryptoObject) {
        CancellationSignal cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0,
                this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors and help hints show the system text after a fixed English prefix, while a failed
        // match shows a localized string.
        this.update("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        this.update("Fingerprint Authentication help\n" + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        this.update(""+context.getResources().getString(R.string.finerprintauthenticationfailed));
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        try {
            // The request language is "ar" when the locale string starts with "ar" and "en"
            // otherwise: "ar_EG" gives "ar", "fr_FR" gives "en". A locale string shorter than two
            // characters makes substring throw, the outer catch absorbs it, and no login is sent.
            this.update(""+context.getResources().getString(R.string.fingerprintsuccess));
            Configuration conf = context.getResources().getConfiguration();


            String lang = "ar";
            if (!conf.locale.toString().substring(0, 2).equals("ar")) {
                lang = "en";
            }

            final String language = lang;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Logs in with the value stored under "rere1", or an empty string if none is stored;
            // language is final so the nested callbacks can pass it on.
            Call<User> call = App.getUser(context).login(prefs.getString("rere1", ""), language);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        // A 200 response hands the user to getUserProfile. Any other code shows
                        // the "errors" field of the JSON error body, where a missing key gives an
                        // empty message, or the failed_login string when the body is absent or not
                        // JSON.
                        if (response.code() == 200) {
                            User user = response.body();
                            getUserProfile(user, language);
                        } else {

                            try {
                                String error = new JSONObject(response.errorBody().string()).optString("errors", "");
                                alertMessage(error, true);
                            } catch (Exception ex) {
                                alertMessage(context.getResources().getString(R.string.failed_login), true);
                            }

                        }
                    } catch( Exception ex ){

                        // An exception escaping the handling above closes the activity without
                        // showing any dialog.
                        Activity activity = (Activity) context;
                        activity.finish();

                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    try {
                        alertMessage(context.getResources().getString(R.string.failed_login), true);
                    } catch(Exception ex){
                    }
                }
            });
        } catch(Exception ex){
        }

    }

    public void getUserProfile( User user, String language ){

        try {
            // Uses the API key from the login result; a null user throws inside this try, and
            // nothing further happens.
            Call<UserProfile> call = App.getUser(context).getUserProfile(user.getApiKey(), language);
            call.enqueue(new Callback<UserProfile>() {
                @Override
                public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                    try {
                        if (response.code() == 200) {
                            UserProfile profile = response.body();
                            // A 200 response with an empty body ends the chain with neither a
                            // dialog nor navigation.
                            if (profile != null) {
                                getCustomerInformation(profile, language, user);
                            }
                        } else {
                            try {
                                String error = new JSONObject(response.errorBody().string()).optString("errors", "");
                                alertMessage(error, true);
                            } catch (Exception ex) {
                                alertMessage(context.getResources().getString(R.string.failed_login), true);
                            }
                        }
                    } catch( Exception ex ){

                        Activity activity = (Activity) context;
                        activity.finish();

                    }
                }

                @Override
                public void onFailure(Call<UserProfile> call, Throwable t) {
                    try {
                        alertMessage(context.getResources().getString(R.string.failed_login), true);
                    } catch(Exception ex){
                    }
                }
            });
        } catch(Exception ex){
        }

    }

    /**
     * The hosting activity's current layout must contain errorText; otherwise findViewById returns
     * null and setText throws inside the fingerprint callback.
     */
    private void update(String s) {
        TextView textView = (TextView) ((Activity) context)
                .findViewById(R.id.errorText);
        textView.setText(s);
    }

    public void getCustomerInformation( UserProfile userProfile, String lang, User user ){

        try {
            // Asks for the subscriber record of the profile's mobile number, using the API key
            // from the login step.
            Call<SubscriberInformation> callSubscriber = App.getData(context).getSubscriberInformation(user.getApiKey(), userProfile.getMobileNumber(), lang);
            callSubscriber.enqueue(new Callback<SubscriberInformation>() {
                @Override
                public void onResponse(Call<SubscriberInformation> callSubscriber, retrofit2.Response<SubscriberInformation> responseSubscriber) {

                    try {
                        if (responseSubscriber.code() == 200) {
                            SubscriberInformation subscriberInformation = responseSubscriber.body();
                            // Each flag is trimmed and compared to "true" ignoring case; when
                            // neither matches, login stops with a dialog. A null body or flag
                            // throws, and the catch below shows the failed_login dialog.
                            if (!subscriberInformation.getIsPrepaid().trim().toLowerCase().equals("true") &&
                                    !subscriberInformation.getIsPostpaid().trim().toLowerCase().equals("true")) {
                                alertMessage(context.getResources().getString(R.string.failed_to_detect_postpaid_or_prepaid), true);
                            } else {

                                // Numbers that start with "83" or "083" after trimming go to
                                // DataSimActivity, and all others go to MainActivity. For example,
                                // " 0831234" trims to "0831234" and matches "083", while "0851234"
                                // goes to MainActivity. Both intents carry the same twelve extras.
                                if(userProfile.getMobileNumber()!=null && (userProfile.getMobileNumber().trim().startsWith("83") || userProfile.getMobileNumber().trim().startsWith("083")) ) {
                                    Intent intent = new Intent(context, DataSimActivity.class);
                                    intent.putExtra("userId", userProfile.getUserId());
                                    intent.putExtra("username", userProfile.getUsername());
                                    intent.putExtra("emailAddress", userProfile.getEmailAddress());
                                    intent.putExtra("profileImage", userProfile.getProfileImage());
                                    intent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                    intent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                    intent.putExtra("displayName", userProfile.getDisplayName());
                                    intent.putExtra("userFullName", userProfile.getUserFullName());
                                    intent.putExtra("apiKey", user.getApiKey());
                                    intent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                    intent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                    intent.putExtra("gender", userProfile.getGenderEnumId());
                                    context.startActivity(intent);
                                    // Finishing after starting the next screen removes this
                                    // activity from the back stack, so Back does not return to it.
                                    Activity activity = (Activity) context;
                                    activity.finish();
                                } else {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("userId", userProfile.getUserId());
                                    intent.putExtra("username", userProfile.getUsername());
                                    intent.putExtra("emailAddress", userProfile.getEmailAddress());
                                    intent.putExtra("profileImage", userProfile.getProfileImage());
                                    intent.putExtra("mobileNumber", userProfile.getMobileNumber());
                                    intent.putExtra("lastUpdatedStamp", userProfile.getLastUpdatedStamp());
                                    intent.putExtra("displayName", userProfile.getDisplayName());
                                    intent.putExtra("userFullName", userProfile.getUserFullName());
                                    intent.putExtra("apiKey", user.getApiKey());
                                    intent.putExtra("isPrepaid", subscriberInformation.getIsPrepaid());
                                    intent.putExtra("isPostpaid", subscriberInformation.getIsPostpaid());
                                    intent.putExtra("gender", userProfile.getGenderEnumId());
                                    context.startActivity(intent);
                                    Activity activity = (Activity) context;
                                    activity.finish();
                                }
                            }
                        } else {
                            try {
                                String error = new JSONObject(responseSubscriber.errorBody().string()).optString("errors", "");
                                alertMessage(error, true);
                            } catch (Exception ex) {
                                alertMessage(context.getResources().getString(R.string.failed_login), true);
                            }
                        }
                    } catch(Exception ex){
                        try {
                            alertMessage(context.getResources().getString(R.string.failed_login), true);
                        } catch( Exception ex2 ){
                        }
                    }
                }

                @Override
                public void onFailure(Call<SubscriberInformation> call, Throwable error) {
                    // A network failure shows the failed_login dialog.
                    alertMessage(context.getResources().getString(R.string.failed_login), true);
                }
            });
        } catch( Exception ex ){}
    }

    /**
     * The error paths in this class end here. The "rere1" value is cleared first and committed
     * synchronously, so later logins send an empty value until something stores it again. The
     * dialog cannot be cancelled, and its OK button finishes the hosting activity. If building the
     * dialog throws, the value is already cleared, yet no dialog appears and the activity stays
     * open.
     */
    public void alertMessage( String message, Boolean finishing ) {

        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


            SharedPreferences.Editor editPrefs = sharedPrefs.edit();

            editPrefs.putString("rere1", "");
            editPrefs.commit();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + context.getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                                Activity act = (Activity) context;
                                act.finish();

                        }
                    });
            AlertDialog dialog = alertDialog.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        } catch(Exception ex){
        }

    }
}
