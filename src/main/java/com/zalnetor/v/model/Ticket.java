/*
 * Groups three lists read by Gson from one JSON object, for reasons, issues and tickets; each
 * starts empty, so a missing key gives an empty list.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Ticket {

    /**
     * The JSON key is reasonList, while the field and its accessors use reasonArrayList. issueList
     * holds the same Reason type.
     */
    @SerializedName("reasonList")
    ArrayList<Reason> reasonArrayList = new ArrayList<>();

    @SerializedName("issueList")
    ArrayList<Reason> issueList = new ArrayList<>();

    @SerializedName("ticketList")
    ArrayList<Tickets> ticketList = new ArrayList<>();


    /**
     * Getters hand back the live list, so changes made by callers alter this object. Setters
     * replace the reference and accept null.
     */
    public ArrayList<Tickets> getTicketList() {
        return ticketList;
    }

    public void setTicketList(ArrayList<Tickets> ticketList) {
        this.ticketList = ticketList;
    }

    public ArrayList<Reason> getIssueList() {
        return issueList;
    }

    public void setIssueList(ArrayList<Reason> issueList) {
        this.issueList = issueList;
    }

    public ArrayList<Reason> getReasonArrayList() {
        return reasonArrayList;
    }

    public void setReasonArrayList(ArrayList<Reason> reasonArrayList) {
        this.reasonArrayList = reasonArrayList;
    }
}
