/*
 * Scans QR codes only, from a camera view that is started on resume and stopped on pause. The
 * first decoded result is stored as "branchName" in the default shared preferences, and the screen
 * then closes. Any other screen reads the value from there.
 */
package com.zalnetor.v.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalnetor.v.R;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            setContentView(R.layout.activity_scan);

            mScannerView = (ZXingScannerView) findViewById(R.id.scanner1);
            List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            // Only QR_CODE is decoded; other barcode types are ignored by the scanner.
            formats.add(BarcodeFormat.QR_CODE);

            mScannerView.setFormats(formats);
        }catch (Exception e){

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Register ourselves as a handler for scan results.
            mScannerView.setResultHandler(this);
            // Start camera on resume
            mScannerView.startCamera();
        }catch (Exception e){

        }
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            // Stores the scanned text as the branch name and closes the scanner
            String result = rawResult.toString();
            Context context = getApplicationContext();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("branchName", result);
            // commit writes synchronously, so the value is saved before finish closes the screen.
            editor.commit();
            finish();
        }catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Releases the camera whenever the screen leaves the foreground.
            mScannerView.stopCamera();
        }catch (Exception e){

        }           // Stop camera on pause
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
