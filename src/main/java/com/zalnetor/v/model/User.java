/*
 * Gson model of a server reply that carries apiKey, checkoutId and two environment values besides
 * the success and pending flags.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * success and pending keep "" when absent, so callers can trim and compare them without a null check.
 */
public class User {
    /**
     * apiKey, checkoutId and the two environment fields have no default, so they stay null when
     * the reply leaves them out.
     */
    @SerializedName("apiKey")
    String apiKey;
    @SerializedName("success")
    String success="";
    @SerializedName("pending")
    String pending="";
    @SerializedName("checkoutId")
    String checkoutId;
    @SerializedName("testEnvironment")
    String testEnvironment;
    @SerializedName("liveEnvironment")
    String liveEnvironment;

    public String getApiKey() {
        return apiKey;
    }

    public String getSuccess() {
        return success;
    }

    public String getPending() {
        return pending;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getTestEnvironment() {
        return testEnvironment;
    }

    public String getLiveEnvironment() {
        return liveEnvironment;
    }
}
