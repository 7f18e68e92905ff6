package com.ralretix.bizlink;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.bizlink.Models.AlertMessageModel;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public class MessagesInfoList {

    protected static SMPActivity smpActivity;
    static JSONArray messageResults;
    static List<AlertMessageModel> messages_list;


    public static Vector<MessagesInfo> getMessageList()
    {
        MessagesInfo messageInfo;
        Vector<MessagesInfo> messages = new Vector<MessagesInfo> ();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        smpActivity = SMPActivity.getInstance();
        String queryForMessages = "MobileAlerts('" + BizlinkPricing.USERNAME + "')";

        messageResults = smpActivity.retrieveData(queryForMessages);

        Gson gson = new Gson();

        Type messageListType = new TypeToken<List<AlertMessageModel>>(){}.getType();
        messages_list = gson.fromJson(messageResults.toString(), messageListType);

        if(messages_list != null)
        {
            for (AlertMessageModel model : messages_list)
            {
                Timestamp ts = null;
                Date parsedDate = null;
                try {
                    parsedDate = sdf.parse(model.getDate());
                    ts = new Timestamp(parsedDate.getTime());
                    messageInfo=new MessagesInfo(ts, model.getSubject(), model.getMessageId(), model.getMessageText(), model.getRead());
                    messages.add(messageInfo);
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }

            Collections.sort(messages, new Comparator<MessagesInfo>() {
                @Override
                public int compare(MessagesInfo o1, MessagesInfo o2) {
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            return messages;

        }else{
            return null;
        }



    }

}
