// Stand-in for the payment SDK's transaction type (not served).
package com.oppwa.mobile.connect.provider;

public enum TransactionType {
    SYNC,
    ASYNC
}
