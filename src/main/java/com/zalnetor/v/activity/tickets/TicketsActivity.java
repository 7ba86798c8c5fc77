/*
 * Collects a support ticket over stepper pages. onCreate reads mobileNumber and apiKey from the
 * launching intent and builds MyStepperAdapter with this activity passed twice, plus that apiKey.
 * Each step writes its pick into the string fields through the add methods, and later steps read
 * the picks back through the getters. Every field starts as "", so a getter called before its step
 * has written returns "". Leaving the stepper through return finishes the activity.
 */
package com.zalnetor.v.activity.tickets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;

/**
 * Host of the five ticket steps. The steps hand their choices in through OnNavigationBarListener
 * and read them back through the getters; FinalStep sends the ticket and reports through
 * alertMessage.
 */
public class TicketsActivity extends AppCompatActivity implements OnNavigationBarListener {

    String mobileNumber = "";
    String apiKey = "";
    String regionName = "";
    String regionId = "";
    String city = "";
    String reason = "";
    String reasonId = "";
    String issue = "";

    StepperLayout mStepperLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before the activity uses it, so the
        // layout and strings resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        // With no extras, mobileNumber and apiKey keep their "" defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "" default means a missing key gives "", not null.
            mobileNumber = extras.getString("mobileNumber", "");
            apiKey = extras.getString("apiKey", "");
        }

        mStepperLayout = findViewById(R.id.stepperLayout);
        // apiKey must be read before this line, because the adapter receives the value as it
        // stands now.
        mStepperLayout.setAdapter(new MyStepperAdapter(this, this, apiKey));
        mStepperLayout.setListener(new StepperLayout.StepperListener() {
            @Override
            public void onCompleted(View completeButton) {
                // FinalStep has already sent the ticket; its reply arrives through alertMessage.
            }

            @Override
            public void onError(VerificationError verificationError) {
            }

            @Override
            public void onStepSelected(int newStepPosition) {
            }

            @Override
            public void onReturn() {
                // Backing out of the first step closes the whole ticket flow.
                finish();
            }
        });
    }

    //show alert message(AlertDialog)-------------------------------------------------------------
    public void alertMessage(String message, final Boolean close) {
        // Any exception while building or showing the dialog is swallowed, and then no message
        // appears.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(message);
            // The back key cannot dismiss the dialog, so only the OK button ends it and applies
            // the close choice.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setNegativeButton("" + getResources().getString(android.R.string.ok), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // When close is true, OK also finishes the activity; when it is false, OK only
                    // dismisses the dialog.
                    if (close) {
                        finish();
                    }
                }
            });

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The animation style has to be set before show() so that it applies to this dialog.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.show();

        } catch (Exception e) {
        }
    }

    @Override
    public void addRegion(String geoName, String geoId) {
        // Calling this again replaces both values, so the last region picked wins.
        regionName = geoName;
        regionId = geoId;
    }

    @Override
    public void addCity(String geoName) {
        city = geoName;
    }

    @Override
    public void addReason(String description, String enumId) {
        // The description and enumId are stored as a pair; getReasonId supplies the ID and
        // getReason the text.
        reason = description;
        reasonId = enumId;
    }

    @Override
    public void addIssue(String description) {
        issue = description;
    }

    @Override
    public void submit(String title, String body) {
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * Never null: CityStep trims the value it keeps.
     */
    public String getRegionId() {
        return regionId == null ? "" : regionId;
    }

    public String getCity() {
        return city;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Never null: IssueStep trims the value it keeps.
     */
    public String getReasonId() {
        return reasonId == null ? "" : reasonId;
    }

    public String getIssue() {
        return issue;
    }
}
