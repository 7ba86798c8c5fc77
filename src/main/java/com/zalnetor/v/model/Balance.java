/*
 * Gson model holding totalAmount as text; it is null when the JSON has no such key.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

public class Balance {
    @SerializedName("totalAmount")
    String totalAmount;

    public String getTotalAmount() {
        return totalAmount;
    }
}
