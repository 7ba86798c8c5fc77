// Stand-in for the payment SDK's transaction (not served): the checkout it belongs to and its type,
// returned by the checkout screen.
package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Takes the checkout id directly; the SDK's Transaction is built from PaymentParams, which carry
 * that id.
 */
public class Transaction implements Parcelable {

    private final String checkoutId;
    private final TransactionType transactionType;

    public Transaction(String checkoutId, TransactionType transactionType) {
        this.checkoutId = checkoutId;
        this.transactionType = transactionType;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeString(transactionType.name());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in.readString(), TransactionType.valueOf(in.readString()));
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
