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


    public static Vector<MessagesInfo> getUserList()
    {
        MessagesInfo uInfoObj;
        Vector<MessagesInfo> usersVector = new Vector<MessagesInfo> ();
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        smpActivity = SMPActivity.getInstance();
        String queryForMessages = "MobileAlerts('" + BizlinkPricing.USERNAME + "')";

        messageResults = smpActivity.retrieveData(queryForMessages);

        Gson gson = new Gson();

        Type timeLineModelListType = new TypeToken<List<AlertMessageModel>>(){}.getType();
        messages_list = gson.fromJson(messageResults.toString(), timeLineModelListType);

        if(messages_list != null)
        {
            for (Object Object_name : messages_list)
            {
                AlertMessageModel model = (AlertMessageModel) Object_name;
                Timestamp ts = null;
                Date parsedDate = null;
                try {
                    parsedDate = sdf.parse(model.getDate());
                    ts = new Timestamp(parsedDate.getTime());
                    uInfoObj=new MessagesInfo(ts, model.getSubject(), model.getMessageId(), model.getMessageText(), model.getRead());
                    usersVector.add(uInfoObj);
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }

            Collections.sort(usersVector, new Comparator<MessagesInfo>() {
                @Override
                public int compare(MessagesInfo o1, MessagesInfo o2) {
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            return usersVector;

        }else{
            return null;
        }



    }

}
