/*
 * Holds one GPO request as plain strings, set through its setters and serialisable by Java or by
 * Gson. Three fields carry Gson names with a capital first letter; the rest keep their Java names
 * under Gson's default naming. validateDataAsyncTask.postData does not use Gson for it: it reads
 * seven getters and writes its own JSON keys, so product, channelOfTrade and status never reach
 * that POST body.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GPORequestModel implements Serializable {

    /**
     * The amount is kept as text; nothing here checks that it is numeric, and postData sends it as
     * a quoted JSON string.
     */
    @SerializedName("AmountRequested")
    private String requestedAmount;

    @SerializedName("RequestedExpirationDate")
    private String requestedExpiration;


    /**
     * No annotation, so Gson would use the key productAllocationId, while postData writes this
     * value under ProductAllocationId on its own.
     */
    private String productAllocationId;

    @SerializedName("Status")
    private String status;

    private String product;

    private String channelOfTrade;


    private String requestPhone;

    private String requestEmail;

    private String requesterComments;

    private String soldTo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getRequestedExpiration() {
        return requestedExpiration;
    }

    public void setRequestedExpiration(String requestedExpiration) {
        this.requestedExpiration = requestedExpiration;
    }

    public String getProductAllocationId() {
        return productAllocationId;
    }

    public void setProductAllocationId(String productAllocationId) {
        this.productAllocationId = productAllocationId;
    }

    public String getRequestPhone() {
        return requestPhone;
    }

    public void setRequestPhone(String requestPhone) {
        this.requestPhone = requestPhone;
    }

    public String getRequestEmail() {
        return requestEmail;
    }

    public void setRequestEmail(String requestEmail) {
        this.requestEmail = requestEmail;
    }

    public String getRequesterComments() {
        return requesterComments;
    }

    public void setRequesterComments(String requesterComments) {
        this.requesterComments = requesterComments;
    }

    public String getSoldTo() {
        return soldTo;
    }

    public void setSoldTo(String soldTo) {
        this.soldTo = soldTo;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getChannelOfTrade() {
        return channelOfTrade;
    }

    public void setChannelOfTrade(String channelOfTrade) {
        this.channelOfTrade = channelOfTrade;
    }
}
