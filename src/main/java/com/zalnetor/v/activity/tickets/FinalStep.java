/*
 * Last stepper page: collects a ticket title and description and, from verifyStep, submits them
 * with the values earlier pages stored in TicketsActivity. The state field is an in-flight flag, 0
 * when idle and 1 while a submit request is pending, so repeated verifyStep calls during a request
 * send nothing. Results reach the user only through TicketsActivity.alertMessage, with true passed
 * for success and false otherwise. verifyStep returns null on every path, so the stepper never
 * reports an error for this page.
 */
package com.zalnetor.v.activity.tickets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.connectioncheck.ConnectionDetector;
import com.zalnetor.v.model.User;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinalStep extends FrameLayout implements Step {

    String gregorian = "", date_time = "";
    View stepView = null;
    String apiKeyValue = "";

    /**
     * The context must be a TicketsActivity, because verifyStep casts cont to read the stored
     * values and show alerts.
     */
    public FinalStep(Context cont,OnNavigationBarListener onNavigationBarListener,String apiKey) {
        super(cont);
        this.cont = cont;
        this.apiKeyValue = apiKey;
        init(cont,onNavigationBarListener);
    }
    /**
     * 0 when no submit is pending, and 1 from the enqueue until a callback runs.
     */
    int state = 0;

    private static final int TAP_THRESHOLD = 2;

    private Button button;
    @Nullable
    private OnNavigationBarListener onNavigationBarListener;
    private int tapCount = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        if (context instanceof OnNavigationBarListener) {
            onNavigationBarListener = (OnNavigationBarListener) context;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onNavigationBarListener = null;
    }
    Context cont;

    private void init(Context context,OnNavigationBarListener onNavigationBarListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.final_step, this, true);
        try {
            final EditText desc = (EditText)findViewById(R.id.description);
            final EditText title = (EditText)findViewById(R.id.title);

            Typeface fontBook = Typeface.createFromAsset(getContext().getAssets(), "Gotham-Book.ttf");
            // The description hint first comes from R.string.desciption1, and verifyStep later
            // replaces it with R.string.description.
            SpannableString ss = new SpannableString(getResources().getString(R.string.desciption1));
            ss.setSpan (fontBook, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            desc.setHint(ss);
            SpannableString ss1 = new SpannableString(getResources().getString(R.string.title));
            ss1.setSpan(fontBook, 0, ss1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setHint(ss1);

            this.onNavigationBarListener = onNavigationBarListener;
            stepView = view;
        }catch(Exception e){}
    }

    private boolean isAboveThreshold() {
        return tapCount >= TAP_THRESHOLD;
    }
    @Override
    public VerificationError verifyStep() {
        try{
            // While a request is pending, nothing is sent and null is still returned.
            if(state == 0) {

                final EditText desc = (EditText) findViewById(R.id.description);
                final EditText title = (EditText) findViewById(R.id.title);

                Typeface fontBook = Typeface.createFromAsset(getContext().getAssets(), "Gotham-Book.ttf");
                SpannableString ss = new SpannableString(getResources().getString(R.string.description));
                ss.setSpan(fontBook, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                desc.setHint(ss);
                SpannableString ss1 = new SpannableString(getResources().getString(R.string.title));
                ss1.setSpan(fontBook, 0, ss1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setHint(ss1);


                // With no connection, an alert is shown and state stays 0, so the next attempt
                // tries again.
                Boolean isInternetPresent = new ConnectionDetector(getContext()).isConnectingToInternet();
                if (!isInternetPresent) {
                    ((TicketsActivity) cont).alertMessage(getResources().getString(R.string.no_internet_connection), false);
                } else {
                    String language = "";
                    // If the first two characters of the locale string are "ar", it sends "ar",
                    // and anything else sends "en".
                    if (!getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                        language = "en";
                    } else {
                        language = "ar";
                    }
                    // Set before enqueue so a second verifyStep during the request is ignored.
                    state = 1;
                    // Arguments go as api key, mobile number, title, description, region name,
                    // city, reason, issue and language. All but the typed title and description
                    // come from TicketsActivity.
                    Call<User> call = App.getTicket(getContext()).submitTicket(apiKeyValue, ((TicketsActivity) cont).getMobileNumber(), title.getText().toString(), desc.getText().toString(), ((TicketsActivity) cont).getRegionName(), ((TicketsActivity) cont).getCity(), ((TicketsActivity) cont).getReason(), ((TicketsActivity) cont).getIssue(), language);
                    call.enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            try {
                                // Reset first, so whatever the outcome, the user can submit again.
                                state = 0;
                                // Success needs HTTP 200 and a success value that is "true" after
                                // trimming and lowercasing. For example, " True " passes. A 200
                                // with any other value, or none, counts as failed.
                                if (response.code() == 200 && response.body() != null && String.valueOf(response.body().getSuccess()).trim().toLowerCase().equals("true")) {
                                    ((TicketsActivity) cont).alertMessage(getResources().getString(R.string.ticket_success), true);
                                } else if (response.code() == 200) {
                                    ((TicketsActivity) cont).alertMessage(getResources().getString(R.string.ticket_failed), false);
                                } else {
                                    try {
                                        // show error
                                        String errorMessage = "";
                                        // For a non-200 response, the error body is parsed as JSON
                                        // and its "errors" value is shown. optString gives "" when
                                        // that key is missing, and a body that isn't JSON falls to
                                        // the generic failure message.
                                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                                        errorMessage = jObjError.optString("errors", "");
                                        ((TicketsActivity) cont).alertMessage(errorMessage, false);
                                    } catch (Exception e) {
                                        ((TicketsActivity) cont).alertMessage(getResources().getString(R.string.ticket_failed), false);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            try {
                                // A network failure also frees state and shows the generic failure
                                // message.
                                state = 0;
                                ((TicketsActivity) cont).alertMessage(getResources().getString(R.string.ticket_failed), false);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }catch (Exception e){}
        // Returned even while the request is pending or after it fails, so the outcome is known
        // only from the alert.
        return null;
    }
    private void updateNavigationBar() {
        // Nothing happens here, whether or not a listener is set.
        if (onNavigationBarListener != null) {

        }
    }

    @Override
    public void onSelected() {
        updateNavigationBar();
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
