/*
 * Offers six fixed recharge amounts in a list; tapping one asks the backend for a checkout id and
 * opens the payment SDK's CheckoutActivity with that id and the VISA, MASTER and MADA brands.
 * onStart starts and binds the SDK's ConnectService, and its connection callback reads the
 * live/test flags from default shared preferences; those same flag fields later pick the provider
 * mode for CheckoutSettings. The checkout result returns through onActivityResult, which, for
 * synchronous transactions, asks the backend for the status of the stored checkId and reports the
 * outcome in a dialog. The state field blocks a second checkout request while one is in flight,
 * and onStop unbinds and stops the service.
 */
package com.zalnetor.v.fragment.tabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.adapter.TitleAdapter;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.Tickets;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself to TitleAdapter as its MethodCallback, and methodCallback reads the
 * position it receives as an index into the six-item list built in onCreateView.
 */
public class RechargeOnlineFragment extends Fragment implements MethodCallback {
    /**
     * Filled from the fragment arguments in onCreateView; without arguments they stay empty
     * strings and are sent that way. apiKey and mobileNumber go into both backend calls.
     */
    String isPrepaid = "", mobileNumber = "", isPostpaid = "", apiKey = "";
    View root = null;
    ProgressBar progressBar;
    /**
     * checkId is set by a successful checkout request and read later by the status query. The
     * environment strings come from preferences as "true" or "false"; until the service connects
     * they are empty, so neither mode branch matches.
     */
    String checkId = "", liveEnvironment = "", testEnvironment = "";
    /**
     * Holds a value only between onServiceConnected and onServiceDisconnected.
     */
    private IProviderBinder binder;
    /**
     * 0 means idle and 1 means a checkout-id request is pending; both Retrofit callbacks set it
     * back to 0.
     */
    int state = 0;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (IProviderBinder) service;

