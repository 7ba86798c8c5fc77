package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * An element of the top-level array of offer categories.
 */
public class Category {
    @SerializedName("categoryId")
    String categoryId="";
    @SerializedName("categoryName")
    String categoryName="";

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
