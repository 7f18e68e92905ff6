/*
 * Holds a user's contact details and membership flags as Gson reads them, with each
 * @SerializedName tying a capitalised JSON key to a field. The getters and setters only read or
 * replace fields, and each boolean setter drops the "is" prefix from its field name.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever the fields change, and
 * earlier serialized forms then fail to load.
 */
public class UserModel implements Serializable {

    /**
     * Phone and email are stored exactly as received; no format is checked here.
     */
    @SerializedName("UserPhone")
    private String userPhone;
    @SerializedName("UserEmail")
    private String userEmail;
    /**
     * A missing JSON key leaves a flag false, so absence reads the same as an explicit false.
     */
    @SerializedName("IsBizlinkPricingMember")
    private boolean isBizlinkPricingMember;
    @SerializedName("IsBizlinkSupplyMember")
    private boolean isBizlinkSupplyMember;
    @SerializedName("IsBizlinkAccepted")
    private boolean isBizlinkAccepted;
    @SerializedName("IsInternal")
    private boolean isInternal;
    @SerializedName("IsCarrierSupplyAcceptedMember")
    private boolean isCarrierSupplyAcceptedMember;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public boolean isBizlinkPricingMember() {
        return isBizlinkPricingMember;
    }

    public void setBizlinkPricingMember(boolean bizlinkPricingMember) {
        isBizlinkPricingMember = bizlinkPricingMember;
    }

    public boolean isBizlinkSupplyMember() {
        return isBizlinkSupplyMember;
    }

    public void setBizlinkSupplyMember(boolean bizlinkSupplyMember) {
        isBizlinkSupplyMember = bizlinkSupplyMember;
    }

    public boolean isBizlinkAccepted() {
        return isBizlinkAccepted;
    }

    public void setBizlinkAccepted(boolean bizlinkAccepted) {
        isBizlinkAccepted = bizlinkAccepted;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public void setInternal(boolean internal) {
        isInternal = internal;
    }

    public boolean isCarrierSupplyAcceptedMember() {
        return isCarrierSupplyAcceptedMember;
    }

    public void setCarrierSupplyAcceptedMember(boolean carrierSupplyAcceptedMember) {
        isCarrierSupplyAcceptedMember = carrierSupplyAcceptedMember;
    }
}
