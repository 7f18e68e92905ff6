/*
 * Shows one alert message, passed as the "MessageDesc" extra, as HTML in a WebView with its
 * section labels in bold, and enforces an idle logout. A static Timer is set for 10 minutes and
 * rescheduled on every touch. The time is saved to shared preferences in onStop and compared with
 * the current time in onRestart. The static timeOutHappened flag, set when the screen closes,
 * stops a pending timer from acting. When logout fires while the screen is paused, only
 * hasTimedout is set and onResume performs the redirect to BizlinkPricing with CLEAR_TOP, which
 * also clears MainActivity.passWord.
 */
package com.ralretix.bizlink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MessagesDetailView extends AppCompatActivity {
    protected SMPActivity smpActivity;
    ImageView imageView1;
    private AlertDialog alertDialog;
    ImageView imageView2;
    ImageView imageView3;
    String  num1,num2,num3;


    /**
     * Static, so only the first instance in the process starts the timer from onCreate; later
     * instances start it on their first touch.
     */
    protected static boolean FIRST_TIME = true;
    boolean isAppInBackground = false,hasTimedout = false;
    private volatile boolean initializationDone = false;

    protected static final int hudTimeOut =60*2*1000;
    /**
     * Shared by all instances and by the timer thread; true means the screen was closed or a
     * timeout already ran, so the timer's task does nothing.
     */
    protected static volatile boolean timeOutHappened;
    /**
     * One timer for the whole class, replaced or cancelled by whichever instance last called
     * setupLongTimeout or logOut.
     */
    private static volatile Timer longTimer;
    private long lastRecordedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "Alert_Msg", "Alert_Msg");
        setContentView(R.layout.messages_detailview);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.main_actionbar_style, null);
        actionBar.setCustomView(v);
        Toolbar parent =(Toolbar)v.getParent();
        parent.setContentInsetsAbsolute(0,0);

        String messageDescription = getIntent().getExtras().getString("MessageDesc");

        // Each label becomes bold and, except for Products, gets a line break before it. For
        // example, "Subject: Hi Message: x" becomes "<font size='3'><BR/><b>Subject:</b> Hi
        // <BR/><b>Message:</b><BR/> x</font>".
        messageDescription = "<font size='3'>"+messageDescription+"</font>";

        messageDescription = messageDescription.replaceAll("Subject:", "<BR/><b>Subject:</b>");

        messageDescription = messageDescription.replaceAll("Message:", "<BR/><b>Message:</b><BR/>");

        messageDescription = messageDescription.replaceAll("Comments:", "<BR/><b>Comments:</b><BR/>");

        messageDescription = messageDescription.replaceAll("Products:", "<b>Products:</b><BR/>");

        messageDescription = messageDescription.replaceAll("Channel:", "<BR/><b>Channel:</b><BR/>");

        WebView messageWebView = (WebView)findViewById(R.id.txtVw_message);

        messageWebView.loadData(messageDescription, "text/html", null);


        Button closeBtnMessages = (Button) findViewById(R.id.btn_CloseMessages);

        closeBtnMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before finishing, so a pending timer that fires later does not
                // redirect from a screen that is already closed.
                timeOutHappened= true;
                finish();
            }
        });

        if(FIRST_TIME)
        {
            FIRST_TIME = false;
            setupLongTimeout(10 *60 * 1000);
        }
    }



    /**
     * Cancels any pending timer before scheduling the new one, so only the latest call counts. Its
     * own flag is cleared too, since closing an earlier instance left it set.
     */
    synchronized void setupLongTimeout(long timeOutVal) {
        MessagesIndexTable.timeOutHappened=false;
        timeOutHappened=false;

        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }
        MessagesDetailView.longTimer = new Timer();
        MessagesDetailView.longTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // This runs on the Timer's own thread, not the main thread.
                if (!timeOutHappened) {  //prevent another alert from coming up
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    timeOutHappened = true;
                    MainActivity.passWord="";
                    hasTimedout = true;
                    // While paused, only hasTimedout is set here, and onResume performs the
                    // redirect when the screen comes back.
                    if (!isAppInBackground) {
                        Intent intent = new Intent(MessagesDetailView.this, BizlinkPricing.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        MessagesDetailView.this.finish();

                    }
                } if(MessagesDetailView.longTimer!= null){
                    MessagesDetailView.longTimer.cancel();
                    MessagesDetailView.longTimer= null;
                }
            }

        }, timeOutVal);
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
            MainActivity.passWord="";
            Intent intent = new Intent(this, BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            MessagesDetailView.this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The saved time is read back in onRestart to measure how long the screen stayed stopped.
        lastRecordedTime = System.currentTimeMillis();
        saveLastRecordedTime();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        this.logOutIfIdleTooLong();
    }


    @Override
    public void onBackPressed() {
        timeOutHappened = true;
        finish();
    }

    private void saveLastRecordedTime() {
        Context ctx = this.getApplicationContext();
        SharedPreferences sharedPref = ctx.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
        // commit writes synchronously, so the value is stored before onStop returns.
        editor.commit();
    }

    private void logOutIfIdleTooLong() {
        long newCurrentTime = System.currentTimeMillis();
        Context ctx = this.getApplicationContext();
        SharedPreferences sharedPref = ctx.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        // With no saved value the default is the current time, the difference is 0 and no logout
        // happens. With a saved value of 1,000,000 and a current time of 1,600,000 the difference
        // is 600,000, exactly 10 minutes, which logs out because the test is >=.
        long savedTime = sharedPref.getLong("LAST_RECORDED_TIME", newCurrentTime);
        if ((newCurrentTime - savedTime) >= (10 * 60 * 1000)) {
            logOut();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch, including each move event, restarts the 10-minute timer. lastRecordedTime
        // is only stored when onStop runs.
        lastRecordedTime = new Date().getTime();
        setupLongTimeout(10 * 60 * 1000);
        return super.dispatchTouchEvent(event);

    }


    /**
     * Cancels the timer and sets both flags so that neither the timer nor a later resume acts
     * twice; if the screen is in the background, the redirect waits for onResume.
     */
    public synchronized void logOut() {
        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }


        timeOutHappened = true;
        hasTimedout = true;

        if (!isAppInBackground) {
            Intent intent = new Intent(MessagesDetailView.this, BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            MessagesDetailView.this.finish();
        }
    }
}
