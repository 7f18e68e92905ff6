/*
 * Holds one flat record of supply and allocation data as a Serializable bean: a long run of
 * private fields, each with a getter and a setter that only read or replace it, and no other
 * logic. Almost every value, including amounts, percentages, dates and yes/no flags, is kept as a
 * String, so parsing, validation and defaults fall to whoever fills or reads the object. Only
 * surrogateKey (a long) and gpoRequestPending (a boolean) are primitive, and every String field
 * starts as null until its setter is called. No field carries a Gson annotation, so Gson with its
 * default settings would use the Java field names as keys.
 */
package com.ralretix.bizlink.Models;

import java.io.Serializable;

public class SupplyItems implements Serializable{

    /**
     * Fixed at 1L so a serialized instance can still be read back after compatible changes to the
     * class; changing this value makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Amount fields such as this one are text, not numbers: a value like "1500" must be parsed by
     * the caller, and a null, blank or non-numeric string is stored just as given because no
     * setter checks it.
     */
    private String gpoRemainingAmount;
    private String allocationRemainingAmount;
    /**
     * movedAmount and movedRefreshAmount are kept apart from refreshAmount and the other amounts;
     * nothing in this class keeps them in step, so updating one leaves the others as they were.
     */
    private String movedAmount;
    private String movedRefreshAmount;
    /**
     * Identifiers such as customerNumber, consigneeNum, plantId, terminalID and userID are held as
     * text, so leading zeros survive ("00042" stays "00042"), and comparing two of them needs
     * String.equals rather than ==.
     */
    private String customerNumber;
    private String consigneeNum;
    private String consigneeName;
    private String plantId;
    private String terminalID;
    private String userID;
    private String country;
    /**
     * timeZone is stored next to the date fields but is never applied to them here; any conversion
     * of startDate, refreshDate or the other date strings happens outside this class.
     */
    private String timeZone;
    /**
     * Flag fields that begin with "is" are Strings, not booleans, so "true", "Y" or null all pass
     * through unchanged and the reader must decide how to interpret each one.
     */
    private String isDaylightSavings;
    private String isChannelLevel;
    private String unitOfMeasure;
    private String authOption;
    /**
     * scalePercent, scaledStartAmount and startAmount sit side by side, but no code here derives
     * one from another; setting one leaves the other two untouched.
     */
    private String scalePercent;
    private String truckHoldAmount;
    private String status;
    private String erpId;
    private String name;
    /**
     * comment and the later comments field are two separate values with separate accessors;
     * writing one never changes the other.
     */
    private String comment;
    private String code;
    private String description;
    private String groupName;
    /**
     * Date fields are plain text with no enforced format, so sorting them as strings follows time
     * order only when every value uses the same fixed-width layout with the most significant part
     * first.
     */
    private String startDate;
    private String refreshDays;
    private String refreshPeriod;
    private String refreshDate;
    private String scaledStartAmount;
    private String refreshAmount;
    private String startAmount;
    private String color;
    private String language;
    private String text;
    /**
     * producttype and productvalue keep their lowercase spelling in the accessors as well:
     * getProducttype, setProducttype, getProductvalue and setProductvalue.
     */
    private String producttype;
    private String productvalue;
    private String allowedAmount;
    private String approvedBy;
    private String comments;
    private String reasonCode;
    private String effectiveDateTime;
    private String expirationDateTime;
    private String expireDate;
    private String allocationType;
    private String isCarryForward;
    /**
     * The numbered fields (erpId2 to erpId4; name2, name3 and name5 to name7; value2, text2,
     * language2, color2) are independent slots; nothing here links them to the unnumbered field
     * with the same base name.
     */
    private String erpId2;
    private String name2;
    private String value2;
    private String erpId3;
    private String name3;
    private String erpId4;
    private String text2;
    private String language2;
    private String color2;
    private String consigneeGroupName;
    private String name5;
    private String name6;
    private String name7;
    private String allocationName;
    /**
     * id is a String kept apart from surrogateKey; the two are never compared with, or derived
     * from, one another in this class.
     */
    private String id;
    /**
     * As a primitive long this defaults to 0 rather than null, so an object whose key was never
     * set reads back as 0 and cannot be told apart from a real key of 0.
     */
    private long surrogateKey;
    private String requestedAmount;
    /**
     * The explicit false matches Java's default for boolean; the value changes only through
     * setgpoRequestPending.
     */
    private boolean gpoRequestPending = false;
    private String liftedAmount;
    private String periodLiftedAmount;

