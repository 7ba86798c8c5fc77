// Stand-in for the payment SDK's checkout screen (not served): a billing service that answers at
// once. It reads the checkout settings, and returns result 102 (error) with a PaymentError unless
// paid is set, in which case it records the checkout as paid and returns result 100 with a SYNC
// Transaction. The server replacement reads the paid checkouts through isPaid.
package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CheckoutActivity extends Activity {

    public static final String EXTRA_CHECKOUT_SETTINGS = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS";
    public static final String CHECKOUT_RESULT_TRANSACTION = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION";
    public static final String CHECKOUT_RESULT_ERROR = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR";

    public static final int REQUEST_CODE_CHECKOUT = 242;
    public static final int RESULT_OK = 100;
    public static final int RESULT_ERROR = 102;

    /** Whether the next checkouts are paid. False by default; only tests set it. */
    public static boolean paid;

    private static final Set<String> paidCheckouts = Collections.synchronizedSet(new HashSet<String>());

    /** True once a checkout with this id has been paid here. */
    public static boolean isPaid(String checkoutId) {
        return paidCheckouts.contains(checkoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckoutSettings settings = getIntent().getParcelableExtra(EXTRA_CHECKOUT_SETTINGS);
        Intent result = new Intent();
        if (settings == null) {
            result.putExtra(CHECKOUT_RESULT_ERROR, new PaymentError("No checkout settings"));
            setResult(RESULT_ERROR, result);
        } else if (!paid) {
            result.putExtra(CHECKOUT_RESULT_ERROR, new PaymentError("Checkout " + settings.getCheckoutId() + " was not paid"));
            setResult(RESULT_ERROR, result);
        } else {
            paidCheckouts.add(settings.getCheckoutId());
            result.putExtra(CHECKOUT_RESULT_TRANSACTION, new Transaction(settings.getCheckoutId(), TransactionType.SYNC));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
