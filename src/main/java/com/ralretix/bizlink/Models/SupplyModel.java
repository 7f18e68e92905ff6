/*
 * Carries supply settings that Gson reads from JSON, together with a list of allocations: each
 * @SerializedName ties a capitalised JSON key to a String field, and the accessors only read or
 * replace those fields. Flags and the amount stay as text, so callers parse them.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and a change to
 * the fields stops earlier serialized forms from being read back.
 */
public class SupplyModel implements Serializable {

    @SerializedName("AuthOption")
    private String authOption;
    @SerializedName("TimeZone")
    private String timeZone;
    /**
     * The JSON key spells DayLight with a capital L and must match the incoming key exactly, or
     * this field stays null.
     */
    @SerializedName("IsDayLightSavings")
    private String isDayLightSavings;
    @SerializedName("TruckHoldAmount")
    private String truckHoldAmount;
    @SerializedName("IsChannelLevel")
    private String isChannelLevel;
    List<AllocationModel> allocationModelList;

    public String getAuthOption() {
        return authOption;
    }

    public void setAuthOption(String authOption) {
        this.authOption = authOption;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getIsDayLightSavings() {
        return isDayLightSavings;
    }

    public void setIsDayLightSavings(String isDayLightSavings) {
        this.isDayLightSavings = isDayLightSavings;
    }

    public String getTruckHoldAmount() {
        return truckHoldAmount;
    }

    public void setTruckHoldAmount(String truckHoldAmount) {
        this.truckHoldAmount = truckHoldAmount;
    }

    public String getIsChannelLevel() {
        return isChannelLevel;
    }

    public void setIsChannelLevel(String isChannelLevel) {
        this.isChannelLevel = isChannelLevel;
    }

    public List<AllocationModel> getAllocationModelList() {
        return allocationModelList;
    }

    public void setAllocationModelList(List<AllocationModel> allocationModelList) {
        this.allocationModelList = allocationModelList;
    }

}
