/*
 * Gson model of a customer's first name, last name and birthday, all strings. None has a default,
 * so each is null when its key is absent.
 */
package com.zalnetor.v.model;

import com.google.gson.annotations.SerializedName;

public class CustomerInformation {
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("birthday")
    String birthday;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }
}
