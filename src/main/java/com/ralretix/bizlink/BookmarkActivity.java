/*
 * Shows the saved bookmarks (customer and location pairs) handed in by the previous screen. A long
 * press deletes a bookmark from the in-memory lists, from BizlinkPricing's lists and from the
 * BIZLINK_BOOKMARK table. A tap requests that location's prices from the server on a worker thread
 * and opens PricesSupplyListActivity with them, narrowed to the brands in the row's filter entry.
 * Much state is static and shared with other screens, including lists, timeOutHappened and
 * FIRST_TIME. A touch-restarted inactivity timer and a stored last-stop time both lead to logout,
 * while TimeConsumingTask, the worker thread and the static initializationDone flag run each
 * request together.
 */
package com.ralretix.bizlink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.bizlink.Models.PricesModel;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class BookmarkActivity extends AppCompatActivity {

    // Inactivity period after which the user is logged out
    private static final long LONG_TIMEOUT = 600000L;
    // Maximum wait for the server response
    private static final long HUD_TIMEOUT = 120000L;

    /**
     * Set true when this screen is left or has timed out, so an inactivity timer that fires later
     * does nothing. It is volatile because the Timer thread reads it.
     */
    protected static volatile boolean timeOutHappened = false;
    /**
     * bookmarkList and filterList are parallel lists indexed by row. filteredPricelist_return
     * keeps the incoming price list for the trip back to the prices screen.
     */
    protected static ArrayList<HashMap<String, String>> bookmarkList, pricingList, filteredPricelist, temppriceList, filteredPricelist_return;
    /**
     * The row chosen by the last tap. The worker thread reads its customerId and locationId.
     */
    protected static HashMap<String, String> bookmarkListMap;
    protected static HashMap<Integer, String> pricesListFilterMap;
    protected static ArrayList<HashMap<Integer, String>> filterList;
    protected static HashMap<Integer, String> filterListMap;
    static List<PricesModel> prices_list;
    /**
     * Static, so onCreate arms the inactivity timer only while this is true. Other screens set
     * their own FIRST_TIME to true before starting their screen.
     */
    protected static boolean FIRST_TIME = true;
    /**
     * Set true whenever a brand-filtered list is handed on to the prices screen.
     */
    protected static Boolean mainFilterButtonColour = false;
    /**
     * Class.toString() of the screen to return to, such as "class
     * com.ralretix.bizlink.CustomersListView". It is static, so it keeps its last value when no
     * class extra arrives.
     */
    protected static String className;
    protected static SQLiteDatabase bookmarkDB;
    protected String Data = "";
    protected String classBack;
    /**
     * Becomes true once the server request has ended, so the two minute HUD timer shows no timeout
     * dialog when it fires.
     */
    protected boolean hudTimeOutHappened = false;
    protected TextView heading;
    protected Button backButton;
    protected ActionBar actionBar;
    protected SMPActivity smpActivity;
    protected ArrayList<String> selectedValueList;
    protected BookmarkAdapter bookmarkAdapter;
    JSONArray pricesResults;
    protected Cursor c;
    ProgressBar progressBar;
    LinearLayout progressBarLayout;
    boolean isAppInBackground = false;
    boolean hasTimedout = false;
    private String TAG = "BizLinkBookmark";
    private volatile  boolean running = false;
    /**
     * Time of the last touch or stop in milliseconds. onStop persists it so onRestart can measure
     * the idle gap.
     */
    private long lastRecordedTime = 0;
    protected AlertDialog alertDialog;
    /**
     * One inactivity timer shared by every instance. setupLongTimeout and logOut replace or cancel
     * it.
     */
    private static volatile Timer longTimer = null;
    /**
     * Ends the wait loop in TimeConsumingTask. The worker thread or the HUD timer sets it true,
     * and onPostExecute resets it to false for the next request.
     */
    private static volatile boolean initializationDone = false;


    protected ListView listView;
    /**
     * Row index of the last long press, read later by the Yes handler. The dialog cannot be
     * cancelled, so no other long press can change it before it is answered.
     */
    protected int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_list);
        // bookmarkDB is static and replaced on each creation, so all instances use the most
        // recently opened handle. The handle it replaces is closed first.
        if (bookmarkDB != null) {
            bookmarkDB.close();
        }
        // Opened in private mode. The same handle serves the bookmark deletions below.
        bookmarkDB = openOrCreateDatabase("bookmarkDatabaseTest", MODE_PRIVATE,
                null);
        position = 0;
        selectedValueList = new ArrayList<String>();
        temppriceList = new ArrayList<HashMap<String, String>>();
        progressBarLayout = (LinearLayout) findViewById(R.id.progressDialogLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressDialog);
        // Tints the indeterminate spinner white so it shows on the overlay.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            classBack = bundle.getString("class");
        }
        // Receiving objects by deserialising them from the previous activities.
        filterList = (ArrayList<HashMap<Integer, String>>) bundle.get("filterlist");
        bookmarkList = (ArrayList<HashMap<String, String>>) bundle.get("bookmarklist");
        temppriceList = (ArrayList<HashMap<String, String>>) bundle.get("priceslist");
        pricesListFilterMap = (HashMap<Integer, String>) bundle.get("priceslistfilter");
        // With no incoming price list, both filtered copies stay null. The back path then falls
        // back to TerminalsListActivity.pricingList.
        if (temppriceList == null || temppriceList.size() == 0) {
            filteredPricelist = null;
            filteredPricelist_return = null;
        } else {
            filteredPricelist = new ArrayList<HashMap<String, String>>();
            filteredPricelist_return = new ArrayList<HashMap<String, String>>();
            // Two separate lists holding the same map objects, so a change to one map shows
            // through both lists.
            filteredPricelist.addAll(temppriceList);
            filteredPricelist_return.addAll(temppriceList);
        }
        mainFilterButtonColour = false;
        // The shared delegate gets the filtered items only when a non-empty filter map came in,
        // and is cleared otherwise.
        if (pricesListFilterMap == null || pricesListFilterMap.size() == 0) {
            MainSharedDelegate.setFilteredpriceitems(null);
        } else {
            MainSharedDelegate.setFilteredpriceitems(filteredPricelist);
        }

        if (!classBack.isEmpty()) {
            className = classBack;
        }

        //////////////////ListView/////////////////////
        listView = (ListView) findViewById(R.id.listbookmark);
        // The adapter holds the same list object that the Yes handler removes from, so
        // notifyDataSetChanged shows the removal.
        bookmarkAdapter = new BookmarkAdapter(this, bookmarkList);
        listView.setAdapter(bookmarkAdapter);
        // Long press on listview to delete a record.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int arg2, long arg3) {

                position = arg2;
                // Paired with the switch back to SCREEN_ORIENTATION_SENSOR in both buttons, so the
                // orientation locked here stays until the dialog is answered.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        BookmarkActivity.this);
                builder.setMessage("Are you sure you want to delete the entry?");
                builder.setCancelable(false);

                // The positive button carries the No label. It only closes the dialog and restarts
                // the inactivity timer.
                builder.setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                timeOutHappened = false;
                                setupLongTimeout(LONG_TIMEOUT);
                            }
                        });

                builder.setNegativeButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                // The map is taken before removal because its bookmarkName value
                                // is the key for the database delete.
                                HashMap<String, String> removedBookmark = bookmarkList.get(position);
                                bookmarkList.remove(position);
                                // The same index is removed from this list, this screen's
                                // filterList and both BizlinkPricing lists, so all of them must
                                // stay in the same order. The row index from the long press is the
                                // only link between them.
                                filterList.remove(position);
                                BizlinkPricing.bookmarkList.remove(position);
                                BizlinkPricing.filterList.remove(position);
                                // Deletes every row whose bname equals the removed bookmark's
                                // name.
                                bookmarkDB.delete(
                                        "BIZLINK_BOOKMARK",
                                        "bname=?",
                                        new String[]{removedBookmark
                                                .get("bookmarkName")});
                                bookmarkAdapter.notifyDataSetChanged();
                                timeOutHappened = false;
                                setupLongTimeout(LONG_TIMEOUT);
                            }
                        });

                alertDialog = builder.create();
                alertDialog.show();

                return true;
            }
        });
        // Bookmark list on item click function
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This position parameter hides the field of the same name, so a tap never changes the
            // long-press index.
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                bookmarkListMap = new HashMap<String, String>();
                filterListMap = new HashMap<Integer, String>();
                // With empty lists the maps stay empty. bookmarkListMap is then a fresh map with
                // no keys when the request is built.
                if (bookmarkList.size() > 0) {
                    bookmarkListMap = bookmarkList.get(position);
                }
                if (filterList.size() > 0) {
                    filterListMap = filterList.get(position);
                }
                // The network is checked before the spinner appears, so an offline tap only shows
                // the error dialog.
                if (isNetworkAvailable()) {
                    progressBarLayout.setVisibility(View.VISIBLE);
                    retrieveDataFromSQLite();
                } else {
                    createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again", BookmarkActivity.this);
                }
            }
        });

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        // Replaces the default action bar content with a custom layout that holds the heading and
        // Back button.
        final View customView = inflater.inflate(R.layout.main_actionbar_style, null, false);
        customView.setBackgroundResource(R.color.title_bar_red);
        actionBar.setCustomView(customView);
        Toolbar parent = (Toolbar) customView.getParent();
        // Removes the toolbar insets so the custom view spans the full width.
        parent.setContentInsetsAbsolute(0, 0);
        heading = (TextView) findViewById(R.id.text_actionbar_heading);
        heading.setText("Bookmarks");
        backButton = (Button) findViewById(R.id.btn_actionbar_back);
        backButton.setText("Back");
        backButton.setVisibility(View.VISIBLE);
        // Back button on click function
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking timeOutHappened keeps a pending inactivity timer from logging out after
                // this screen is left. The delegate is told the return comes from bookmarks.
                TerminalsListActivity.comingFromSide = false;
                timeOutHappened = true;
                MainSharedDelegate.setIsBackFromBookmark(true);
                if (className.equals(PricesSupplyListActivity.class.
                        toString())) {
                    Intent intent = new Intent(BookmarkActivity.this,
                            PricesSupplyListActivity.class);

                    // With no stored list, the terminal screen's pricing list is sent and the
                    // delegate's filter is cleared. Otherwise the kept filtered list goes back and
                    // the filter button colour flag is set.
                    if (filteredPricelist_return == null || filteredPricelist_return.size() == 0) {
                        intent.putExtra("list", TerminalsListActivity.pricingList);
                        intent.putExtra("list_store", TerminalsListActivity.pricingList);
                        MainSharedDelegate.setFilteredpriceitems(null);
                    } else {
                        intent.putExtra("list", filteredPricelist_return);
                        intent.putExtra("list_store", filteredPricelist_return);
                        MainSharedDelegate.setFilteredpriceitems(filteredPricelist_return);
                        mainFilterButtonColour = true;
                    }
                    // Resets the destination's static flags so that it re-arms its own inactivity
                    // timer on creation.
                    PricesSupplyListActivity.timeOutHappened = false;
                    PricesSupplyListActivity.FIRST_TIME = true;
                    // CLEAR_TOP brings back the existing instance of the destination and removes
                    // the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BookmarkActivity.this.startActivity(intent);
                } else if (className.equals(CustomersListView.class
                        .toString())) {
                    Intent intent = new Intent(BookmarkActivity.this, CustomersListView.class);
                    intent.putExtra("list", CustomersListView.customerList);
                    CustomersListView.timeOutHappened = false;
                    CustomersListView.FIRST_TIME = true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BookmarkActivity.this.startActivity(intent);
                } else if (className.equals(TerminalsListActivity.class
                        .toString())) {
                    Intent intent = new Intent(BookmarkActivity.this,
                            TerminalsListActivity.class);
                    // The terminal screen's extras come from CustomersListView's static location
                    // data, with the array wrapped in TerminalAlertWrapper.
                    intent.putExtra("map", CustomersListView.locationMap);
                    intent.putExtra("array",
                            new TerminalAlertWrapper(
                                    CustomersListView.locationArray));
                    intent.putExtra("type", CustomersListView.locationTypeMap);
                    TerminalsListActivity.timeOutHappened = false;
                    TerminalsListActivity.FIRST_TIME = true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BookmarkActivity.this.startActivity(intent);
                }
            }
        });
        WindowManager manager = (WindowManager) BookmarkActivity.this.getSystemService(WINDOW_SERVICE);
        manager.getDefaultDisplay().getRotation();
        // The static flag makes only the first creation arm the timer. After that, touches keep
        // re-arming it through dispatchTouchEvent.
        if (FIRST_TIME) {
            FIRST_TIME = false;
            setupLongTimeout(LONG_TIMEOUT);
        }
    }

    /**
     * Cancels any running inactivity timer and schedules a fresh one-shot task on a new Timer
     * thread. It synchronizes on this instance, while longTimer is static.
     */
    synchronized void setupLongTimeout(long timeoutperiod) {
        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }
        longTimer = new Timer();
        longTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips everything once this screen is already marked as left or timed out. The
                // timer is still cancelled below.
                if (!timeOutHappened) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    timeOutHappened = true;
                    // Clearing the stored password forces a new sign-in.
                    MainActivity.passWord = "";
                    hasTimedout = true;
                    // While paused, the screen does not navigate here. hasTimedout makes onResume
                    // do it instead.
                    if (!isAppInBackground) {
                        Intent intent = new Intent(BookmarkActivity.this,
                                BizlinkPricing.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BookmarkActivity.this.startActivity(intent);
                        BookmarkActivity.this.finish();
                    }
                }
                // The task cancels its own Timer so its thread ends after this single run.
                if (longTimer != null) {
                    longTimer.cancel();
                    longTimer = null;
                }
            }
        }, timeoutperiod);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by the timeout paths to put off navigation until the activity is visible again.
        isAppInBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppInBackground = false;
        // Finishes a timeout that happened while paused by returning to BizlinkPricing.
        if (hasTimedout) {
            Intent intent = new Intent(BookmarkActivity.this,
                    BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BookmarkActivity.this.startActivity(intent);
            BookmarkActivity.this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records when the screen stopped, so onRestart can measure the time away.
        lastRecordedTime = System.currentTimeMillis();
        saveLastRecordedTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logOutIfIdleTooLong();
    }

    private void saveLastRecordedTime() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
        // commit writes synchronously, so the stop time is on disk before the activity may be
        // killed.
        editor.commit();
    }

    private void logOutIfIdleTooLong() {
        long currentTime = System.currentTimeMillis();
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        // Defaults to the current time, so with no stored value the gap is 0 and no logout
        // happens. For example, a stop at 1000 and a restart at 601000 gives 600000, which meets
        // LONG_TIMEOUT and logs out.
        long lastTime = sharedPreferences.getLong("LAST_RECORDED_TIME", currentTime);
        if ((currentTime - lastTime) >= LONG_TIMEOUT)
            logOut();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Any touch counts as activity and pushes the logout another ten minutes away.
        lastRecordedTime = System.currentTimeMillis();
        setupLongTimeout(LONG_TIMEOUT);
        return super.dispatchTouchEvent(e);
    }

    /**
     * Does at once what the inactivity timer does when it fires: it stops the timer, clears the
     * dialog and password, and returns to BizlinkPricing if in the foreground.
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
        MainActivity.passWord = "";
        hasTimedout = true;
        if (!isAppInBackground) {
            Intent intent = new Intent(this, BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BookmarkActivity.this.startActivity(intent);
            BookmarkActivity.this.finish();
        }
    }

    /**
     * Takes the same route as the Back button but does not call setIsBackFromBookmark(true). No
     * navigation happens when className matches none of the three screens.
     */
    @Override
    public void onBackPressed() {
        TerminalsListActivity.comingFromSide = false;
        timeOutHappened = true;
        if (className.equals(PricesSupplyListActivity.class.
                toString())) {
            Intent intent = new Intent(BookmarkActivity.this,
                    PricesSupplyListActivity.class);

            if (filteredPricelist_return == null || filteredPricelist_return.size() == 0) {
                intent.putExtra("list", TerminalsListActivity.pricingList);
                intent.putExtra("list_store", TerminalsListActivity.pricingList);
                MainSharedDelegate.setFilteredpriceitems(null);
            } else {
                intent.putExtra("list", filteredPricelist_return);
                intent.putExtra("list_store", filteredPricelist_return);
                MainSharedDelegate.setFilteredpriceitems(filteredPricelist_return);
                mainFilterButtonColour = true;
            }
            PricesSupplyListActivity.timeOutHappened = false;
            PricesSupplyListActivity.FIRST_TIME = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BookmarkActivity.this.startActivity(intent);
        } else if (className.equals(CustomersListView.class
                .toString())) {
            Intent intent = new Intent(BookmarkActivity.this, CustomersListView.class);
            intent.putExtra("list", CustomersListView.customerList);
            CustomersListView.timeOutHappened = false;
            CustomersListView.FIRST_TIME = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BookmarkActivity.this.startActivity(intent);
        } else if (className.equals(TerminalsListActivity.class
                .toString())) {
            Intent intent = new Intent(BookmarkActivity.this,
                    TerminalsListActivity.class);
            intent.putExtra("map", CustomersListView.locationMap);
            intent.putExtra("array",
                    new TerminalAlertWrapper(
                            CustomersListView.locationArray));
            intent.putExtra("type", CustomersListView.locationTypeMap);
            TerminalsListActivity.timeOutHappened = false;
            TerminalsListActivity.FIRST_TIME = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BookmarkActivity.this.startActivity(intent);
        }
    }


    /**
     * Starts a separate one-shot Timer for each request. If the response has not arrived when it
     * fires, it ends the wait loop and shows the timeout dialog. Otherwise it fires and does
     * nothing.
     */
    synchronized void setupHUDTimeout(long timeoutperiod) {
        final Timer hudTimer = new Timer();
        hudTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hudTimer.cancel();
                if (!hudTimeOutHappened) {
                    running = true;
                    initializationDone = true;
                    new ShowErrorDialogTask("Time out Error", "Server response timed out. Please try again.").execute();
                }
            }
        }, timeoutperiod);
    }

    /**
     * Starts TimeConsumingTask first so orientation is locked and the HUD timer is armed. It then
     * sends the price request on a new thread through SMPActivity.
     */
    public synchronized void retrieveDataFromSQLite() {
        new TimeConsumingTask().execute();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this new thread its own Looper, since it is not the main thread.
                Looper.prepare();
                try {
                    pricingList = new ArrayList<HashMap<String, String>>();
                    smpActivity = SMPActivity.getInstance();

                        String request;
                        pricesResults = null;

                        // Builds the query from the signed-in user and the tapped bookmark. For
                        // example, customer 12 and location 7 give
                        // UserPriceDetails?userid=<user>&custnumber=12&locationid=7&locationtype=TERMINAL.
                        request = "UserPriceDetails?userid=" + BizlinkPricing.USERNAME
                                + "&custnumber="
                                + bookmarkListMap.get("customerId")
                                + "&locationid="
                                + bookmarkListMap.get("locationId")
                                + "&locationtype=" + "TERMINAL";
                        pricesResults = smpActivity.retrieveData(request);
                        if (pricesResults != null) {
                            try {
                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<PricesModel>>() {
                                    }.getType();
                                    // Gson maps the returned JSON array to a list of PricesModel
                                    // through the generic TypeToken.
                                    prices_list = gson.fromJson(pricesResults.toString(), type);
                                    for (int i = 0; i < prices_list.size(); i++) {
                                        PricesModel priceModel = prices_list.get(i);
                                        HashMap<String, String> stringsMap = new HashMap<String, String>();
                                        String productName = priceModel.getProductName();
                                        String brand = priceModel.getBrand();
                                        String currentPrice = priceModel.getCurrentPrice();
                                        String priceChange = priceModel.getPriceChange();
                                        stringsMap.put("productName", productName);
                                        stringsMap.put("brand", brand);
                                        stringsMap.put("currPrice", currentPrice);
                                        stringsMap.put("changePrice", priceChange);
                                        // A new formatter is made for each row because
                                        // applyPattern below changes its pattern.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        // A date that does not match the input pattern throws
                                        // here. The inner catch then drops the whole list, stays
                                        // on this screen and shows the error dialog.
                                        Date newDate = dateFormat.parse(priceModel.getEffectiveDate());
                                        // Reformats the parsed time as abbreviated month, day,
                                        // year, two spaces, then 12-hour time with an AM or PM
                                        // marker.
                                        dateFormat.applyPattern("MMM dd yyyy  hh:mma");
                                        String date = dateFormat.format(newDate);
                                        stringsMap.put("date", date);
                                        pricingList.add(stringsMap);
                                    }
                                    // Keeps only the rows whose brand appears among the filter
                                    // entry's values. For example, the values {A} and the brands
                                    // A, B, A keep two rows. An empty entry keeps no filter, and
                                    // the full list is sent.
                                    if(filterListMap != null && filterListMap.values() != null){
                                        selectedValueList = new ArrayList<String>(filterListMap.values());
                                        temppriceList = new ArrayList<HashMap<String, String>>();
                                        if (selectedValueList.size() != 0) {
                                            mainFilterButtonColour = true;
                                            for (int i = 0; i < pricingList.size(); i++) {
                                                HashMap<String, String> priceListMap = pricingList.get(i);
                                                if (priceListMap != null) {
                                                    String brandTemp = priceListMap.get("brand");
                                                    if (selectedValueList.contains(brandTemp)) {
                                                        temppriceList.add(priceListMap);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Marks this screen as left before opening the prices screen,
                                    // so the inactivity timer does not act on it.
                                    TerminalsListActivity.comingFromSide = true;
                                    timeOutHappened = true;
                                    MainSharedDelegate.setIsBackFromBookmark(false);
                                    Intent intent = new Intent(BookmarkActivity.this, PricesSupplyListActivity.class);
                                    // list_store always gets the list that came into this screen,
                                    // while list gets the fresh filtered or unfiltered result.
                                    if (selectedValueList == null || selectedValueList.size() == 0) {
                                        intent.putExtra("list", pricingList);
                                        intent.putExtra("list_store", filteredPricelist_return);
                                        MainSharedDelegate.setFilteredpriceitems(null);
                                    } else {
                                        intent.putExtra("list", temppriceList);
                                        intent.putExtra("list_store", filteredPricelist_return);
                                        MainSharedDelegate.setFilteredpriceitems(temppriceList);
                                        // The filtered list is dropped after handoff, so the next
                                        // tap builds a new one.
                                        temppriceList = null;
                                    }
                                    PricesSupplyListActivity.timeOutHappened = false;
                                    PricesSupplyListActivity.FIRST_TIME = true;
                                    MainSharedDelegate.setFirst_run(false);
                                    startActivity(intent);
                                }catch (Exception e){
                                    initializationDone = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBarLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                                }
                            } finally {
                                // Runs on success and on failure. It ends the wait loop, hides the
                                // spinner and marks the response as arrived so the HUD timer stays
                                // quiet.
                                initializationDone = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBarLayout.setVisibility(View.GONE);
                                    }
                                });
                                running = true;
                                hudTimeOutHappened = true;
                            }
                        } else {
                            // A null result ends the wait loop, disarms the two minute timer
                            // and shows the error dialog.
                            initializationDone = true;
                            running = true;
                            hudTimeOutHappened = true;
                            new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                        }
                }catch (Exception e){
                    // Any other failure on this thread is only logged.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Ties a request to the UI thread. It locks orientation and arms the HUD timer before the
     * request, waits for initializationDone, then unlocks orientation.
     */
    public class TimeConsumingTask extends AsyncTask<Void, String, Void> implements DialogInterface.OnCancelListener{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            // Each request arms its own two minute timer, so the flag the last one set is cleared.
            hudTimeOutHappened = false;
            setupHUDTimeout(HUD_TIMEOUT);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Keeps the task alive until the data request has finished
            while (!initializationDone) {
                // Progress updates carry no visible effect, since onProgressUpdate only calls the
                // base method.
                publishProgress("Retrieving Data...");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Undoes the orientation lock from onPreExecute once the request has ended either way.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Resets the shared flag so the next request's wait loop blocks again.
            initializationDone = false;
        }
    }

    /**
     * Shows a one-button dialog and stores it in alertDialog, so a logout can dismiss it. OK
     * unlocks orientation and restarts the inactivity timer.
     */
    private void createErrorDialogBoxText(final String headerText, String bodyText, Context context) {

        alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(headerText);
        // Setting Dialog Message
        alertDialog.setMessage(bodyText);
        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.tick);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                timeOutHappened = false;
                setupLongTimeout(LONG_TIMEOUT);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Lets the worker and timer threads show an error. Its onPostExecute, which AsyncTask runs on
     * the main thread, hides the spinner and builds the dialog.
     */
    private class ShowErrorDialogTask extends AsyncTask<String, Void, Void> {

        private String headerText = "", bodyText = "";

        public ShowErrorDialogTask(String headerText, String bodyText) {
            this.headerText = headerText;
            this.bodyText = bodyText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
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
            createErrorDialogBoxText(headerText, bodyText, BookmarkActivity.this);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }

    }

    /**
     * True only when an active network exists and reports itself connected. No active network
     * gives false.
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
