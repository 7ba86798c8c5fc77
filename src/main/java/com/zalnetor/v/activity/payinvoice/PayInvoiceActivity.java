/*
 * Shows one invoice's details, which arrive as Intent extras, and lets the user pay its remaining
 * amount through the checkout SDK's card screen. onCreate fills a list of label/value rows,
 * requests the environment flags from the backend, and wires the pay button to fetch a checkout id
 * and then start CheckoutActivity in LIVE or TEST mode. onActivityResult handles the checkout
 * outcome. For synchronous transactions it asks the backend for the final status before showing a
 * dialog. The liveEnvironment and testEnvironment fields are shared by the environment request,
 * the service connection and the checkout launch, and checkId links a launch to its later status
 * query. onStart and onStop start, bind, unbind and stop the payment ConnectService around the
 * visible lifetime.
 */
package com.zalnetor.v.activity.payinvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.model.User;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;
import com.oppwa.mobile.connect.service.ConnectService;
import com.oppwa.mobile.connect.service.IProviderBinder;

import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayInvoiceActivity extends AppCompatActivity {


    private ViewPager mViewPager;

    ProgressBar progressBar;
    /**
     * These default to empty strings, but onCreate overwrites them with Bundle.getString results,
     * which are null when a key is absent. The display code therefore checks for null before use.
     */
    String remainingAmount="";
    String mobileNumber="";
    String totalAmount="";
    String issueDate="";
    String dueDate="";
    String invoiceNumber="";
    String apiKey="";
    /**
     * Set from the checkout-id response and read again in onActivityResult for the status query,
     * so a status check uses the id from the most recent pay tap.
     */
    String checkId="";
    /**
     * Both flags are compared as trimmed strings against "true". Live is tested first everywhere,
     * so when both are "true" LIVE mode wins.
     */
    String liveEnvironment="";
    String testEnvironment="";
    RechargeActivityTab.SectionsPagerAdapter mSectionsPagerAdapter = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before anything else runs, so resources and the
        // locale read later come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    public void onBackPressed() {
        try {
            // Any exception thrown by the default back handling is swallowed, so pressing back
            // cannot crash this screen.
            super.onBackPressed();
        } catch (Exception ex) {
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the try block, since every findViewById below depends on
        // it.
        setContentView(R.layout.pay_invoice);
        try

        {


            // When the toolbar is present it becomes the action bar, and its navigation icon just
            // finishes the activity.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);


                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        finish();

                    }

                });
            }

            // This runs outside the null check, so a layout without the toolbar throws here and
            // the outer catch skips all remaining setup, including the pay button.
            toolbar.setTitle("" + getResources().getString(R.string.inovice));

            getSupportActionBar().setTitle("" + getResources().getString(R.string.inovice));


            // Missing keys yield null, which replaces the empty-string defaults.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {


                mobileNumber = extras.getString("mobileNumber");

                remainingAmount = extras.getString("remainingAmount");
                totalAmount = extras.getString("totalAmount");
                apiKey = extras.getString("apiKey");
                issueDate = extras.getString("issueDate");
                dueDate = extras.getString("dueDate");
                invoiceNumber = extras.getString("invoiceNumber");

            }

            // Each non-blank value adds one inflated facts row, in this fixed order: invoice
            // number, issue date, due date, total, remaining. Blank or absent values add no row.
            LinearLayout records = (LinearLayout) findViewById(R.id.sadsad);
            if (invoiceNumber != null && !invoiceNumber.trim().equals("")) {
                View record = getLayoutInflater().inflate(R.layout.facts, null);
                TextView label = (TextView) record.findViewById(R.id.notifications);
                TextView value = (TextView) record.findViewById(R.id.notificationswitch);

                label.setText(getResources().getString(R.string.INVOICE_NUMBER));
                value.setText(invoiceNumber);

                records.addView(record);
            }
            if (issueDate != null && !issueDate.trim().equals("")) {
                View record = getLayoutInflater().inflate(R.layout.facts, null);
                TextView label = (TextView) record.findViewById(R.id.notifications);
                TextView value = (TextView) record.findViewById(R.id.notificationswitch);

                label.setText(getResources().getString(R.string.ISSUE_DATE));
                value.setText(issueDate);

                records.addView(record);
            }
            if (dueDate != null && !dueDate.trim().equals("")) {
                View record = getLayoutInflater().inflate(R.layout.facts, null);
                TextView label = (TextView) record.findViewById(R.id.notifications);
                TextView value = (TextView) record.findViewById(R.id.notificationswitch);

                label.setText(getResources().getString(R.string.DUE_DATE));
                value.setText(dueDate);

                records.addView(record);
            }
            if (totalAmount != null && !totalAmount.trim().equals("")) {
                View record = getLayoutInflater().inflate(R.layout.facts, null);
                TextView label = (TextView) record.findViewById(R.id.notifications);
                TextView value = (TextView) record.findViewById(R.id.notificationswitch);

                label.setText(getResources().getString(R.string.TOTAL_AMOUNT));
                // Amounts get the currency string appended. For example, a totalAmount of "150"
                // shows as "150", a space, then the R.string.sar text.
                value.setText(totalAmount + " " + getResources().getString(R.string.sar));

                records.addView(record);
            }
            if (remainingAmount != null && !remainingAmount.trim().equals("")) {
                View record = getLayoutInflater().inflate(R.layout.facts, null);
                TextView label = (TextView) record.findViewById(R.id.notifications);
                TextView value = (TextView) record.findViewById(R.id.notificationswitch);

                label.setText(getResources().getString(R.string.REMAINING_AMOUNT));
                value.setText(remainingAmount + " " + getResources().getString(R.string.sar));

                records.addView(record);
            }

            // Only the first two characters of the locale string decide the language. "ar_SA"
            // gives "ar", while "en_US" or "fr_FR" both fall back to "en". A locale string shorter
            // than two characters throws, which ends setup through the outer catch.
            String language = "ar";
            String localeLanguage = getResources().getConfiguration().locale.toString();
            if (!localeLanguage.substring(0, 2).equals("ar")) {
                language = "en";
            }

            // The environment flags are written to preferences and to the fields here. The fields
            // are also read from preferences in onServiceConnected, so whichever comes last sets
            // them. A failed call leaves the previously stored flags as they are.
            App.getData(getApplicationContext()).getEnviroment(apiKey, mobileNumber, language).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        // Only a 200 response updates the flags. commit writes synchronously
                        // before the fields are set, so a later service connection reads the same
                        // values.
                        if (response.code() == 200) {

                            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = setting.edit();

                            editor.putString("testEnvironment", response.body().getTestEnvironment());
                            editor.putString("liveEnvironment", response.body().getLiveEnvironment());
                            editor.commit();
                            testEnvironment = response.body().getTestEnvironment();
                            liveEnvironment = response.body().getLiveEnvironment();
                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {


                }
            });

            // Each tap starts a new checkout-id request for remainingAmount, and the checkout
            // screen opens only from that request's callback.
            LinearLayout payButton = (LinearLayout) findViewById(R.id.daasd);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The locale check is repeated on every tap, so a language change between
                        // taps is picked up.
                        String language = "ar";
                        String localeLanguage = getResources().getConfiguration().locale.toString();
                        if (!localeLanguage.substring(0, 2).equals("ar")) {
                            language = "en";
                        }
                        App.getData(getApplicationContext()).getCheckoutId(apiKey, remainingAmount, mobileNumber, "", language).enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                try {
                                    // Both a 200 status and a success field equal to "true"
                                    // (ignoring case) are needed. Otherwise, or on any exception
                                    // such as a null body, the same failure dialog appears.
                                    if (response.code() == 200 && response.body().getSuccess().toLowerCase().equals("true")) {
                                        checkId = response.body().getCheckoutId();

                                        // LinkedHashSet keeps the insertion order VISA, MASTER,
                                        // MADA for the brand list handed to the checkout settings.
                                        Set<String> paymentBrands = new LinkedHashSet<String>();
                                        paymentBrands.add("VISA");
                                        paymentBrands.add("MASTER");
                                        paymentBrands.add("MADA");

                                        CheckoutSettings checkoutSettings = null;
                                        if (liveEnvironment != null && liveEnvironment.trim().equals("true")) {
                                            checkoutSettings = new CheckoutSettings(checkId, paymentBrands, Connect.ProviderMode.LIVE);
                                        } else if (testEnvironment != null && testEnvironment.trim().equals("true")) {
                                            checkoutSettings = new CheckoutSettings(checkId, paymentBrands, Connect.ProviderMode.TEST);
                                        }

                                        Intent intent = new Intent(getApplicationContext(), CheckoutActivity.class);
                                        intent.putExtra(CheckoutActivity.EXTRA_CHECKOUT_SETTINGS, checkoutSettings);

                                        // REQUEST_CODE_CHECKOUT is the code the checkout result
                                        // comes back under, though onActivityResult below switches
                                        // only on the result code.
                                        startActivityForResult(intent, CheckoutActivity.REQUEST_CODE_CHECKOUT);
                                    } else {
                                        alertMessage(getResources().getString(R.string.failurecheck), false);
                                    }
                                } catch (Exception ex) {
                                    alertMessage(getResources().getString(R.string.failurecheck), false);
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                alertMessage(getResources().getString(R.string.failurecheck), false);
                            }
                        });

                    } catch (Exception ex) {

                    }
                }
            });
        }catch (Exception ex){

        }



    }

    /**
     * Shows a non-cancelable dialog whose only button carries the platform OK label, and tapping
     * it just dismisses. Any exception while building or showing the dialog is swallowed.
     */
    public void alertMessage(String message, Boolean success) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(PayInvoiceActivity.this);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setNegativeButton(
                    "" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                        }
                    });
            AlertDialog alert11 = builder.create();
            Window window = alert11.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The animation style is set on the window attributes taken from the created dialog,
            // before show.
            wlp.windowAnimations = R.style.DialogAnimation;
            alert11.show();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is examined. Any code other than RESULT_ERROR and RESULT_OK shows
        // nothing.
        switch (resultCode) {
            case CheckoutActivity.RESULT_ERROR:
                try {
                    PaymentError error = data.getParcelableExtra(CheckoutActivity.CHECKOUT_RESULT_ERROR);
                    // The generic payment-error text is shown whatever the error's details are.
                    alertMessage(getResources().getString(R.string.PAYMENT_ERROR), false);
                }catch (Exception ex){

                }
                break;

            case CheckoutActivity.RESULT_OK:
                try {
                    Transaction transaction = data.getParcelableExtra(CheckoutActivity.CHECKOUT_RESULT_TRANSACTION);
                    // Non-SYNC transactions get no status request and no dialog here.
                    if (transaction.getTransactionType() == TransactionType.SYNC) {
                        // check the result of synchronous transaction

                        String language = "ar";
                        String localeLanguage = getResources().getConfiguration().locale.toString();
                        if (!localeLanguage.substring(0, 2).equals("ar")) {
                            language = "en";
                        }
                        // Uses checkId from the last pay tap, so the status matches the checkout
                        // that just finished.
                        App.getData(getApplicationContext()).getCheckoutStatus(apiKey, mobileNumber, checkId, language).enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                try {
                                    // The outcome works as follows. A 200 with success "true"
                                    // shows success. A 200 with success not "true" and pending not
                                    // "true" shows an error. A 200 with pending "true" shows
                                    // nothing. Any other code shows an error. The 200 test comes
                                    // first in each clause and short-circuits, so body() is not
                                    // read on non-200 responses.
                                    if (response.code() == 200 && response.body().getSuccess().toLowerCase().equals("true")) {

                                        alertMessage(getResources().getString(R.string.PAYMENT_SUCCESS), false);
                                    } else if (response.code() == 200 && !response.body().getPending().toLowerCase().equals("true")) {

                                        alertMessage(getResources().getString(R.string.PAYMENT_ERROR), false);
                                    } else if (response.code() != 200) {

                                        alertMessage(getResources().getString(R.string.PAYMENT_ERROR), false);
                                    }
                                } catch (Exception ex) {

                                }

                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                try {

                                    // A network failure of the status request is reported as a
                                    // payment error.
                                    alertMessage(getResources().getString(R.string.PAYMENT_ERROR), false);
                                } catch (Exception ex) {

                                }


                            }
                        });


                    }
                }catch (Exception ex){

                }
                break;
        }
    }




    /**
     * Builds checkout settings from the same environment flags, but with a fixed checkout id
     * string instead of checkId, and launches the checkout screen. Its result arrives in
     * onActivityResult just like the pay button's.
     */
    public void recharge(){
        try {
            Set<String> paymentBrands = new LinkedHashSet<String>();
            paymentBrands.add("VISA");
            paymentBrands.add("MASTER");
            paymentBrands.add("MADA");

            CheckoutSettings checkoutSettings = null;
            if (liveEnvironment != null && liveEnvironment.trim().equals("true")) {
                checkoutSettings = new CheckoutSettings("15B1A43D28229ADE3E7E010A0472F932.sbg-vm-tx01", paymentBrands, Connect.ProviderMode.LIVE);
            } else if (testEnvironment != null && testEnvironment.trim().equals("true")) {
                checkoutSettings = new CheckoutSettings("15B1A43D28229ADE3E7E010A0472F932.sbg-vm-tx01", paymentBrands, Connect.ProviderMode.TEST);
            }


            Intent intent = new Intent(getApplicationContext(), CheckoutActivity.class);
            intent.putExtra(CheckoutActivity.EXTRA_CHECKOUT_SETTINGS, checkoutSettings);
            startActivityForResult(intent, CheckoutActivity.REQUEST_CODE_CHECKOUT);
        }catch (Exception ex){

        }
    }

    /**
     * Set when ConnectService binds and cleared on disconnect. It is used here only to initialize
     * the provider mode.
     */
    private IProviderBinder binder;

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Starting the service before binding keeps it running apart from the binding. onStop
            // undoes both in the opposite order.
            Intent intent = new Intent(getApplicationContext(), ConnectService.class);
            startService(intent);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }catch (Exception ex){

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unbinding when no binding exists throws IllegalArgumentException, which the catch
            // absorbs, so a failed bind in onStart does not crash onStop.
            unbindService(serviceConnection);
            stopService(new Intent(getApplicationContext(), ConnectService.class));
        }catch (Exception ex){

        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (IProviderBinder) service;
            try {
                // The stored flags default to "false" when never saved. So until one environment
                // response has succeeded, no provider mode is initialized.
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                liveEnvironment=setting.getString("liveEnvironment", "false");
                testEnvironment=setting.getString("testEnvironment", "false");

                // LIVE is chosen before TEST, matching the order used when launching checkout.
                if (liveEnvironment != null && liveEnvironment.trim().equals("true")) {
                    binder.initializeProvider(Connect.ProviderMode.LIVE);
                } else if (testEnvironment != null && testEnvironment.trim().equals("true")) {
                    binder.initializeProvider(Connect.ProviderMode.TEST);
                }
            } catch (PaymentException ee) {
                // error setting provider mode
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that no stale binder is kept after the service disconnects.
            binder = null;
        }
    };
}
