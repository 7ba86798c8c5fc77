/*
 * Gson model of one invoice entry. No field has a default, so any key missing from the JSON leaves
 * its getter returning null.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * An invoice, and also an element of linkedMobileNumberList (see Invoice).
 */
public class InvoiceList {
    @SerializedName("invoiceNumber")
    String invoiceNumber;
    @SerializedName("invoiceDate")
    String invoiceDate;
    @SerializedName("dueDate")
    String dueDate;
    /**
     * Amounts and dates arrive as text and are not parsed here, so a caller must parse them before
     * doing arithmetic.
     */
    @SerializedName("invoiceAmount")
    String invoiceAmount;
    @SerializedName("openAmount")
    String openAmount;
    @SerializedName("mobileNumber")
    String mobileNumber;
    @SerializedName("displayName")
    String displayName;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getOpenAmount() {
        return openAmount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getDisplayName() {
        return displayName;
    }
}
