package com.ralretix.bizlink;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the messages list: a message, or a date heading when its strings are empty. It
 * travels to MessagesIndexTable inside an Intent, hence Serializable.
 */
public class MessagesInfo implements Serializable {

    private Date date;
    private String subject;
    private String messageID;
    private String msgDescription;
    private String read;

    public MessagesInfo(Date date, String subject, String messageID, String msgDescription, String read) {
        this.date = date;
        this.subject = subject;
        this.messageID = messageID;
        this.msgDescription = msgDescription;
        this.read = read;
    }

    public Date getDate() {
        return date;
    }

    /** The subject, shown in the list. */
    public String getSubject() {
        return subject;
    }

    public String getMessageID() {
        return messageID;
    }

    /** The message body. */
    public String getMsgDescription() {
        return msgDescription;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
