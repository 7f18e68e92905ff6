package com.ralretix.bizlink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesIndexTable extends MessagesMain {
    private String TAG = "MessagesIndexTable";

    ActionBar actionBar;
    Vector <MessagesInfo> sortedMessagesList;
    Button backButton;
    LinearLayout progressBarLayout;
    private MessagesListAdapter messagesListAdapter;
    private ListView listView_Messages;
    ProgressBar progressBar;
    protected TextView heading;

    private static volatile Timer longTimer;
    protected static volatile boolean timeOutHappened;
    protected static final int hudTimeOut = 120000;

    private volatile boolean running = false;
    private AlertDialog alertDialog;

    private volatile boolean initializationDone = false;
    protected boolean hudTimeOutHappened = false;
    protected SMPActivity smpActivity;
    JSONArray messageCountResults;
    int unreadMessages_temp = 0;
    int totalMessages_temp = 0;
    boolean isAppInBackground = false;
    static boolean active = false;
    protected static boolean FIRST_TIME = true;
    private long lastRecordedTime = 0;
    boolean hasTimedout = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in onStart, so the dialogs onCreate shows are not dropped.
        active = true;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Alert_List", "Alert_List");

        setContentView(R.layout.messages_main);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        final View actionBarLayout = getLayoutInflater().inflate(R.layout.main_actionbar_style, null);
        actionBar.setCustomView(actionBarLayout);

        Toolbar parent =(Toolbar) actionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0,0);

        heading = (TextView)findViewById(R.id.text_actionbar_heading);
        heading.setText("");

        progressBarLayout = findViewById(R.id.progressDialogLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressDialog);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"),
                PorterDuff.Mode.SRC_ATOP);

        listView_Messages = (ListView) findViewById(R.id.list_Messages);

        if(isNetworkAvailable()) {
            progressBarLayout.setVisibility(View.VISIBLE);

            Intent getTableIntent = getIntent();
            try
            {
                this.messages = new Vector (
                        (List<MessagesInfo>)getTableIntent.getSerializableExtra("MessageList"));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                this.messages = null;
            }

            runOnUiThread(new Runnable() {
                public void run() {

                    progressBarLayout.setVisibility(View.GONE);
                }
            });

            if(messages!= null)
            {
                this.sortedMessagesList = getIndexedMessages(this.messages);
                this.messagesListAdapter = new MessagesListAdapter(this, this.sortedMessagesList);
                this.listView_Messages.setAdapter(messagesListAdapter);

                listView_Messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                        MessagesInfo alertMessage = (MessagesInfo) adapter.getAdapter().getItem(position);
                        if(alertMessage.getMsgDescription() != "")
                        {
                            alertMessage.setRead("True");
                            // Set the array list
                            sortedMessagesList.set(position, alertMessage);
                            // Tell the listView to refresh itself
                            messagesListAdapter.notifyDataSetChanged();

                            timeOutHappened = true;
                            Intent detailIntent = new Intent(getApplicationContext(), MessagesDetailView.class);
                            detailIntent.putExtra("Date", alertMessage.getDate());
                            detailIntent.putExtra("MessageID" , alertMessage.getMessageID());
                            detailIntent.putExtra("Message" , alertMessage.getSubject());

                            // Desc = Date + Subject + Body
                            Date dateInFormat = alertMessage.getDate();
                            String date = new SimpleDateFormat("MM/dd/yyyy").format(dateInFormat);
                            String description = "<b>Date:</b><BR/>" + date + "<BR/><b>Subject:</b><BR/>" + alertMessage.getSubject()+ "<BR/><b>Message:</b>"
                                    + alertMessage.getMsgDescription();
                            detailIntent.putExtra("MessageDesc" , description);

                            MessagesDetailView.timeOutHappened = false;
                            startActivity(detailIntent);
                        }
                    }
                });
            }
            else
            {
                createErrorDialogBoxText("Error Occured", "An error occurred during the request. Please try again", this);
            }
        } else {
            createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again", this);
        }

        backButton = (Button) findViewById(R.id.btn_actionbar_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    initializationDone = false;
                    hudTimeOutHappened = false;
                    progressBarLayout.setVisibility(View.VISIBLE);
                    new TimeConsumingTask().execute();

                    Log.i("Bizlink", "Starting Sync messages");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            try {
                                while (!running) {
                                    smpActivity = SMPActivity.getInstance();
                                    messageCountResults = null;
                                    String queryForMessageCount = "MessageCount('" + BizlinkPricing.USERNAME + "')";
                                    messageCountResults = smpActivity.retrieveData(queryForMessageCount);

                                    if (messageCountResults == null || messageCountResults.length() == 0) {
                                        initializationDone = true;
                                        running = true;
                                        new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                                    } else {
                                        try {
                                            JSONObject obj = messageCountResults.getJSONObject(0);
                                            unreadMessages_temp = obj.getInt("UnreadActiveMessageCount");
                                            totalMessages_temp = obj.getInt("TotalActiveMessagesCount");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (totalMessages_temp != 0) {
                                                //Update Alerts: Labels
                                                if(MainSharedDelegate.isHasSkippedCustomerScreen())
                                                    TerminalsListActivity.unreadMessages_temp = unreadMessages_temp;
                                                else
                                                    CustomersListView.unreadMessages_temp = unreadMessages_temp;
                                            }
                                        }
                                    });

                                    running = true;
                                    timeOutHappened = true;
                                    finish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                finish();
                            } finally {
                                initializationDone = true;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBarLayout.setVisibility(View.GONE);
                                    }
                                });
                                hudTimeOutHappened = true;
                                timeOutHappened = true;
                                running = true;
                            }
                        }
                    }).start();
                }
                else
                {
                    createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again", MessagesIndexTable.this);
                }
            }
        });

        if (FIRST_TIME) {
            FIRST_TIME = false;
            setupLongTimeout(600000);
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    private Vector<MessagesInfo> getIndexedMessages(Vector<MessagesInfo> messageList)
    {
        String currentDate = null, newDate;
        MessagesInfo messageInfo;
        Date dateInFormat;
        String date;
        Vector<MessagesInfo> indexedMessages = new Vector<MessagesInfo>();

        for(int i =0 ; i<messageList.size(); i++)
        {
            messageInfo = messageList.elementAt(i);
            dateInFormat = messageInfo.getDate();
            date = new SimpleDateFormat("MM/dd/yyyy").format(dateInFormat);
            newDate = date;
            if (!(newDate.equalsIgnoreCase(currentDate)))
            {
                currentDate = newDate;
                messageInfo=new MessagesInfo(messageInfo.getDate(),
                        "","","","");
                indexedMessages.add(messageInfo);

            }
            indexedMessages.add(messageList.elementAt(i));
        }


        return indexedMessages;
    }


    synchronized void setupLongTimeout(long timeout) {
        if(longTimer!=null) {
            longTimer.cancel();
            longTimer = null;
        }
        longTimer = new Timer();
        longTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!timeOutHappened) {
                    if (alertDialog != null) alertDialog.dismiss();
                    timeOutHappened =true;
                    MainActivity.passWord ="";
                    hasTimedout = true;
                    if (!isAppInBackground) {
                        Intent loginIntent = new Intent(MessagesIndexTable.this, BizlinkPricing.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        finish();
                    }
                }
                if(longTimer!=null) {
                    longTimer.cancel();
                    longTimer = null;
                }
            }
        },timeout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppInBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppInBackground = false;
        if (hasTimedout) {
            Intent intent = new Intent(this, BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        lastRecordedTime = System.currentTimeMillis();
        saveLastRecordedTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logOutIfIdleTooLong();
    }


    private void saveLastRecordedTime() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
        editor.commit();
    }

    private void logOutIfIdleTooLong(){
        long currentTime = System.currentTimeMillis();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        long savedTime = preferences.getLong("LAST_RECORDED_TIME", currentTime);

        long diff = currentTime - savedTime;
        if (diff >= 600000) {
            logOut();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastRecordedTime = new Date().getTime();
        setupLongTimeout(600000);
        return super.dispatchTouchEvent(ev);
    }


    public synchronized void logOut() {
        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }

        if (alertDialog != null) alertDialog.dismiss();
        timeOutHappened = true;
        MainActivity.passWord = "";
        hasTimedout = true;
        if (!isAppInBackground) {
            Intent loginIntent = new Intent(MessagesIndexTable.this, BizlinkPricing.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        }
    }

    synchronized void setupHUDTimeout(long timeout) {
        final Timer hudTimer = new Timer();
        hudTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hudTimer.cancel();
                if (!hudTimeOutHappened) {
                    initializationDone = true;
                    new ShowErrorDialogTask("Time out Error", "Server response timed out. Please try again.").execute();
                }
            }
        },timeout);
    }

    public void createErrorDialogBoxText(String headerText, String bodyText, final Context context) {

        alertDialog = new AlertDialog.Builder(
                context).create();
        alertDialog.setTitle(headerText);
        alertDialog.setMessage(bodyText);
        alertDialog.setIcon(R.drawable.tick);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                timeOutHappened = false;
                setupLongTimeout(600000);
            }
        });
        if (active) alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }


    @Override
    public void onBackPressed() {

        if (isNetworkAvailable()) {
            initializationDone = false;
            hudTimeOutHappened = false;
            progressBarLayout.setVisibility(View.VISIBLE);
            new TimeConsumingTask().execute();

            Log.i("Bizlink", "Starting Sync messages");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    try {
                        while (!running) {
                            smpActivity = SMPActivity.getInstance();
                            messageCountResults = null;
                            String queryForMessageCount = "MessageCount('" + BizlinkPricing.USERNAME + "')";
                            messageCountResults = smpActivity.retrieveData(queryForMessageCount);

                            if (messageCountResults == null || messageCountResults.length() == 0) {
                                initializationDone = true;
                                running = true;
                                new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                            } else {
                                try {
                                    JSONObject obj = messageCountResults.getJSONObject(0);
                                    unreadMessages_temp = obj.getInt("UnreadActiveMessageCount");
                                    totalMessages_temp = obj.getInt("TotalActiveMessagesCount");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (totalMessages_temp != 0) {
                                        //Update Alerts: Labels
                                        if(MainSharedDelegate.isHasSkippedCustomerScreen())
                                            TerminalsListActivity.unreadMessages_temp = unreadMessages_temp;
                                        else
                                            CustomersListView.unreadMessages_temp = unreadMessages_temp;
                                    }
                                }
                            });

                            running = true;
                            timeOutHappened = true;
                            finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finish();
                    } finally {
                        initializationDone = true;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        });
                        hudTimeOutHappened = true;
                        timeOutHappened = true;
                        running = true;
                    }
                }
            }).start();
        }
        else
        {
            createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again", this);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private class ShowErrorDialogTask extends AsyncTask<String, Void, Void> {

        private String headerText = "";
        private String bodyText = "";

        public ShowErrorDialogTask(String headerText, String bodyText) {
            this.headerText = headerText;
            this.bodyText = bodyText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute");
            MessagesIndexTable.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i(TAG, "onPostExecute");
            progressBarLayout.setVisibility(View.GONE);
            createErrorDialogBoxText(headerText, bodyText, MessagesIndexTable.this);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");

        }
    }

    public class TimeConsumingTask extends AsyncTask<Void, String, Void> implements DialogInterface.OnCancelListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MessagesIndexTable.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            setupHUDTimeout(hudTimeOut);
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!initializationDone) {
                publishProgress("Retrieving Data...");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MessagesIndexTable.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            initializationDone = false;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

    }

}
