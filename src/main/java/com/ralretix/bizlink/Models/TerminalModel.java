/*
 * Describes one terminal as Gson reads it from JSON: location, identifiers, GPO and alert flags
 * and a list of alert messages, plus an isFavClicked flag that has no JSON key annotation.
 * Terminals order themselves by terminalLocation through compareTo, so sorting a list of them
 * arranges it by that text.
 */
package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TerminalModel implements Serializable, Comparable<TerminalModel> {

    @SerializedName("TerminalLocation")
    private String terminalLocation;
    @SerializedName("TerminalId")
    private String terminalId;
    @SerializedName("CustomerNumber")
    private String customerNumber;
    @SerializedName("LocationType")
    private String locationType;
    /**
     * When these keys are missing from the JSON, both booleans stay false, so a missing key reads
     * the same as an explicit false.
     */
    @SerializedName("HasGPO")
    private boolean hasGpo;
    @SerializedName("HasAlert")
    private boolean hasAlert;
    @SerializedName("LeastProductStatus")
    private String leastProductStatus;
    @SerializedName("AlertCollection")
    private List<AlertMessageModel> alertCollection;
    /**
     * Carries no annotation, so Gson with default settings reads and writes it under the key
     * isFavClicked; it starts as false.
     */
    private boolean isFavClicked;

    /**
     * The only constructor sets terminalLocation alone; every other field stays null or false
     * until its setter runs.
     */
    public TerminalModel(String terminalLocation) {
        this.terminalLocation = terminalLocation;
    }

    public String getTerminalLocation() {
        return terminalLocation;
    }

    public void setTerminalLocation(String terminalLocation) {
        this.terminalLocation = terminalLocation;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public boolean isHasGpo() {
        return hasGpo;
    }

    public void setHasGpo(boolean hasGpo) {
        this.hasGpo = hasGpo;
    }

    public String getLeastProductStatus() {
        return leastProductStatus;
    }

    public void setLeastProductStatus(String leastProductStatus) {
        this.leastProductStatus = leastProductStatus;
    }

    public List<AlertMessageModel> getAlertCollection() {
        return alertCollection;
    }

    public void setAlertCollection(List<AlertMessageModel> alertCollection) {
        this.alertCollection = alertCollection;
    }

    /**
     * Orders by String.compareTo on terminalLocation, which is case-sensitive and goes by
     * character code: "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97. A null location
     * on either side throws NullPointerException. Two terminals with the same location compare as
     * 0 even though equals is not overridden, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(TerminalModel terminalModel) {
        return this.getTerminalLocation().compareTo(terminalModel.getTerminalLocation());
    }

    public boolean isFavClicked() {
        return isFavClicked;
    }

    public void setFavClicked(boolean favClicked) {
        isFavClicked = favClicked;
    }
}
