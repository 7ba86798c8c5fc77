/*
 * Gson model of a support ticket. Each field starts as "", so a key absent from the JSON leaves
 * "", while an explicit JSON null still sets the field to null. Only title and createDate have
 * setters.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

/**
 * An element of ticketList; also built by hand as a plain title/date row.
 */
public class Tickets {
    @SerializedName("ticketId")
    String ticketId="";
    @SerializedName("status")
    String status="";
    @SerializedName("title")
    String title="";
    @SerializedName("description")
    String description="";
    @SerializedName("createDate")
    String createDate="";
    @SerializedName("assignDate")
    String assignDate="";
    @SerializedName("lastReplyDate")
    String lastReplyDate="";

    public String getTicketId() {
        return ticketId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This setter and setCreateDate are the only way to fill a row that is built by hand and not
     * read from JSON.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAssignDate() {
        return assignDate;
    }

    public String getLastReplyDate() {
        return lastReplyDate;
    }
}
