/*
 * Gson reads the JSON key freeUnitList into freeUnitArrayList. The list starts empty, so a missing
 * key yields an empty list instead of null.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FreeUnit {
    @SerializedName("freeUnitList")
    ArrayList<FreeUnitList> freeUnitArrayList=new ArrayList<>();

    public ArrayList<FreeUnitList> getFreeUnitArrayList() {
        return freeUnitArrayList;
    }

    public void setFreeUnitArrayList(ArrayList<FreeUnitList> freeUnitArrayList) {
        this.freeUnitArrayList = freeUnitArrayList;
    }
}
