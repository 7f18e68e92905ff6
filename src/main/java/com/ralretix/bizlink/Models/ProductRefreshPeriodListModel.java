/*
 * Gson target for one refresh-period entry: seven string fields, each bound to a JSON key by its
 * annotation, with plain getters and setters and no conversion or checks.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductRefreshPeriodListModel implements Serializable {

    @SerializedName("RefreshPeriod")
    private String refreshPeriod;

    @SerializedName("RefreshDays")
    private String refreshDays;

    /**
     * Scaled start, lifted and remaining amounts are independent strings; nothing here ties them
     * together, so any arithmetic needs parsing by the caller and must handle null or non-numeric
     * text.
     */
    @SerializedName("ScaledStartAmount")
    private String scaledStartAmount;

    @SerializedName("LiftedAmount")
    private String liftedAmount;

    @SerializedName("AllocationRemainingAmount")
    private String allocationRemainingAmount;

    @SerializedName("Text")
    private String text;

    /**
     * The field is spelled refreshdate with a lower-case d; the annotation still binds it to the
     * JSON key RefreshDate, and its accessors follow the field's spelling as getRefreshdate and
     * setRefreshdate.
     */
    @SerializedName("RefreshDate")
    private String refreshdate;

    public String getRefreshPeriod() {
        return refreshPeriod;
    }

    public void setRefreshPeriod(String refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public String getRefreshDays() {
        return refreshDays;
    }

    public void setRefreshDays(String refreshDays) {
        this.refreshDays = refreshDays;
    }

    public String getScaledStartAmount() {
        return scaledStartAmount;
    }

    public void setScaledStartAmount(String scaledStartAmount) {
        this.scaledStartAmount = scaledStartAmount;
    }

    public String getLiftedAmount() {
        return liftedAmount;
    }

    public void setLiftedAmount(String liftedAmount) {
        this.liftedAmount = liftedAmount;
    }

    public String getAllocationRemainingAmount() {
        return allocationRemainingAmount;
    }

    public void setAllocationRemainingAmount(String allocationRemainingAmount) {
        this.allocationRemainingAmount = allocationRemainingAmount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRefreshdate() {
        return refreshdate;
    }

    public void setRefreshdate(String refreshdate) {
        this.refreshdate = refreshdate;
    }
}
