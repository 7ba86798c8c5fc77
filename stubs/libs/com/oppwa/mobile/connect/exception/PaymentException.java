// Stand-in for the payment SDK's checked exception (not served).
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {

    public PaymentException(String message) {
        super(message);
    }
}
