/*
 * Gson target for a product allocation response: three string fields plus a list of
 * AllocationModel entries read from the ProductAllocationDetails array.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductAllocationModel implements Serializable {

    @SerializedName("TimeZone")
    private String timeZone;
    /**
     * Kept as a string rather than a boolean; no parsing happens here.
     */
    @SerializedName("IsDaylightSavings")
    private String isDaylightSavings;
    @SerializedName("ConsigneeGroupName")
    private String consigneeGroupName;
    /**
     * Package-private, so other classes in this package can reach it without the getter. It stays
     * null when the JSON has no ProductAllocationDetails key, and the getter and setter pass the
     * same list reference with no copy.
     */
    @SerializedName("ProductAllocationDetails")
    List<AllocationModel> allocationModelList;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getIsDaylightSavings() {
        return isDaylightSavings;
    }

    public void setIsDaylightSavings(String isDaylightSavings) {
        this.isDaylightSavings = isDaylightSavings;
    }

    public String getConsigneeGroupName() {
        return consigneeGroupName;
    }

    public void setConsigneeGroupName(String consigneeGroupName) {
        this.consigneeGroupName = consigneeGroupName;
    }

    public List<AllocationModel> getAllocationModelList() {
        return allocationModelList;
    }

    public void setAllocationModelList(List<AllocationModel> allocationModelList) {
        this.allocationModelList = allocationModelList;
    }
}
