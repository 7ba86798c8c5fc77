package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * An element of the top-level array of help articles. categoryId keeps "" when absent, as callers trim it.
 */
public class FaqList {
    @SerializedName("categoryId")
    String categoryId="";
    @SerializedName("categoryName")
    String categoryName="";
    @SerializedName("title")
    String title="";
    @SerializedName("body")
    String body="";

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
