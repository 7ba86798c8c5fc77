/*
 * Collects a recipient number and an amount, asks the user to confirm, and sends a credit transfer
 * through the client from App.getCreditTransfer. The sender number and API key come from the
 * launching intent's extras. onCreate styles the form, copies those extras into fields and wires
 * the toolbar back arrow, the transfer button and the contact picker. The transfer button checks
 * connectivity and opens a confirmation dialog. Only its OK button starts the asynchronous call,
 * whose callbacks hide the progress bar and report through alertMessage. Picking a contact goes
 * through onActivityResult, which writes a cleaned phone number into the recipient field.
 */
package com.zalnetor.v.activity.credittransfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditTransferActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult by the contact picker; onActivityResult
     * ignores any result whose request code differs.
     */
    public final int PICK_CONTACT = 2015;
    ScrollView menu1 = null;
    ProgressBar progressBar;

    String isPrepaid = "";
    /**
     * Sender number from the "mobileNumber" extra. It fills the sender field, but the request
     * sends this field rather than the field's text, so edits to the sender box are not sent.
     */
    String mobileNumber = "";
    String isPostpaid = "";
    /**
     * API key from the extras, sent as the first argument of the transfer request; it stays empty
     * when the intent has no extras.
     */
    String apiKey = "";

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is discarded, so the app does not crash on
        // it.
        try {
        super.onBackPressed();
        } catch (Exception ex){

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity is built, so every
        // resource lookup below, including the strings sent as messages, goes through the returned
        // context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set outside the try block; everything after it runs inside one try, so an
        // exception part-way stops the rest of the setup silently and leaves later listeners
        // unattached.
        setContentView(R.layout.activity_transfer);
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
            toolbar.setTitle("" + getResources().getString(R.string.credit_transfer));
            getSupportActionBar().setTitle("" + getResources().getString(R.string.credit_transfer));
            progressBar = (ProgressBar) findViewById(R.id.progressbar2);
            // The book typeface goes to every hint through one shared span object; the medium
            // typeface is used only for the button label.
            Typeface typefaceBook = Typeface.createFromAsset(getAssets(), "Gotham-Book.ttf");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");
            CustomTypefaceSpan bookSpan = new CustomTypefaceSpan(typefaceBook);
            SpannableString hint;
            hint = new SpannableString(getResources().getString(R.string.displayname));
            hint.setSpan(bookSpan, 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            final EditText senderNumberText = (EditText) findViewById(R.id.senderNumber);
            final EditText recipientNumberText = (EditText) findViewById(R.id.recipientNumber);
            final EditText amountText = (EditText) findViewById(R.id.amount);
            final EditText idNumberText = (EditText) findViewById(R.id.idNumber);
            hint = new SpannableString(getResources().getString(R.string.amount));
            hint.setSpan(bookSpan, 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            amountText.setHint(hint);
            hint = new SpannableString(getResources().getString(R.string.idNumber));
            hint.setSpan(bookSpan, 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            idNumberText.setHint(hint);
            hint = new SpannableString(getResources().getString(R.string.recipientNumber));
            hint.setSpan(bookSpan, 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            recipientNumberText.setHint(hint);
            hint = new SpannableString(getResources().getString(R.string.senderNumber));
            hint.setSpan(bookSpan, 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            senderNumberText.setHint(hint);
            TextView btnDone = (TextView) findViewById(R.id.activate2);
            btnDone.setTypeface(typeface);
            // Without extras the four fields keep their empty defaults; with extras, a missing key
            // gives null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mobileNumber = extras.getString("mobileNumber");
                isPostpaid = extras.getString("isPostpaid");
                isPrepaid = extras.getString("isPrepaid");
                apiKey = extras.getString("apiKey");
            }
            senderNumberText.setText(mobileNumber);
            RelativeLayout transferButton = (RelativeLayout) findViewById(R.id.actOffer2);
            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Connectivity is checked on each tap; with no connection only the message
                        // dialog appears and nothing is sent.
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetPresent = cd.isConnectingToInternet();
                        if (!isInternetPresent)
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        else {
                            // The confirmation cannot be dismissed by tapping outside, so the user
                            // must choose; Cancel only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(CreditTransferActivity.this);
                            builder.setMessage(getResources().getString(R.string.confirmation_transfer));
                            builder.setCancelable(false);
                            builder.setNegativeButton(
                                    "" + getResources().getString(android.R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            builder.setPositiveButton(
                                    "" + getResources().getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                // The language code is "ar" only when the locale
                                                // string starts with "ar", e.g. "ar_EG" gives "ar"
                                                // and "fr_FR" gives "en". A locale string shorter
                                                // than two characters throws here, and the catch
                                                // below drops the tap before any request.
                                                String language = "en";
                                                if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                                                    language = "ar";
                                                // Shown before enqueueing; both callbacks hide it
                                                // again.
                                                progressBar.setVisibility(View.VISIBLE);
                                                // Arguments go API key, stored sender number,
                                                // recipient text and amount text exactly as typed,
                                                // then language. The amount is sent as a string with
                                                // no check here.
                                                App.getCreditTransfer(getApplicationContext()).initiateCreditTransfer(apiKey, mobileNumber, recipientNumberText.getText().toString(), amountText.getText().toString(), language).enqueue(new Callback<User>() {
                                                    @Override
                                                    public void onResponse(Call<User> call, Response<User> response) {
                                                        try {
                                                            progressBar.setVisibility(View.GONE);
                                                            // Only status 200 counts as success, and its dialog
                                                            // closes the activity when OK is tapped.
                                                            if (response.code() == 200) {
                                                                alertMessage(getResources().getString(R.string.transfer_success), true);
                                                            } else {
                                                                try {
                                                                    // The error body is read once and parsed as JSON,
                                                                    // and its "errors" string is shown. A body without
                                                                    // that key shows an empty message. A body that is
                                                                    // not JSON, or is absent, falls through to the
                                                                    // generic failure text.
                                                                    JSONObject errorJson = new JSONObject(response.errorBody().string());
                                                                    String errors = errorJson.optString("errors", "");
                                                                    alertMessage(errors, false);
                                                                } catch (Exception ex) {
                                                                    alertMessage(getResources().getString(R.string.transfer_failed), false);
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<User> call, Throwable t) {
                                                        try {
                                                            progressBar.setVisibility(View.GONE);
                                                            // A network-level failure shows the generic text and
                                                            // keeps the activity open so the user can retry.
                                                            alertMessage(getString(R.string.transfer_failed), false);
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                });
                                            } catch (Exception ex) {
                                            }
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.show();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            LinearLayout pickContactButton = (LinearLayout) findViewById(R.id.sad);
            pickContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Lets the user choose one phone-number row from the contacts provider;
                        // the chosen row's URI arrives in onActivityResult.
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(i, PICK_CONTACT);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data){
        if (reqCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK){
                try {
                    // A null intent, an empty cursor or a missing column throws, and the catch
                    // below leaves the recipient field unchanged.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    c.moveToFirst();
                    int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String num = c.getString(column);
                    c.close();
                    // Writes into the same view onCreate reads as the recipient. For example, a
                    // picked "+1 (555) 010-9999" becomes "+15550109999", keeping the leading plus.
                    TextInputEditText recipientNumber = (TextInputEditText)findViewById(R.id.recipientNumber);
                    // Strip spaces, dashes and parentheses from the picked number
                    recipientNumber.setText(num.replaceAll(" ","").replaceAll("-","").replaceAll("[()]",""));
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with a single OK button. When close is true, OK finishes the
     * activity; otherwise it only dismisses. Retrofit on Android delivers callbacks on the main
     * thread, so the network callbacks may call this directly.
     */
    public void alertMessage(String text, final Boolean close){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(text);
            builder.setCancelable(false);
            builder.setNegativeButton(""+getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (close){
                                finish();
                            }
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        }catch (Exception ex){}
    }
}
