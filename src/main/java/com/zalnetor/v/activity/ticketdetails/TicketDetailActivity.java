/*
 * Shows one support ticket's details, read from string extras on the launching intent. onCreate
 * sets the layout, makes the toolbar's navigation button close the screen, copies the extras into
 * fields, puts the ticket id in the action bar, applies three asset fonts (bold headers, medium
 * labels, light values) and fills the value views. Everything after super.onCreate runs inside one
 * catch block, so an exception at any step ends the rest of the setup without a message.
 */
package com.zalnetor.v.activity.ticketdetails;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;

public class TicketDetailActivity extends AppCompatActivity {
    /**
     * Every field starts as an empty string, but once a bundle is present, each getString for an
     * absent key returns null and replaces that default.
     */
    String mobileNumber = "",apiKey = "",isPrepaid = "",isPostpaid = "",ticketId = "",status = "",title = "",createDate = "",assignDate = "",lastReplyDate = "",description = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.onAttach before the activity is set up, so
        // resources resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.ticket1);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                // After setSupportActionBar, getSupportActionBar returns the bar backed by this
                // toolbar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this activity instead of navigating to a parent screen.
                        finish();
                    }
                });
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mobileNumber = bundle.getString("mobileNumber");
                apiKey = bundle.getString("apiKey");
                isPrepaid = bundle.getString("isPrepaid");
                isPostpaid = bundle.getString("isPostpaid");
                ticketId = bundle.getString("ticketId");
                description = bundle.getString("description");
                title = bundle.getString("title");
                status = bundle.getString("status");
                createDate = bundle.getString("createDate");
                assignDate = bundle.getString("assignDate");
                lastReplyDate = bundle.getString("lastReplyDate");
            }
            // Concatenation turns a null id into the text "null". For example, a missing ticketId
            // shows "null" as the title, while the id value view below stays empty.
            toolbar.setTitle(""+ticketId);
            getSupportActionBar().setTitle(""+ticketId);
            Typeface font_bold = Typeface.createFromAsset(getAssets(), "Gotham-Bold.ttf");
            Typeface font_medium = Typeface.createFromAsset(getAssets(), "Gotham-Medium.ttf");
            Typeface font_light = Typeface.createFromAsset(getAssets(), "Gotham-Light.ttf");
            TextView lv_list_hdr = (TextView) findViewById(R.id.lv_list_hdr);
            TextView details = (TextView) findViewById(R.id.details);
            TextView ticketIdT = (TextView) findViewById(R.id.ticketId);
            TextView ticketIdV = (TextView) findViewById(R.id.ticketIdValue);
            TextView createdDateT = (TextView) findViewById(R.id.createdDate);
            TextView createdDateV = (TextView) findViewById(R.id.createdDateValue);
            TextView lastReplyDateT = (TextView) findViewById(R.id.lastReplyDate);
            TextView lastReplyDateV = (TextView) findViewById(R.id.lastReplyDateValue);
            TextView statusT = (TextView) findViewById(R.id.status);
            TextView statusV = (TextView) findViewById(R.id.statusValue);
            TextView titleT = (TextView) findViewById(R.id.title);
            TextView titleV = (TextView) findViewById(R.id.titleValue);
            TextView descriptionV = (TextView) findViewById(R.id.descriptionValue);
            statusT.setTypeface(font_medium);
            ticketIdT.setTypeface(font_medium);
            lastReplyDateT.setTypeface(font_medium);
            createdDateT.setTypeface(font_medium);
            titleT.setTypeface(font_medium);
            ticketIdV.setTypeface(font_light);
            lastReplyDateV.setTypeface(font_light);
            createdDateV.setTypeface(font_light);
            statusV.setTypeface(font_light);
            titleV.setTypeface(font_light);
            descriptionV.setTypeface(font_light);
            lv_list_hdr.setTypeface(font_bold);
            details.setTypeface(font_bold);
            // TextView.setText shows nothing for a null value, so a missing extra leaves its row
            // blank.
            titleV.setText(title);
            descriptionV.setText(description);
            statusV.setText(status);
            lastReplyDateV.setText(lastReplyDate);
            ticketIdV.setText(ticketId);
            createdDateV.setText(createDate);
        }catch(Exception e){}
    }
}
