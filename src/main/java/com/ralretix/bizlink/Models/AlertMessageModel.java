package com.ralretix.bizlink.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message or terminal alert as read by Gson. Date is text in "MM/dd/yyyy hh:mm:ss a" form and
 * Read is the text "True" or "False".
 */
public class AlertMessageModel implements Serializable {

    @SerializedName("MessageId")
    private String messageId;

    @SerializedName("Subject")
    private String subject;

    @SerializedName("MessageText")
    private String messageText;

    @SerializedName("Date")
    private String date;

    @SerializedName("Read")
    private String read;

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getDate() {
        return date;
    }

    public String getRead() {
        return read;
    }
}
