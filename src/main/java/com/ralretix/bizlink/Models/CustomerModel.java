package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A customer account as read by Gson: its number and name.
 */
public class CustomerModel implements Serializable {

    @SerializedName("CustomerNumber")
    private String customerNumber;

    @SerializedName("CustomerName")
    private String customerName;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }
}
