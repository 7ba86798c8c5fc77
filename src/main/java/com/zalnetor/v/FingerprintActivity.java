/*
 * Shows the fingerprint layout and, on Android 6.0 (API 23) and later, starts listening for a
 * fingerprint through a FingerprintHandler built around this activity.
 */
package com.zalnetor.v;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Waits for a fingerprint; FingerprintHandler shows the status in errorText, logs in and finishes
 * this screen.
 */
public class FingerprintActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so the layout and strings use the language
        // stored under "lang".
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                FingerprintHandler helper = new FingerprintHandler(this);
                // The second argument is null. Below API 23, or if any step throws, no scan starts
                // and the screen only shows its layout.
                helper.startAuth(fingerprintManager, null);
            }
        } catch (Exception e) {
        }
    }
}
