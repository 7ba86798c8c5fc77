/*
 * Shows the title and body strings from the launching intent's extras in two text views.
 */
package com.zalnetor.v.activity.helpdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;

/**
 * Shows one FAQ article from the extras title and body.
 */
public class HelpDetailsActivity extends AppCompatActivity {

    /**
     * Both stay empty when the intent has no extras. With extras but a missing key, getString
     * returns null instead.
     */
    String title = "";
    String body = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            body = extras.getString("body");
        }

        TextView helpTitle = findViewById(R.id.helpTitle);
        TextView helpBody = findViewById(R.id.helpBody);
        // The texts are set once in onCreate and never updated afterwards.
        helpTitle.setText(title);
        helpBody.setText(body);
    }
}
