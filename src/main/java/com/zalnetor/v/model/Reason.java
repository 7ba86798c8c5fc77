package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * A call reason (reasonList) or an issue (issueList). selected is a client flag that starts false.
 */
public class Reason {
    @SerializedName("enumId")
    String enumId="";
    @SerializedName("description")
    String description="";
    @SerializedName("selected")
    Boolean selected=false;

    public String getEnumId() {
        return enumId;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
