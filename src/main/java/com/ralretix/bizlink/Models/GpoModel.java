/*
 * Carries one GPO record as strings that Gson fills from the JSON keys named in the annotations,
 * one per field. No value is converted or checked: amounts and date-times stay as the text
 * received, and a key absent from the JSON leaves its field null.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GpoModel implements Serializable{

    /**
     * Allowed, lifted and remaining amounts are separate fields; nothing here keeps remaining
     * equal to allowed minus lifted, so a caller that compares them must parse each string and
     * handle null or non-numeric text.
     */
    @SerializedName("AllowedAmount")
    private String allowedAmount;

    @SerializedName("LiftedAmount")
    private String liftedAmount;

    @SerializedName("GpoRemainingAmount")
    private String gpoRemainingAmount;

    @SerializedName("Type")
    private String type;

    @SerializedName("ReasonCode")
    private String reasonCode;

    /**
     * Both date-times are raw strings with no time zone handling here; ordering or comparing them
     * needs parsing by the caller.
     */
    @SerializedName("EffectiveDateTime")
    private String effectiveDateTime;

    @SerializedName("ExpirationDateTime")
    private String expirationDateTime;

    @SerializedName("Comments")
    private String comments;

    @SerializedName("ApprovedBy")
    private String approvedBy;

    public String getAllowedAmount() {
        return allowedAmount;
    }

    public void setAllowedAmount(String allowedAmount) {
        this.allowedAmount = allowedAmount;
    }

    public String getLiftedAmount() {
        return liftedAmount;
    }

    public void setLiftedAmount(String liftedAmount) {
        this.liftedAmount = liftedAmount;
    }

    public String getGpoRemainingAmount() {
        return gpoRemainingAmount;
    }

    public void setGpoRemainingAmount(String gpoRemainingAmount) {
        this.gpoRemainingAmount = gpoRemainingAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(String effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public String getExpirationDateTime() {
        return expirationDateTime;
    }

    public void setExpirationDateTime(String expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }
}
