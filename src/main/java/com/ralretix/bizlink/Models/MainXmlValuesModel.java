/*
 * Holds four text values, each with a plain getter and setter; unlike the other models it has no
 * Gson annotations and is not Serializable.
 */
package com.ralretix.bizlink.Models;

public class MainXmlValuesModel {

    /**
     * Each field starts as an empty string, so a getter returns "" rather than null until a setter
     * runs; a setter can still store null.
     */
    private String AppAvailable = "";
    private String AppAvailableUser = "";
    private String AppMessage = "";
    private String AppMessageUser = "";

    public String getAppAvailable() {
        return AppAvailable;
    }

    public void setAppAvailable(String appAvailable) {
        AppAvailable = appAvailable;
    }

    public String getAppAvailableUser() {
        return AppAvailableUser;
    }

    public void setAppAvailableUser(String appAvailableUser) {
        AppAvailableUser = appAvailableUser;
    }

    public String getAppMessage() {
        return AppMessage;
    }

    public void setAppMessage(String appMessage) {
        AppMessage = appMessage;
    }

    public String getAppMessageUser() {
        return AppMessageUser;
    }

    public void setAppMessageUser(String appMessageUser) {
        AppMessageUser = appMessageUser;
    }
}
