/*
 * Form for redeeming a voucher. onCreateView inflates the layout, styles the field hints and reads
 * the arguments. It wires one button to open ScanActivity and another to send rechargeVoucher with
 * the ID, the mobile number from the arguments and the voucher text. onResume copies a
 * "branchName" value from default shared preferences into the voucher field and then clears it.
 * alertMessage reports every outcome of the request in a dialog.
 */
package com.zalnetor.v.fragment.tabs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.ScanActivity;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.User;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeOfflineFragment extends Fragment {
    /**
     * These four values come from the fragment arguments and stay empty strings when no arguments
     * are given.
     */
    String isPrepaid = "";
    String mobileNumber = "";
    String isPostpaid = "";
    String apiKey="";
    /**
     * Shown just before the request is enqueued and hidden first thing in both onResponse and
     * onFailure.
     */
    ProgressBar progressBar;

@Override
    public void onResume() {

        super.onResume();
        try {
            // onResume runs after onCreateView, so root is already inflated when the voucher field
            // is looked up here.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            String branchName = preferences.getString("branchName", "");
            preferences.getString("branchId", "");
            // A blank or whitespace-only value leaves whatever the user already typed in the
            // voucher field.
            if (branchName != null && !branchName.trim().equals("")) {
                EditText voucher = root.findViewById(R.id.voucher);
                voucher.setText(branchName);
            }

            //reset to default value
            SharedPreferences.Editor editSettings = preferences.edit();
            editSettings.putString("branchName", "");
            editSettings.putString("branchId", "");
            editSettings.commit();
            super.onResume();
        }catch (Exception ex){

        }
    }
    View root = null;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        try {
            root = inflater.inflate(
                    R.layout.activity_recharge, container, false);
            progressBar=root.findViewById(R.id.progressbar2);
            Typeface.createFromAsset(getActivity().getAssets(), "Gotham-Bold.ttf");
            Typeface bookTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Gotham-Book.ttf");
            Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Gotham-Medium.ttf");
            CustomTypefaceSpan mediumSpan = new CustomTypefaceSpan(mediumTypeface);
            SpannableString displayNameHint = new SpannableString(getResources().getString(R.string.displayname));
            displayNameHint.setSpan(mediumSpan, 0, displayNameHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            // The scan screen is started with startActivity, not for a result, so this fragment
            // gets nothing back from it directly.
            RelativeLayout scanButton = root.findViewById(R.id.actOffe2);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        try {

                            Intent intent = new Intent(getActivity(), ScanActivity.class);
                            startActivity(intent);
                        } catch (Exception ex) {

                        }

                }
            });

            // Declared final so the click listener reads the fields' current text at the moment of
            // the click, not at setup.
            final EditText voucher = root.findViewById(R.id.voucher);
            final EditText senderNumber = root.findViewById(R.id.senderNumber);
            final EditText idNumber = root.findViewById(R.id.idNumber);
            TextView rechargeText = root.findViewById(R.id.activate2);
            TextView scanText = root.findViewById(R.id.activate4);


            rechargeText.setTypeface(mediumTypeface);
            scanText.setTypeface(mediumTypeface);


            // The span covers the whole hint, so the hint shows in the book typeface while typed
            // text keeps the field's own typeface.
            SpannableString mobileNumberHint = new SpannableString(getResources().getString(R.string.mobile_number));
            mobileNumberHint.setSpan(new CustomTypefaceSpan(bookTypeface), 0, mobileNumberHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            senderNumber.setHint(mobileNumberHint);


            SpannableString idNumberHint = new SpannableString(getResources().getString(R.string.idNumber));
            idNumberHint.setSpan(new CustomTypefaceSpan(bookTypeface), 0, idNumberHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            idNumber.setHint(idNumberHint);


            SpannableString voucherHint = new SpannableString(getResources().getString(R.string.voucher));
            voucherHint.setSpan(new CustomTypefaceSpan(bookTypeface), 0, voucherHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            voucher.setHint(voucherHint);


            // With no arguments apiKey, mobileNumber and the plan flags keep their empty defaults.
            final Bundle args = getArguments();

            if (args != null) {
                apiKey = args.getString("apiKey", "");
                mobileNumber = args.getString("mobileNumber", "");
                isPostpaid = args.getString("isPostpaid", "");
                isPrepaid = args.getString("isPrepaid", "");
            }
            // The request later sends the mobileNumber argument, not this field's current text, so
            // editing the field does not change what is sent.
            senderNumber.setText(mobileNumber);
            RelativeLayout rechargeButton = root.findViewById(R.id.actOffer2);
            rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Connectivity is checked first; when offline an alert is shown and no
                        // request is made.
                        Boolean isConnected = new ConnectionDetector(root.getContext()).isConnectingToInternet();
                        if (!isConnected) {
                            alertMessage(getResources().getString(R.string.no_internet_connection), false);
                        } else {
                            // The first two characters of the locale pick "ar" or the fallback
                            // "en", the same rule the shop map uses.
                            String locales= getResources().getConfiguration().locale.toString();
                            String locale="";
                            if(locales.substring(0,2).equals("ar")){
                                locale="ar";
                            }else{
                                locale="en";
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            // The ID and voucher are read from their fields at click time.
                            App.getData(root.getContext())
                                    .rechargeVoucher(apiKey,
                                            idNumber.getText().toString(),
                                            mobileNumber,
                                            voucher.getText().toString(),locale).enqueue(new Callback<User>() {
                                @Override
                                public void onResponse(Call<User> call, Response<User> response) {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                        // Success needs both status 200 and a success field equal
                                        // to "true" after trimming and ignoring case, so " TRUE "
                                        // counts as success.
                                        if (response.code() == 200 && response.body().getSuccess().trim().toLowerCase().equals("true")) {
                                            alertMessage(getResources().getString(R.string.voucher_success), true);
                                        } else if (response.code() == 200) {
                                            alertMessage(getResources().getString(R.string.voucher_failed), false);
                                        } else {
                                            try {
                                                // For other statuses the error body is parsed as
                                                // JSON and its "errors" value is shown:
                                                // {"errors":"Invalid voucher"} displays "Invalid
                                                // voucher", a missing key shows an empty message,
                                                // and an unparsable body shows voucher_failed.
                                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                                String message = jObjError.optString("errors", "");
                                                alertMessage(message, false);
                                            } catch (Exception e) {
                                                alertMessage(getResources().getString(R.string.voucher_failed), false);
                                            }
                                        }
                                    }catch (Exception ex){

                                    }

                                }

                                @Override
                                public void onFailure(Call<User> call, Throwable t) {
                                    // Network errors and cancelled calls both end here: the bar is
                                    // hidden and the generic failure message is shown.
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                        alertMessage(getString(R.string.voucher_failed), false);
                                    }catch (Exception ex){

                                    }

                                }
                            });
                        }
                    }catch (Exception ex){

                    }

                }
            });

        }catch (Exception ex){

        }
        return root;
    }

    /**
     * Callers pass true only after a successful redemption; the flag is captured for the OK
     * button's listener.
     */
    public void alertMessage(String message, final Boolean close) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(root.getContext());
            builder.setMessage(message);
            // Turning off cancel means only the OK button dismisses the dialog, not back presses
            // or outside touches.
            builder.setCancelable(false);
            // The single OK button is registered as the negative button and labelled with the
            // platform's own "OK" string.
            builder.setNegativeButton(
                    "" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (close) {

                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            // The window animation has to be set after create, since the window exists only then,
            // and before show so it takes effect when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        }catch (Exception ex){

        }


    }
}