    /**
     * String is immutable, so returning the field itself lets no caller alter this object's state
     * through the returned value.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getAuthOption() {
        return authOption;
    }

    public void setAuthOption(String authOption) {
        this.authOption = authOption;
    }

    public String getErpId() {
        return erpId;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeNum() {
        return consigneeNum;
    }

    public void setConsigneeNum(String consigneeNum) {
        this.consigneeNum = consigneeNum;
    }

    public String getErpId2() {
        return erpId2;
    }

    public void setErpId2(String erpId2) {
        this.erpId2 = erpId2;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getErpId3() {
        return erpId3;
    }

    public void setErpId3(String erpId3) {
        this.erpId3 = erpId3;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getConsigneeGroupName() {
        return consigneeGroupName;
    }

    public void setConsigneeGroupName(String consigneeGroupName) {
        this.consigneeGroupName = consigneeGroupName;
    }

    public String getErpId4() {
        return erpId4;
    }

    public void setErpId4(String erpId4) {
        this.erpId4 = erpId4;
    }

    public String getName5() {
        return name5;
    }

    public void setName5(String name5) {
        this.name5 = name5;
    }

    public String getIsChannelLevel() {
        return isChannelLevel;
    }

    public void setIsChannelLevel(String isChannelLevel) {
        this.isChannelLevel = isChannelLevel;
    }

    public String getIsDaylightSavings() {
        return isDaylightSavings;
    }

    public void setIsDaylightSavings(String isDaylightSavings) {
        this.isDaylightSavings = isDaylightSavings;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName6() {
        return name6;
    }

    public void setName6(String name6) {
        this.name6 = name6;
    }

    public String getPlantId() {
        return plantId;
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }

    public String getName7() {
        return name7;
    }

    public void setName7(String name7) {
        this.name7 = name7;
    }

    public String getAllocationType() {
        return allocationType;
    }

    public void setAllocationType(String allocationType) {
        this.allocationType = allocationType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAllowedAmount() {
        return allowedAmount;
    }

    public void setAllowedAmount(String allowedAmount) {
        this.allowedAmount = allowedAmount;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public String getGpoRemainingAmount() {
        return gpoRemainingAmount;
    }

    /**
     * Stores the given reference as is; passing null puts the field back in its initial unset
     * state.
     */
    public void setGpoRemainingAmount(String gpoRemainingAmount) {
        this.gpoRemainingAmount = gpoRemainingAmount;
    }

    public String getLiftedAmount() {
        return liftedAmount;
    }

    public void setLiftedAmount(String liftedAmount) {
        this.liftedAmount = liftedAmount;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getProducttype() {
        return producttype;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllocationName() {
        return allocationName;
    }

    public void setAllocationName(String allocationName) {
        this.allocationName = allocationName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAllocationRemainingAmount() {
        return allocationRemainingAmount;
    }

    public void setAllocationRemainingAmount(String allocationRemainingAmount) {
        this.allocationRemainingAmount = allocationRemainingAmount;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getIsCarryForward() {
        return isCarryForward;
    }

    public void setIsCarryForward(String isCarryForward) {
        this.isCarryForward = isCarryForward;
    }

    public String getPeriodLiftedAmount() {
        return periodLiftedAmount;
    }

    public void setPeriodLiftedAmount(String periodLiftedAmount) {
        this.periodLiftedAmount = periodLiftedAmount;
    }

    public String getMovedAmount() {
        return movedAmount;
    }

    public void setMovedAmount(String movedAmount) {
        this.movedAmount = movedAmount;
    }

    public String getMovedRefreshAmount() {
        return movedRefreshAmount;
    }

    public void setMovedRefreshAmount(String movedRefreshAmount) {
        this.movedRefreshAmount = movedRefreshAmount;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getProductvalue() {
        return productvalue;
    }

    public void setProductvalue(String productvalue) {
        this.productvalue = productvalue;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getLanguage2() {
        return language2;
    }

    public void setLanguage2(String language2) {
        this.language2 = language2;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getRefreshAmount() {
        return refreshAmount;
    }

    public void setRefreshAmount(String refreshAmount) {
        this.refreshAmount = refreshAmount;
    }

    public String getRefreshDate() {
        return refreshDate;
    }

    public void setRefreshDate(String refreshDate) {
        this.refreshDate = refreshDate;
    }

    public String getRefreshDays() {
        return refreshDays;
    }

    public void setRefreshDays(String refreshDays) {
        this.refreshDays = refreshDays;
    }

    public String getRefreshPeriod() {
        return refreshPeriod;
    }

    public void setRefreshPeriod(String refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public String getScalePercent() {
        return scalePercent;
    }

    public void setScalePercent(String scalePercent) {
        this.scalePercent = scalePercent;
    }

    public String getScaledStartAmount() {
        return scaledStartAmount;
    }

    public void setScaledStartAmount(String scaledStartAmount) {
        this.scaledStartAmount = scaledStartAmount;
    }

    public String getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(String startAmount) {
        this.startAmount = startAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTruckHoldAmount() {
        return truckHoldAmount;
    }

    public void setTruckHoldAmount(String truckHoldAmount) {
        this.truckHoldAmount = truckHoldAmount;
    }

    /**
     * Returns 0 when setSurrogateKey has never been called.
     */
    public long getSurrogateKey() {
        return surrogateKey;
    }

    /**
     * Accepts any long, including 0 and negative values; no uniqueness or range check is made
     * here.
     */
    public void setSurrogateKey(long surrogateKey) {
        this.surrogateKey = surrogateKey;
    }

    public String getRequestedAmount() {
        return requestedAmount;
    }

    /**
     * Takes the requested amount as text; nothing compares it here with allowedAmount,
     * allocationRemainingAmount or any other amount.
     */
    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    /**
     * The accessor pair is spelled isgpoRequestPending and setgpoRequestPending exactly, which
     * matters to any code that finds properties by method name.
     */
    public boolean isgpoRequestPending() {
        return gpoRequestPending;
    }

    /**
     * The parameter name differs from the field, but the value is written straight into
     * gpoRequestPending.
     */
    public void setgpoRequestPending(boolean isgpoRequestPending) {
        this.gpoRequestPending = isgpoRequestPending;
    }
}
