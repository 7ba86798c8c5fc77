/*
 * Gson model holding the unbilled amount as text; it is null when the key is absent.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

public class UnbilledAmount {
    @SerializedName("amount")
    String amount;

    public String getAmount() {
        return amount;
    }
}
