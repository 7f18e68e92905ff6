package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of "ProductAllocationDetails" as read by Gson: the allocation's refresh periods and,
 * when present, its GPO and its GPO request. Gpo and GpoRequest stay null when the service sends
 * none.
 */
public class AllocationModel implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("ProductGroupName")
    private String productGroupName;

    @SerializedName("ProductsRefreshPeriod")
    private List<ProductRefreshPeriodListModel> productRefreshPeriodList;

    @SerializedName("Gpo")
    private GpoModel gpo;

    @SerializedName("GpoRequest")
    private GPORequestModel gpoRequest;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductGroupName() {
        return productGroupName;
    }

    public List<ProductRefreshPeriodListModel> getProductRefreshPeriodList() {
        return productRefreshPeriodList;
    }

    public GpoModel getGpo() {
        return gpo;
    }

    public GPORequestModel getGpoRequest() {
        return gpoRequest;
    }
}
