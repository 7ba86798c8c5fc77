/*
 * Edits the user's nickname, gender and password, starting from the values passed in the launching
 * intent's extras. onCreate fills the form, keeps the gender labels in step with the IconSwitch
 * and wires the save button. On save, if the nickname and gender match the loaded values, only a
 * password change is sent, and only when a password field has text. Otherwise a profile update is
 * sent first, and after a 200 response the password change is chained from the same fields. Each
 * outcome goes through alertMessage, which on success returns the nickname and gender to the
 * caller with RESULT_OK before finishing.
 */
package com.zalnetor.v.activity.editprofile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.User;
import com.polyak.iconswitch.IconSwitch;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {

    ScrollView menu1 = null;
    /**
     * Nickname loaded from the extras. Save compares the form against it to detect a change; it is
     * replaced only after a successful profile update and is returned as the "displayname" result
     * extra.
     */
    String nickname = "";
    /**
     * Gender as loaded, compared case-insensitively on save. It is not updated after a save;
     * returnedGender carries the saved value instead.
     */
    String gender = "";
    TextView textTitle = null;
    String isPrepaid = "";
    String mobileNumber = "";
    String isPostpaid = "";
    String apiKey = "";
    /**
     * Starts as the loaded gender and becomes "MALE" or "FEMALE" after a successful profile
     * update; it is returned as the "gender" result extra.
     */
    String returnedGender = "";
    String newnickname = "";
    /**
     * Nickname text taken at tap time and copied into nickname only on a 200, so text typed while
     * the request is in flight does not change the stored value.
     */
    String pendingNickname = "";
    ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set outside the try; any exception later in setup is swallowed and stops
        // wiring the remaining views, including the save button.
        setContentView(R.layout.activity_profile);
        try {
            menu1 = (ScrollView) findViewById(R.id.menu1);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
            toolbar.setTitle("" + getResources().getString(R.string.edit));
            getSupportActionBar().setTitle("" + getResources().getString(R.string.edit));
            progressBar = (ProgressBar) findViewById(R.id.progressbar2);
            Typeface typefaceBook = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");
            SpannableString hint;
            TextView btnDone = (TextView) findViewById(R.id.activate2);
            btnDone.setTypeface(typefaceMedium);
            final TextView changePassword = (TextView) findViewById(R.id.changepassword);
            TextView myProfile = (TextView) findViewById(R.id.myProfile);
            myProfile.setTypeface(typefaceMedium);
            changePassword.setTypeface(typefaceMedium);
            EditText nicknameText = (EditText) findViewById(R.id.nickname);
            hint = new SpannableString(getResources().getString(R.string.displaynames));
            hint.setSpan(new CustomTypefaceSpan(typefaceBook), 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            nicknameText.setHint(hint);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                nickname = extras.getString("nickname");
                mobileNumber = extras.getString("mobileNumber");
                gender = extras.getString("gender");
                isPostpaid = extras.getString("isPostpaid");
                isPrepaid = extras.getString("isPrepaid");
                apiKey = extras.getString("apiKey");
            }
            // Shows the loaded nickname; the same text is what the save handler compares against
            // to decide whether a profile update is needed.
            nicknameText.setText(nickname);
            // Same view as nicknameText, fetched again as a final local for the listeners. Inside
            // onCreate it shadows the nickname field, which is why the field is reached as
            // EditProfileActivity.this.nickname below.
            final EditText nickname = (EditText) findViewById(R.id.nickname);
            final EditText newPassword = (EditText) findViewById(R.id.newPassword);
            final EditText verifyPassword = (EditText) findViewById(R.id.oldPassword);
            final EditText currentPassword = (EditText) findViewById(R.id.currentPassword);
            hint = new SpannableString(getResources().getString(R.string.currentpassword));
            hint.setSpan(new CustomTypefaceSpan(typefaceBook), 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            currentPassword.setHint(hint);
            hint = new SpannableString(getResources().getString(R.string.verifypassword));
            hint.setSpan(new CustomTypefaceSpan(typefaceBook), 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            verifyPassword.setHint(hint);
            hint = new SpannableString(getResources().getString(R.string.newpassword));
            hint.setSpan(new CustomTypefaceSpan(typefaceBook), 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            newPassword.setHint(hint);
            final IconSwitch genderSwitch = (IconSwitch) findViewById(R.id.icon_switch);
            final TextView maleT = (TextView) findViewById(R.id.male);
            final TextView femaleT = (TextView) findViewById(R.id.female);
            Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            maleT.setTypeface(typefaceBook);
            femaleT.setTypeface(typefaceBook);
            // The result extra starts as the loaded gender, so a password-only save returns it
            // unchanged.
            returnedGender = gender;
            // Any value other than "male" after trimming and lowercasing, including an empty one,
            // is shown as female and toggles the switch once. A gender extra that is present but
            // has no key leaves this null, and trim() throws, ending setup.
            if (!gender.trim().toLowerCase().equals("male")) {
                maleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                femaleT.setTextColor(getResources().getColor(android.R.color.black));
                genderSwitch.toggle();
            } else {
                femaleT.setTextColor(getResources().getColor(R.color.malefemaleswitchtextcolor));
                maleT.setTextColor(getResources().getColor(android.R.color.black));
            }
            // Reads the switch's current position rather than the callback argument: RIGHT makes
            // the female label black and dims the male label, and any other position does the
            // reverse.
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
            RelativeLayout saveButton = (RelativeLayout) findViewById(R.id.actOffer2);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent)
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        else {
                            String language = "en";
                            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                                language = "ar";
                            // Snapshot used to update the stored nickname once the request
                            // succeeds.
                            pendingNickname = nickname.getText().toString();
                            IconSwitch genderSwitch = (IconSwitch) findViewById(R.id.icon_switch);
                            // The save handler maps the switch's RIGHT position to "FEMALE" and
                            // every other position to "MALE".
                            String genderFinal = "MALE";
                            if (genderSwitch.getChecked().toString().trim().equals("RIGHT"))
                                genderFinal = "FEMALE";
                            // The nickname must match exactly, so "Sam " differs from "Sam", while
                            // gender is compared case-insensitively. For example, a loaded
                            // "female" with the switch at RIGHT gives "FEMALE", which counts as
                            // unchanged.
                            if (nickname.getText().toString().equals(EditProfileActivity.this.nickname) && genderFinal.trim().toLowerCase().equals(EditProfileActivity.this.gender.trim().toLowerCase())) {
                                // With nothing changed and all three password fields empty, no
                                // request is sent and no message appears.
                                if (newPassword.getText().length() > 0 || currentPassword.getText().length() > 0 || verifyPassword.getText().length() > 0) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The field with id oldPassword carries the verify-password hint. The
                                    // arguments go current password, new password, then that
                                    // field.
                                    App.getUser(getApplicationContext()).changeUserPassword(apiKey, currentPassword.getText().toString(), newPassword.getText().toString(), verifyPassword.getText().toString(), language).enqueue(new Callback<User>() {
                                        @Override
                                        public void onResponse(Call<User> call, Response<User> response) {
                                            try {
                                                progressBar.setVisibility(View.GONE);
                                                // A 200 closes the screen with the unchanged
                                                // nickname and gender as the result.
                                                if (response.code() == 200) {
                                                    alertMessage(getResources().getString(R.string.change_password_success), true);
                                                } else if (response.code() == 200) {
                                                    alertMessage(getResources().getString(R.string.change_password_failed), false);
                                                } else {
                                                    try {
                                                        // Shows the server's "errors" string; unparsable or
                                                        // absent bodies fall back to the generic failure
                                                        // text.
                                                        JSONObject errorJson = new JSONObject(response.errorBody().string());
                                                        String errors = errorJson.optString("errors", "");
                                                        alertMessage(errors, false);
                                                    } catch (Exception ex) {
                                                        alertMessage(getResources().getString(R.string.change_password_failed), false);
                                                    }
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<User> call, Throwable t) {
                                            try {
                                                progressBar.setVisibility(View.GONE);
                                                // A network failure keeps the screen open with the
                                                // generic password-failure message.
                                                alertMessage(getString(R.string.change_password_failed), false);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                                }
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                                // Final copy of the chosen gender for use inside the callback.
                                final String newGender = genderFinal;
                                // Sends the nickname text as it is now, along with "MALE" or
                                // "FEMALE".
                                App.getUser(getApplicationContext()).updateUserProfile(apiKey, nickname.getText().toString(), genderFinal, language).enqueue(new Callback<User>() {
                                    @Override
                                    public void onResponse(Call<User> call, Response<User> response) {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            if (response.code() == 200) {
                                                // The profile update is committed locally only on
                                                // 200; these values feed the result extras.
                                                EditProfileActivity.this.nickname = pendingNickname;
                                                returnedGender = newGender;
                                                // The password change runs only after the profile
                                                // update succeeded, and reads the password fields at
                                                // response time, not at tap time. The progress bar,
                                                // already hidden above, stays hidden during this
                                                // second call.
                                                if (newPassword.getText().length() > 0 || currentPassword.getText().length() > 0 || verifyPassword.getText().length() > 0) {
                                                    // Same language rule as above: "ar" only when the
                                                    // locale string starts with "ar".
                                                    String language = "en";
                                                    if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                                                        language = "ar";
                                                    App.getUser(getApplicationContext()).changeUserPassword(apiKey, currentPassword.getText().toString(), newPassword.getText().toString(), verifyPassword.getText().toString(), language).enqueue(new Callback<User>() {
                                                        @Override
                                                        public void onResponse(Call<User> call, Response<User> response) {
                                                            try {
                                                                progressBar.setVisibility(View.GONE);
                                                                if (response.code() == 200) {
                                                                    // Every message here ends with the display-success
                                                                    // text because the profile is already saved; only a
                                                                    // full success closes the screen.
                                                                    alertMessage(getResources().getString(R.string.change_password_success) + " " + getResources().getString(R.string.display_success), true);
                                                                } else if (response.code() == 200) {
                                                                    alertMessage(getResources().getString(R.string.change_password_failed) + " " + getResources().getString(R.string.display_success), false);
                                                                } else {
                                                                    try {
                                                                        JSONObject errorJson = new JSONObject(response.errorBody().string());
                                                                        String errors = errorJson.optString("errors", "");
                                                                        // The server's password error is shown with the
                                                                        // display-success note; the screen stays open even
                                                                        // though nickname and returnedGender already hold
                                                                        // the new values.
                                                                        alertMessage(errors + " " + getResources().getString(R.string.display_success), false);
                                                                    } catch (Exception ex) {
                                                                        alertMessage(getResources().getString(R.string.change_password_failed) + " " + getResources().getString(R.string.display_success), false);
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<User> call, Throwable t) {
                                                            try {
                                                                progressBar.setVisibility(View.GONE);
                                                                alertMessage(getResources().getString(R.string.change_password_failed) + " " + getResources().getString(R.string.display_success), false);
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // No password fields were filled, so the profile
                                                    // update alone counts as done and the screen closes.
                                                    alertMessage(getResources().getString(R.string.display_success), true);
                                                }
                                            } else if (response.code() == 200) {
                                                alertMessage(getResources().getString(R.string.display_failed), false);
                                            } else {
                                                try {
                                                    // A rejected profile update skips the password
                                                    // change entirely and shows the server's "errors"
                                                    // text, or the generic display failure.
                                                    JSONObject errorJson = new JSONObject(response.errorBody().string());
                                                    String errors = errorJson.optString("errors", "");
                                                    alertMessage(errors, false);
                                                } catch (Exception ex) {
                                                    alertMessage(getResources().getString(R.string.display_failed), false);
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<User> call, Throwable t) {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            // A network failure on the profile update also skips
                                            // the password change.
                                            alertMessage(getString(R.string.display_failed), false);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a non-cancelable dialog with one OK button. When close is true, OK returns
     * "displayname", "gender" and "result" set to "1" with RESULT_OK, then finishes. After a
     * password-only save, the first two still hold the loaded values.
     */
    public void alertMessage(String text, final Boolean close) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(text);
            builder.setCancelable(false);
            builder.setNegativeButton(""+getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (close) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("displayname", nickname);
                                returnIntent.putExtra("gender", returnedGender);
                                returnIntent.putExtra("result", "1");
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        } catch (Exception e) {
        }
    }
}
