/*
 * Holds two lists that Gson fills from invoiceList and linkedMobileNumberList, both with
 * InvoiceList as the element type. Each starts as an empty list, so a missing key gives an empty
 * list, not null.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Invoice {
    @SerializedName("invoiceList")
    ArrayList<InvoiceList> invoiceLists=new ArrayList<>();
    @SerializedName("linkedMobileNumberList")
    ArrayList<InvoiceList> linkedMobileNumberList=new ArrayList<>();

    public ArrayList<InvoiceList> getLinkedMobileNumberList() {
        return linkedMobileNumberList;
    }

    public void setLinkedMobileNumberList(ArrayList<InvoiceList> linkedMobileNumberList) {
        this.linkedMobileNumberList = linkedMobileNumberList;
    }

    public ArrayList<InvoiceList> getInvoiceLists() {
        return invoiceLists;
    }

    public void setInvoiceLists(ArrayList<InvoiceList> invoiceLists) {
        this.invoiceLists = invoiceLists;
    }
}
