package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One price row of a terminal as read by Gson. The effective date is text in
 * "yyyy-MM-dd'T'HH:mm:ss" form and the price change a signed number as text.
 */
public class PricesModel implements Serializable {

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("Brand")
    private String brand;

    @SerializedName("CurrentPrice")
    private String currentPrice;

    @SerializedName("PriceChange")
    private String priceChange;

    @SerializedName("EffectiveDate")
    private String effectiveDate;

    public String getProductName() {
        return productName;
    }

    public String getBrand() {
        return brand;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getPriceChange() {
        return priceChange;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }
}