            try
            {
                // Preferences are re-read on every connection, and onStart binds each time, so a
                // flag change takes effect after the fragment is next started. A missing key reads
                // as "false".
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                liveEnvironment = sharedPref.getString("liveEnvironment", "false");
                testEnvironment = sharedPref.getString("testEnvironment", "false");

                // LIVE is tested first, so if both flags are "true" LIVE wins; if neither is, the
                // provider is not initialized.
                if(liveEnvironment != null && liveEnvironment.trim().equals("true"))
                {
                    binder.initializeProvider(Connect.ProviderMode.LIVE);

                }
                else if(testEnvironment != null && testEnvironment.trim().equals("true"))
                {
                    binder.initializeProvider(Connect.ProviderMode.TEST);

                }
            }
            catch (PaymentException ee)
            {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    @Override
    public void methodCallback(int position, ImageView imageview) {
        try {
            if(state == 0)
            {
                // Set before the request is enqueued, so taps arriving while the request is
                // pending are ignored.
                state = 1;
                String amount = "";
                // Position 0 to 5 maps to 15, 21, 30, 53, 105 and 210; for example position 3
                // sends "53". Any other position leaves amount empty, and it is still sent.
                if(position == 0)
                {
                    amount = "15";
                }
                else if(position == 1)
                {
                    amount = "21";
                }
                else if(position == 2)
                {
                    amount = "30";
                }
                else if(position == 3)
                {
                    amount = "53";
                }
                else if(position == 4)
                {
                    amount = "105";
                }
                else if(position == 5)
                {
                    amount = "210";
                }

                String lang = "";
                // Takes the first two characters of the locale string: "ar_SA" gives "ar", so lang
                // is "ar"; "fr_FR" gives "fr", so lang falls back to "en".
                String languageToLoad  = getResources().getConfiguration().locale.toString().substring(0, 2);
                if(languageToLoad.equals("ar"))
                {
                    lang = "ar";
                }
                else
                {
                    lang = "en";
                }

                // Read at tap time, so the request carries whatever is in the field at that
                // moment.
                EditText idNumber = root.findViewById(R.id.idNumber);

                App.getData(getContext()).getCheckoutId(apiKey, amount,mobileNumber,idNumber.getText().toString(), lang).enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {

                        try
                        {
                            // Reset first, so a response that fails to parse still lets the user
                            // tap again.
                            state = 0;
                            // The success flag is compared case-insensitively. A null body or
                            // success value throws and lands in the catch below, which shows the
                            // same failure message.
                            if (response.code() == 200
                                    && response.body().getSuccess().toLowerCase().equals("true")) {
                                checkId = response.body().getCheckoutId();

                                // LinkedHashSet keeps insertion order, so the brands are handed
                                // over as VISA, MASTER, MADA.
                                Set<String> paymentBrands = new LinkedHashSet<>();
                                paymentBrands.add("VISA") ;
                                paymentBrands.add("MASTER") ;
                                paymentBrands.add("MADA") ;

                                // Remains null when neither environment flag reads "true", and is
                                // put into the intent as it is.
                                CheckoutSettings checkoutSettings = null;

                                if(liveEnvironment != null && liveEnvironment.trim().equals("true"))
                                {
                                    checkoutSettings = new CheckoutSettings(checkId, paymentBrands,Connect.ProviderMode.LIVE);

                                }
                                else if(testEnvironment != null && testEnvironment.trim().equals("true"))
                                {
                                    checkoutSettings = new CheckoutSettings(checkId, paymentBrands,Connect.ProviderMode.TEST);

                                }

                                Intent intent = new Intent(getContext(), CheckoutActivity.class);
                                intent.putExtra(CheckoutActivity.EXTRA_CHECKOUT_SETTINGS, checkoutSettings);
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult.
                                startActivityForResult(intent, CheckoutActivity.REQUEST_CODE_CHECKOUT);
                            }
                            else
                            {
                                alertMessage(root.getContext().getResources().getString(R.string.failurecheck),
                                        false);
                            }
                        }
                        catch (Exception e)
                        {
                            alertMessage(root.getContext().getResources().getString(R.string.failurecheck),
                                    false);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        state = 0;
                        alertMessage(root.getContext().getResources().getString(R.string.failurecheck),
                                false);
                    }
                });
            }
        }catch (Exception e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            // root is also read by methodCallback and alertMessage, so both depend on this view
            // having been inflated.
            root = inflater.inflate(R.layout.credit_cards, container, false);



            Bundle args = getArguments();
            if (args != null) {
                apiKey = args.getString("apiKey", "");
                mobileNumber = args.getString("mobileNumber", "");
                isPostpaid = args.getString("isPostpaid", "");
                isPrepaid = args.getString("isPrepaid", "");
            }
            ImageView brands = root.findViewById(R.id.dsa);
            // Load failures, including OutOfMemoryError, are swallowed here so the rest of the
            // screen still builds.
            try {
                Picasso.with(getContext()).load(R.drawable.cardbrands).into(brands);
            }
            catch (OutOfMemoryError | Exception r)
            {

            }

            EditText idNumber = root.findViewById(R.id.idNumber);
            // The span covers the whole hint text, so the hint renders in the Gotham-Book font
            // from assets.
            SpannableString idNumberHint = new SpannableString(getResources().getString(R.string.idNumber));
            final Typeface fontBold = Typeface.createFromAsset(
                    root.getContext().getAssets(), "Gotham-Bold.ttf");
            final Typeface fontBook = Typeface.createFromAsset(
                    root.getContext().getAssets(), "Gotham-Book.ttf");
            idNumberHint.setSpan(new CustomTypefaceSpan(fontBook), 0, idNumberHint.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            idNumber.setHint(idNumberHint);

            // The order of these six items fixes the positions that methodCallback maps to
            // amounts; each item uses the same string for its title and its create date.
            ArrayList<Tickets> data = new ArrayList<>();
            Tickets ticket = new Tickets();
            ticket.setTitle(getString(R.string.riyals10));
            ticket.setCreateDate(getString(R.string.riyals10));
            data.add(ticket);

            ticket = new Tickets();
            ticket.setTitle(getString(R.string.riyals20));
            ticket.setCreateDate(getString(R.string.riyals20));
            data.add(ticket);

            ticket = new Tickets();
            ticket.setTitle(getString(R.string.riyals30));
            ticket.setCreateDate(getString(R.string.riyals30));
            data.add(ticket);

            ticket = new Tickets();
            ticket.setTitle(getString(R.string.riyals50));
            ticket.setCreateDate(getString(R.string.riyals50));
            data.add(ticket);

            ticket = new Tickets();
            ticket.setTitle(getString(R.string.riyals100));
            ticket.setCreateDate(getString(R.string.riyals100));
            data.add(ticket);

            ticket = new Tickets();
            ticket.setTitle(getString(R.string.riyals200));
            ticket.setCreateDate(getString(R.string.riyals200));
            data.add(ticket);


            RecyclerView recyclerView = root.findViewById(R.id.recycler_view);

            TitleAdapter adapter = new TitleAdapter(root.getContext(), data, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        }
        catch (Exception e)
        {

        }
        // Returned even when setup threw partway, so the screen may be partly built; it is null
        // only if inflation failed.
        return root;
    }

    /**
     * Shows a non-cancelable dialog with a single OK button whose listener does nothing beyond the
     * default dismiss. Any exception, for example when the fragment is detached, is swallowed.
     */
    public void alertMessage(String message, Boolean close)
    {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(root.getContext());
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setNegativeButton("" + getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog alert11 = builder.create();
            // The window is read after create(), because the window used by the animation is
            // obtained only from the created dialog.
            alert11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            alert11.show();

        }catch (Exception e){


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (resultCode) {
            case CheckoutActivity.RESULT_OK:
                try {
                    /* transaction completed */
                    Transaction transaction = data.getParcelableExtra(CheckoutActivity.CHECKOUT_RESULT_TRANSACTION);

                    // Only SYNC transactions trigger the status query; any other type returns
                    // without a message.
                    if (transaction.getTransactionType() == TransactionType.SYNC){
                        // request the transaction status from the server
                        String lang = "";
                        String languageToLoad  = getResources().getConfiguration().locale.toString().substring(0, 2);
                        if(languageToLoad.equals("ar"))
                        {
                            lang = "ar";
                        }
                        else
                        {
                            lang = "en";
                        }
                        // Queries the checkId saved by the latest successful checkout-id request,
                        // using the same language rule as methodCallback.
                        App.getData(getContext()).getCheckoutStatus(apiKey,mobileNumber,checkId, lang).enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                try
                                {
                                    // Success "true" shows recharge_success. A 200 response with
                                    // pending not "true" shows recharge_error, and a non-200
                                    // response shows failure. A 200 response with pending "true"
                                    // shows nothing, and a null pending value throws into the
                                    // silent catch.
                                    if (response.code() == 200
                                            && response.body().getSuccess().toLowerCase().equals("true")) {
                                        alertMessage(""+getResources().getString(R.string.recharge_success),
                                                false);
                                    }
                                    else if (response.code() == 200
                                            && !response.body().getPending().toLowerCase().equals("true")) {
                                        alertMessage(""+getResources().getString(R.string.recharge_error),
                                                false);
                                    }
                                    else if (response.code() != 200) {
                                        alertMessage(""+getResources().getString(R.string.failure),
                                                false);
                                    }

                                }
                                catch (Exception e)
                                {

                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                try
                                {
                                    alertMessage(""+getResources().getString(R.string.failure),
                                            false);

                                }
                                catch (Exception e)
                                {

                                }
                            }
                        });
                    }
                    // This break ends the case on the normal path; the break after the catch is
                    // reached only after an exception.
                    break;
                }
                catch (Exception e)
                {

                }
                break;
            case CheckoutActivity.RESULT_ERROR:
                try
                {
                    // The SDK error is read but not shown; the user always sees the generic
                    // recharge_error text.
                    PaymentError error = data.getParcelableExtra(CheckoutActivity.CHECKOUT_RESULT_ERROR);
                    alertMessage(""+getResources().getString(R.string.recharge_error),
                            false);
                }
                catch (Exception e)
                {

                }

                break;
        }
    }

    public void recharge()
    {
        try
        {
            Set<String> paymentBrands = new LinkedHashSet<>();
            paymentBrands.add("VISA") ;
            paymentBrands.add("MASTER") ;
            paymentBrands.add("MADA") ;

            CheckoutSettings checkoutSettings = null;

            if(liveEnvironment != null && liveEnvironment.trim().equals("true"))
            {
                checkoutSettings = new CheckoutSettings("15B1A43D28229ADE3E7E010A0472F932.sbg-vm-tx01", paymentBrands,Connect.ProviderMode.LIVE);

            }
            else if(testEnvironment != null && testEnvironment.trim().equals("true"))
            {
                checkoutSettings = new CheckoutSettings("15B1A43D28229ADE3E7E010A0472F932.sbg-vm-tx01", paymentBrands,Connect.ProviderMode.TEST);

            }

            Intent intent = new Intent(getContext(), CheckoutActivity.class);
            intent.putExtra(CheckoutActivity.EXTRA_CHECKOUT_SETTINGS, checkoutSettings);
            startActivityForResult(intent, CheckoutActivity.REQUEST_CODE_CHECKOUT);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try
        {
            // startService keeps the service alive on its own, and BIND_AUTO_CREATE binding
            // delivers the binder to serviceConnection, which initializes the provider.
            Intent serviceIntent = new Intent(getActivity(), ConnectService.class);
            getActivity().startService(serviceIntent);
            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try
        {
            // Mirrors onStart in reverse: unbind first, then stop. Failures such as unbinding a
            // connection that never bound are swallowed.
            getActivity().unbindService(serviceConnection);

            Intent serviceIntent = new Intent(getActivity(), ConnectService.class);
            getActivity().stopService(serviceIntent);
        }
        catch (Exception e)
        {

        }
    }
}
