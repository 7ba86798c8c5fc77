/*
 * Plain holder for a list header's title, category ID and expiry date. It is filled only through
 * the setters, and every field is null until it is set.
 */
package com.zalnetor.v.model;

/**
 * A section header row of a list (not JSON).
 */
public class Header {
    String title;
    String categoryId;
    String expiryDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
