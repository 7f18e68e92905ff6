/*
 * Shows the user's terminals as a searchable swipe list, favourites first, and on a row tap loads
 * that terminal's prices or supply allocations on a worker thread before opening
 * PricesSupplyListActivity. onCreate takes the terminals and two lookup maps from the intent into
 * static fields that later loads and refreshList read. Each load runs beside a TimeConsumingTask
 * spinning until initializationDone is set, a 120 s HUD timer and a 60 s retry timer; the worker's
 * finally block ends all three, and currentRequest decides whether its result still opens the next
 * screen. A static 10-minute idle timer, re-armed on every touch, logs out to BizlinkPricing
 * unless timeOutHappened marks the screen as left.
 */
package com.ralretix.bizlink;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.bizlink.Models.PricesModel;
import com.ralretix.bizlink.Models.ProductAllocationModel;
import com.ralretix.bizlink.Models.SupplyItems;
import com.ralretix.bizlink.Models.TerminalModel;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static, so their values outlive a single instance of this screen: onCreate
 * overwrites the location fields, while flags such as FIRST_TIME, active and timeOutHappened keep
 * whatever the last writer left. Worker threads and Timer threads write flags that the UI thread
 * reads; initializationDone is volatile so the TimeConsumingTask loop sees a worker's write to it.
 */
public class TerminalsListActivity extends AppCompatActivity {

    protected String header;
    protected String body;
    protected ActionBar actionBar;
    protected String Data = "";
    protected Cursor bookmarkCursor;
    /**
     * Opened read-write in onCreate, created if absent, and replaced by each new instance since
     * the field is static; checkTableExist and retrieveDataFromSQLite query it from a worker
     * thread.
     */
    protected static SQLiteDatabase bookmarkDB;
    /**
     * Cleared by TimeConsumingTask.onPreExecute and set true when a load finishes by any path; a
     * HUD timer that fires while it is still false shows the server timeout error.
     */
    protected boolean hudTimeOutHappened = false;
    /**
     * Location name of the last tapped terminal. syncSupplyItems looks it up in locationMap to get
     * the terminal id it sends, so the name must be a key there.
     */
    protected static String selectedFromList;
    /**
     * True from onStart until onStop. createErrorDialogBoxText only shows its dialog while this
     * holds, so an error raised while the screen is stopped is not displayed.
     */
    static boolean active = false;
    /**
     * Price rows handed to PricesSupplyListActivity. onClickFrontView and loadPricesData each swap
     * in a new list rather than clearing the old one, and goToNextScreen sends whatever list the
     * field holds at that moment.
     */
    protected static ArrayList<HashMap<String, String>> pricingList;
    protected static ArrayList<SupplyItems> supplyArrayList;
    protected static Boolean comingFromSide = Boolean.valueOf(false);
    protected SMPActivity smpActivity;
    //FOr suppply API
    protected static HashMap<String, String> locationMap = new HashMap<String, String>();
    protected static HashMap<String, String> locationType = new HashMap<String, String>();
    /**
     * Terminals as received from the intent; refreshList rebuilds the visible list from this
     * array, so the header rows added to terminalList never reach it.
     */
    protected static TerminalModel[] locationList;
    /**
     * Extra keys under which the starting intent carries the terminal wrapper, the name-to-id map
     * and the type map; onCreate reads all three.
     */
    protected static String TERMINAL_LOC_MAP = "map";
    protected static String TERMINAL_LOC_ARRAY = "array";
    protected static String TERMINAL_LOC_TYPE = "type";

    // HUD progress indicator
    LinearLayout progressBarLayout;
    ProgressBar progressBar;
    private AlertDialog alertDialog;
    private TerminalListAdapter terminalListAdapter;
    private SwipeListView terminalListView;
    protected EditText search;
    protected LinearLayout sideindex;
    /**
     * While true, the idle timer does nothing when it fires. It is set whenever this screen hands
     * over to another screen or shows the back-button logout prompt, and cleared when the user
     * stays, through a dialog's No, OK or cancel, or through onRestart. Volatile because the Timer
     * thread reads it.
     */
    static protected volatile boolean timeOutHappened = false;
    /**
     * Tracked by onPause and onResume; when the idle logout fires while this is true, only
     * hasTimedout is set and onResume performs the move to BizlinkPricing later.
     */
    boolean isAppInBackground = false;
    boolean hasTimedout = false;
    protected ImageButton bookmark, btnHome;
    /**
     * Ends TimeConsumingTask's loop once true. Workers, both Stop buttons, setDialogMessage and
     * the HUD timer set it; syncSupplyItems and TimeConsumingTask.onPostExecute clear it for the
     * next load.
     */
    private volatile boolean initializationDone = false;
    private volatile boolean running = false;
    // The load whose answer may still open the next screen. Stop clears it and Retry replaces it,
    // so an earlier load that ends late adds no rows and opens nothing.
    private volatile Thread currentRequest;
    /**
     * onCreate arms the idle timer only while this is true and then clears it; being static, later
     * instances in the same process skip that step and rely on dispatchTouchEvent, or on a timer
     * already running, to arm it.
     */
    protected static boolean FIRST_TIME = true;
    protected TextView heading;
    private String TAG = "TerminalsTableActivity";
    /**
     * Last list parsed by loadPricesData's worker; each successful parse replaces it.
     */
    static List<PricesModel> prices_list;
    public FirebaseAnalytics mFirebaseAnalytics;

    TextView messageCountBadge;
    /**
     * Filled by the message-count thread started in onCreate; the info menu adds its messages
     * entry only when the total is non-zero, so opening the menu before that thread answers leaves
     * the entry out.
     */
    public static int unreadMessages_temp;
    int totalMessages_temp = 0;
    JSONArray messageCountResults;
    JSONArray pricesResults;
    /**
     * Backing list of the adapter; with favourites it also holds a "Favorites" header and an empty
     * separator row. refreshList clears and refills this same Vector.
     */
    Vector<TerminalModel> terminalList;
    /**
     * Last tapped terminal; the prices Retry button reloads this field rather than the value
     * originally passed to loadPricesData.
     */
    TerminalModel terminalItem;

    /**
     * Static, so one idle timer serves every instance of this screen. setupLongTimeout replaces
     * it, logOut cancels it, and the timer task clears it after firing.
     */
    private volatile static Timer longTimer = null;

    /**
     * Copies the array into a Vector and sorts it by TerminalModel's own compareTo. An empty array
     * gives an empty list. terminals must not be null.
     */
    public static Vector<TerminalModel> getSortedTerminalList(TerminalModel[] terminals) {
        Vector<TerminalModel> list = new Vector<TerminalModel>();
        for (int i = 0; i < terminals.length; i++) {
            list.add(terminals[i]);

        }
        Collections.sort(list);
        return list;
    }



    /**
     * Order matters here: the intent extras fill locationList before getSortedTerminalList uses
     * it, favourites are marked before the adapter is built, and the idle timer and message-count
     * fetch start last.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.terminal_list);
        // Bookmark database
        bookmarkDB = openOrCreateDatabase("bookmarkDatabaseTest", SQLiteDatabase.OPEN_READWRITE, null);

        //LOCATION LIST
        Bundle b = getIntent().getExtras();
        // getSerializableExtra returns null when the extra is missing, so getTerminals would throw
        // and the screen cannot start without a TerminalAlertWrapper under TERMINAL_LOC_ARRAY.
        locationList = ((TerminalAlertWrapper)getIntent().getSerializableExtra(TERMINAL_LOC_ARRAY)).getTerminals();
        // Keys are terminal location names and values the terminal ids that syncSupplyItems sends;
        // the type map arrives the same way. Both casts assume the extras are HashMaps.
        locationMap = (HashMap<String, String>) b.get(TERMINAL_LOC_MAP);
        locationType = (HashMap<String, String>) b.get(TERMINAL_LOC_TYPE);

        search = (EditText) findViewById(R.id.editText_terminal_list_search);
        terminalListView = (SwipeListView) findViewById(R.id.list_terminal_main_swipe);

        // //////////////HUD
        sideindex = (LinearLayout) findViewById(R.id.layout_terminal_list_sideIndex);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressDialogLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressDialog);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"),
                PorterDuff.Mode.SRC_ATOP);

        terminalList = getSortedTerminalList(locationList);
        // Picks the default load for a tap: with no pricing access supply becomes default, with
        // pricing but no supply prices become default, and with both the stored choice is kept.
        if (!MainSharedDelegate.isHasPricing())
            MainSharedDelegate.setPriceSelectedAsDefault(false);
        else if (!MainSharedDelegate.isHasSupply())
            MainSharedDelegate.setPriceSelectedAsDefault(true);


        // Only onClickFrontView acts on the list; the other callbacks just log.
        terminalListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
                Log.d("swipe", "On Opened");
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                Log.d("swipe", "On Closed");
            }

            @Override
            public void onListChanged() {
                Log.d("swipe", "On List Changed");
            }

            @Override
            public void onMove(int position, float x) {
                Log.d("swipe", "On Moved");
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                Log.d("swipe", String.format("onStartOpen %d - action %d", position, action));
                // Once a swipe starts opening a row, the list's plain item-click listener is
                // removed, so taps from then on reach only onClickFrontView.
                terminalListView.setOnItemClickListener(null);
            }

            @Override
            public void onStartClose(int position, boolean right) {
                Log.d("swipe", String.format("onStartClose %d", position));
            }

            @Override
            public void onClickFrontView(int position) {
                Log.d("swipe", String.format("onClickFrontView %d", position));
                // The HUD goes up first so it covers the whole load; onResume and the error paths
                // hide it again.
                showProgressDialog();
                terminalItem = (TerminalModel) terminalListAdapter.getItem(position);
                selectedFromList = terminalItem.getTerminalLocation();
                // The tapped terminal's id and name go to MainSharedDelegate, while loadPricesData
                // reads its ids from terminalItem itself.
                MainSharedDelegate.setTerminalId(terminalItem.getTerminalId());
                MainSharedDelegate.setTerminalName(terminalItem.getTerminalLocation());
                try {
                    selectedFromList = terminalItem.getTerminalLocation();
                    pricingList = new ArrayList<HashMap<String, String>>();
                    comingFromSide = Boolean.valueOf(false);
                    // Marks the screen as left before the load, so the idle timer cannot log out
                    // while the next screen is starting; onRestart clears the flag when the user
                    // comes back.
                    timeOutHappened = true;
                    BookmarkActivity.mainFilterButtonColour = false;
                    MainSharedDelegate.setIsBackFromBookmark(false);

                    // RESET FILTER VALUES
                    PricesSupplyFilterListView.filterDataSupplyMap = new HashMap<>();
                    PricesSupplyFilterListView.filterDataPricesMap = new HashMap<>();
                    MainSharedDelegate.setFilterSupplyValues(new ArrayList<>());
                    MainSharedDelegate.setFilterPricesValues(new ArrayList<>());
                    MainSharedDelegate.setFilteredsupplyitems(new ArrayList<>());
                    MainSharedDelegate.setFilteredpriceitems(new ArrayList<>());

                    // Prepares PricesSupplyListActivity's static flags for a fresh start, using
                    // the same names this class uses for its own idle-timer state.
                    MainSharedDelegate.setFirst_run(true);
                    PricesSupplyListActivity.timeOutHappened = false;
                    PricesSupplyListActivity.FIRST_TIME = true;
                    // Offline, the HUD is hidden and an error shown; that dialog's OK sets
                    // timeOutHappened back to false and re-arms the idle timer, undoing the flag
                    // set above.
                    if (isNetworkAvailable()) {
                        // The price_pressed and supply_pressed pair records which view was chosen;
                        // the two are always set opposite to each other before the matching load
                        // starts.
                        if (MainSharedDelegate.isPriceSelectedAsDefault()) {
                            MainSharedDelegate.setPrice_pressed(true);
                            MainSharedDelegate.setSupply_pressed(false);
                            loadPricesData(terminalItem);
                        } else {
                            MainSharedDelegate.setPrice_pressed(false);
                            MainSharedDelegate.setSupply_pressed(true);
                            syncSupplyItems();
                        }
                    } else {
                        hideProgressDialog();
                        createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again", TerminalsListActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickBackView(int position) {
                Log.d("swipe", String.format("onClickBackView %d", position));
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {

            }

        });

        // Offsets are in pixels, so the 275 dp left offset goes through convertDpToPixel; on a 480
        // dpi screen that is 275 × 3 = 825 px.
        terminalListView.setSwipeMode(3);
        terminalListView.setSwipeActionLeft(3);
        terminalListView.setSwipeActionRight(0);
        terminalListView.setOffsetLeft(convertDpToPixel(275f)); // left side offset
        terminalListView.setOffsetRight(convertDpToPixel(0)); // right side offset
        terminalListView.setAnimationTime(300); // Animation time
        terminalListView.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
        // Favourites are stored as a JSON array of terminal ids. With no saved value json is null
        // and Gson returns null, which the loop below checks before calling contains.
        SharedPreferences sharedPreferences = getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("shared_preference_fav_terminal", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> favList = gson.fromJson(json, type);
        boolean isFavorites = false;
        int index = 0;
        // Marks every listed terminal whose id is a favourite; index ends as the number of
        // favourites found and isFavorites says whether there was at least one.
        for (int i = 0; i < terminalList.size(); i++) {
            if (favList != null && favList.size() > 0 && favList.contains(terminalList.get(i).getTerminalId())) {
                terminalList.get(i).setFavClicked(true);
                index++;
                isFavorites = true;
            }
        }
        // Collections.sort is stable, so this pass keeps the alphabetical order from getSortedTerminalList
        // within each group. Favourites come first because the compare is reversed (o2 before o1),
        // which puts true ahead of false.
        Collections.sort(terminalList, new Comparator<TerminalModel>() {
            @Override
            public int compare(TerminalModel o1, TerminalModel o2) {
                return Boolean.compare(o2.isFavClicked(), o1.isFavClicked());
            }
        });
        // The header goes in at 0, which moves the favourites to positions 1..index, so index + 1
        // is just past the last one. Example with two favourites among five terminals:
        // [F1,F2,A,B,C] becomes [Favorites,F1,F2,A,B,C] and then [Favorites,F1,F2,"",A,B,C].
        if (isFavorites) {
            terminalList.insertElementAt(new TerminalModel("Favorites"), 0);
            terminalList.insertElementAt(new TerminalModel(""), index + 1);
        }
        // The adapter gets the favourite count computed above along with the list that now holds
        // the two extra rows.
        terminalListAdapter = new TerminalListAdapter(this, terminalList, MainSharedDelegate.getCustomerNo(), isFavorites, index);
        terminalListView.setAdapter(terminalListAdapter);

        // Auto search

        search.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The side index is hidden while any text is typed and shown again once the field
                // is empty; each change re-runs the adapter's filter with the whole current text,
                // not just the change.
                if (s.length() > 0)
                    sideindex.setVisibility(View.INVISIBLE);
                else
                    sideindex.setVisibility(View.VISIBLE);
                terminalListAdapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // *********** Action bar -- Logout button ***************

        // Get ActionBar and configure it to property set up for the title view
        actionBar = getSupportActionBar();
        // The title and home icon are hidden and main_actionbar_style is shown alone in their
        // place.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.main_actionbar_style, null);
        actionBar.setCustomView(v);
        // After setCustomView the inflated view sits inside the support Toolbar; zeroing that
        // Toolbar's content insets lets the custom bar reach both screen edges.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // Heading title
        heading = (TextView) findViewById(R.id.text_actionbar_heading);
        heading.setText("");

        // With the customer screen skipped, the bar offers Logout behind a confirmation; otherwise
        // a home button resets CustomersListView's idle flags and finishes, returning to the
        // screen below.
        if (MainSharedDelegate.isHasSkippedCustomerScreen()) {
            // Back / Logout func
            Button logoutButton = (Button) findViewById(R.id.btn_actionbar_back);
            logoutButton.setText("Logout");
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Dialog on Logout press
                    alertDialog = new AlertDialog.Builder(TerminalsListActivity.this).create();
                    // setting the alert dialog title
                    alertDialog.setTitle(" Confirm ");
                    // setting the alert dialog message
                    alertDialog.setMessage("Are you sure you want to logout?");
                    // setting the dialog icon
                    alertDialog.setIcon(R.drawable.tick);
                    // setting the cancel button for the dialog
                    alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Staying keeps the session, so the idle timer is armed again for a
                            // full 10 minutes.
                            timeOutHappened = false;
                            setupLongTimeout(600000L);
                        }
                    });
                    //setting the oK button for teh alert dialog
                    alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // logOut runs on a new thread that prepares a Looper first. It is
                            // synchronized on this instance like setupLongTimeout, so a re-arm
                            // already in progress finishes before the timer is cancelled.
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    Looper.prepare();
                                    logOut();
                                }
                            });
                            t.start();
                        }
                    });
                    alertDialog.show();
                }
            });
        } else {
            btnHome = (ImageButton) findViewById(R.id.imagebtn_actionbar_rightButton);
            btnHome.setVisibility(View.VISIBLE);
            btnHome.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomersListView.timeOutHappened = false;
                    CustomersListView.FIRST_TIME = true;
                    // Setting timeOutHappened keeps the shared idle timer, whose task still refers
                    // to this finishing screen, from acting when it fires.
                    timeOutHappened = true;
                    finish();
                }
            });
        }

        if (MainSharedDelegate.isHasSkippedCustomerScreen()) {
            // Info menu pop up
            final ImageButton infoMenuButton = (ImageButton) findViewById(R.id.imagebtn_actionbar_leftButton2);
            // The info menu exists only with the customer screen skipped; each entry dismisses the
            // sheet before acting.
            infoMenuButton.setVisibility(View.VISIBLE);
            infoMenuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A plain Dialog made to look like a bottom sheet: its width is set to the
                    // full display width in pixels and its gravity to bottom just after it is
                    // shown.
                    final Dialog infoDialog = new Dialog(TerminalsListActivity.this, R.style.CustomTheme);
                    infoDialog.setContentView(R.layout.actionsheet_afterlogin);

                    final TextView postTour = (TextView) infoDialog.findViewById(R.id.postTour);
                    postTour.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            infoDialog.dismiss();
                            int imageList[];
                            // Carrier-supply users get 17 tour images, the same sequence without
                            // post_tour_17 and post_tour_18; others get all 19. The drawable ids
                            // travel as an int array extra.
                            if (MainSharedDelegate.isHasCarrierSupply()) {
                                imageList = new int[]{R.drawable.post_tour_1,
                                        R.drawable.post_tour_2,
                                        R.drawable.post_tour_3,
                                        R.drawable.post_tour_4,
                                        R.drawable.post_tour_5,
                                        R.drawable.post_tour_6,
                                        R.drawable.post_tour_7,
                                        R.drawable.post_tour_8,
                                        R.drawable.post_tour_9,
                                        R.drawable.post_tour_10,
                                        R.drawable.post_tour_11,
                                        R.drawable.post_tour_12,
                                        R.drawable.post_tour_13,
                                        R.drawable.post_tour_14,
                                        R.drawable.post_tour_15,
                                        R.drawable.post_tour_16,
                                        R.drawable.post_tour_19};
                            } else {
                                imageList = new int[]{R.drawable.post_tour_1,
                                        R.drawable.post_tour_2,
                                        R.drawable.post_tour_3,
                                        R.drawable.post_tour_4,
                                        R.drawable.post_tour_5,
                                        R.drawable.post_tour_6,
                                        R.drawable.post_tour_7,
                                        R.drawable.post_tour_8,
                                        R.drawable.post_tour_9,
                                        R.drawable.post_tour_10,
                                        R.drawable.post_tour_11,
                                        R.drawable.post_tour_12,
                                        R.drawable.post_tour_13,
                                        R.drawable.post_tour_14,
                                        R.drawable.post_tour_15,
                                        R.drawable.post_tour_16,
                                        R.drawable.post_tour_17,
                                        R.drawable.post_tour_18,
                                        R.drawable.post_tour_19};
                            }

                            Intent intent = new Intent(TerminalsListActivity.this, MainViewPagerActivity.class);
                            intent.putExtra("Image", imageList);
                            startActivity(intent);
                        }
                    });

                    final TextView postCompany = (TextView) infoDialog.findViewById(R.id.postCompany);
                    postCompany.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            Intent i = new Intent(TerminalsListActivity.this, MainVideoActivity.class);
                            i.putExtra("index", 0);
                            startActivity(i);
                        }
                    });

                    final TextView postAbtBizlink = (TextView) infoDialog.findViewById(R.id.postAbtBizlink);
                    postAbtBizlink.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            Intent i = new Intent(TerminalsListActivity.this, MainAboutBizlink.class);
                            startActivity(i);
                        }
                    });

                    final TextView postContactUs = (TextView) infoDialog.findViewById(R.id.postContactUS);
                    postContactUs.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            callContactUs();
                        }
                    });

                    final TextView postFeedback = (TextView) infoDialog.findViewById(R.id.postFeedback);
                    postFeedback.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@bizlink.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - BizLink Mobile App");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                            startActivity(Intent.createChooser(emailIntent, "Send email..."));
                        }
                    });

                    final TextView postTermsCondition = (TextView) infoDialog.findViewById(R.id.postTermsCondition);
                    postTermsCondition.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            Intent i = new Intent(TerminalsListActivity.this, MainWebViewActivity.class);
                            i.putExtra("index", 6);
                            startActivity(i);
                        }
                    });

                    final TextView postPrivacy = (TextView) infoDialog.findViewById(R.id.postPrivacy);
                    postPrivacy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            Intent i = new Intent(TerminalsListActivity.this, MainWebViewActivity.class);
                            i.putExtra("index", 7);
                            startActivity(i);
                        }
                    });

                    final TextView postPreferences = (TextView) infoDialog.findViewById(R.id.postPreferences);
                    // The preferences entry appears only when the user has both prices and supply,
                    // the one case in which onCreate leaves the default choice alone; otherwise it
                    // is removed from the layout.
                    if (MainSharedDelegate.isHasSupply() && MainSharedDelegate.isHasPricing()) {
                        postPreferences.setVisibility(View.VISIBLE);
                        postPreferences.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                infoDialog.dismiss();
                                Intent i = new Intent(TerminalsListActivity.this, MainPreferencesList.class);
                                i.putExtra("index", 0);
                                startActivity(i);
                            }
                        });
                    } else
                        postPreferences.setVisibility(View.GONE);

                    if (totalMessages_temp != 0) {
                        final TextView postMessages = (TextView) infoDialog.findViewById(R.id.postMessages);
                        // Shows the unread count while the entry's visibility depends on the
                        // total, so it reads 0 Unread Messages when every active message has been
                        // read.
                        postMessages.setText(unreadMessages_temp + " Unread Messages");
                        postMessages.setVisibility(View.VISIBLE);
                        postMessages.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                infoDialog.dismiss();
                                if (messageCountBadge != null)
                                    messageCountBadge.setVisibility(View.GONE);
                                // Offline, the tap only hides the badge. Online, a
                                // TimeConsumingTask waits on initializationDone, which the
                                // worker's finally sets whether or not the message list loaded.
                                if (isNetworkAvailable()) {
                                    progressBarLayout.setVisibility(View.VISIBLE);
                                    new TimeConsumingTask().execute("Retrieving Data...");
                                    Thread t1 = new Thread(new Runnable() {
                                        public void run() {
                                            Looper.prepare(); //For Preparing Message Pool for the child Thread
                                            try {
                                                // The message list is fetched and the next screen
                                                // started from this worker thread; on failure the
                                                // stack trace is logged and the HUD simply
                                                // disappears.
                                                Vector<MessagesInfo> messagesList = MessagesInfoList.getMessageList();
                                                // Launch To Indexed Table
                                                Intent i = new Intent(TerminalsListActivity.this, MessagesIndexTable.class);
                                                i.putExtra("MessageList", messagesList);
                                                startActivity(i);
                                                // This screen's idle timer is held off while the
                                                // messages are in front; onRestart runs it again.
                                                timeOutHappened = true;

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                initializationDone = true;
                                                hudTimeOutHappened = true;
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        progressBarLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    t1.start();
                                }
                            }
                        });
                    }
                    final TextView postTvCancel = (TextView) infoDialog.findViewById(R.id.postTvCancel);
                    postTvCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                            CustomersListView.timeOutHappened = false;
                            // Closing the sheet with Cancel re-arms the shared idle timer for a
                            // full 10 minutes.
                            setupLongTimeout(600000L);
                        }
                    });
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    infoDialog.getWindow().getAttributes().width = displayMetrics.widthPixels;
                    infoDialog.show();
                    infoDialog.getWindow().setGravity(Gravity.BOTTOM);
                }
            });
        }
        // Read current display rotation
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int rotation = d.getRotation();

        if (FIRST_TIME) {
            FIRST_TIME = false;
            setupLongTimeout(600000L);
        }

        if (MainSharedDelegate.isHasSkippedCustomerScreen()) {
            // Asks for the message counts in the background. For a user name u1 the query is
            // MessageCount('u1'); only the first object of the answer is read, and a null or empty
            // answer leaves both counts unchanged.
            Thread network = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    try {
                        smpActivity = SMPActivity.getInstance();
                        messageCountResults = null;
                        String dataURL = "MessageCount(" + "'" + BizlinkPricing.USERNAME + "')";
                        messageCountResults = smpActivity.retrieveData(dataURL);
                        if (messageCountResults != null && messageCountResults.length() > 0) {
                            try {
                                JSONObject messageObj = messageCountResults.getJSONObject(0);
                                // getInt throws when a field is missing, which the inner catch
                                // logs; unread is read first, so a missing total leaves an updated
                                // unread count beside the old total.
                                unreadMessages_temp = messageObj.getInt("UnreadActiveMessageCount");
                                totalMessages_temp = messageObj.getInt("TotalActiveMessagesCount");
                                if (unreadMessages_temp > 0) {
                                    // The badge is a view, so it is found and updated on the UI
                                    // thread; a count of 0 leaves the badge as it is.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            messageCountBadge = (TextView) findViewById(R.id.badge_notification_1);
                                            messageCountBadge.setVisibility(View.VISIBLE);
                                            messageCountBadge.setText("" + unreadMessages_temp);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            network.start();
        }
        // Reports this screen to Firebase Analytics under the name Terminal.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Terminal", "Terminal");

    }

    /**
     * Cancels any pending idle timer and schedules a fresh one, so the logout fires only after
     * time ms with no re-arm in between; with 600000 ms that is 10 minutes. The task runs on the
     * Timer's own thread, not the UI thread.
     */
    synchronized void setupLongTimeout(long time) {

        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }

        longTimer = new Timer();

        longTimer.schedule(new TimerTask() {
            public void run() {

                // The timer acts only if no other screen has taken over; its steps match logOut,
                // which is used instead when the user confirms a logout.
                if (!timeOutHappened) {
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    timeOutHappened = true;
                    MainActivity.passWord = "";
                    hasTimedout = true;
                    // In the background only hasTimedout is left set, and onResume carries out the
                    // move to BizlinkPricing later.
                    if (!isAppInBackground) {
                        Intent intent = new Intent(TerminalsListActivity.this, BizlinkPricing.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
                //Destroy the longTimer
                if (longTimer != null) {
                    // Timer.cancel may be called from the timer's own task; clearing the static
                    // field lets the next setupLongTimeout start from nothing.
                    longTimer.cancel();
                    longTimer = null;
                }

            }
        }, time);
    }

    protected void onPause() {
        super.onPause();
        // Read by the idle timer and logOut to decide whether to navigate now or leave it to
        // onResume.
        isAppInBackground = true;
    }

    protected void onResume() {
        super.onResume();
        isAppInBackground = false;
        // A logout that fired while paused is completed here: FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing BizlinkPricing to the front and closes the screens above it.
        if (hasTimedout) {//After call comes to the same screen and timeout triggers...
            Intent intent = new Intent(TerminalsListActivity.this, BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // The HUD is hidden on every return, which also clears it when the user comes back from
        // the next screen.
        hideProgressDialog();
    }

    protected void onStop() {
        super.onStop();
        active = false;
        // The stop time is saved so onRestart can tell how long the screen stayed out of sight.
        lastRecordedTime = System.currentTimeMillis();
        saveLastRecordedTime();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in front, e.g. from the messages: the idle timer held off meanwhile runs again.
        timeOutHappened = false;
        // timeOutHappened has to be false before the timer is armed, or the new timer would do
        // nothing when it fires. logOutIfIdleTooLong then cancels that timer again if the absence
        // was too long.
        setupLongTimeout(600000L);
        logOutIfIdleTooLong();

    }

    /**
     * Updated on every touch and at onStop; only onStop writes it to preferences, so touches alone
     * never reach storage.
     */
    private long lastRecordedTime = 0;

    /**
     * commit() writes synchronously, so the value is stored before onStop returns.
     */
    private void saveLastRecordedTime() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
        editor.commit();
    }

    /**
     * Compares now with the time saved at onStop. Example: stopped at T and restarted at T + 9 min
     * gives 540000 ms, so the session stays; at T + 10 min the difference equals 600000 and logOut
     * runs. With no saved time the default is now, so the difference is 0.
     */
    private void logOutIfIdleTooLong() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
        long prevTime = sharedPreferences.getLong("LAST_RECORDED_TIME", currentTime);
        long timeDifference = currentTime - prevTime;
        if (timeDifference >= 600000L)
            this.logOut();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastRecordedTime = new Date().getTime();
        setupLongTimeout(600000L);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Starts one prices load for the given terminal. The HUD, a TimeConsumingTask, a 60 s retry
     * timer and a worker thread run together; the worker's finally cancels the retry timer and
     * ends the task loop.
     */
    private void loadPricesData(TerminalModel terminalItem) {
        showProgressDialog();
        new TimeConsumingTask().execute("Loading Pricing Data ...");
        // Ticks every 300 ms do nothing; only onFinish matters, reached after 60 000 ms unless the
        // worker cancels the timer first, and it offers Retry or Stop.
        final CountDownTimer counter = new CountDownTimer(60000, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                AlertDialog retryDialog = new AlertDialog.Builder(TerminalsListActivity.this).create();
                TextView textView = new TextView(TerminalsListActivity.this);
                textView.setText(Html.fromHtml("Data Request Unsuccessful"));
                textView.setPadding(50, 20, 20, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setTextSize(17f);
                retryDialog.setView(textView);
                retryDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reads the default choice again, so it may start the other kind of
                        // load than the one that timed out, and the new load replaces
                        // currentRequest so the slow worker's answer is ignored.
                        if (MainSharedDelegate.isPriceSelectedAsDefault()) {
                            MainSharedDelegate.setPrice_pressed(true);
                            MainSharedDelegate.setSupply_pressed(false);
                            // Reloads the field terminalItem, the last tapped row, not this call's
                            // parameter.
                            loadPricesData(TerminalsListActivity.this.terminalItem);
                        } else {
                            MainSharedDelegate.setPrice_pressed(false);
                            MainSharedDelegate.setSupply_pressed(true);
                            syncSupplyItems();
                        }
                        dialog.dismiss();
                    }
                });
                retryDialog.setButton2("Stop", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Stop leaves the user on this list: the task loop ends, the HUD goes and
                        // no load is marked as wanted.
                        initializationDone = true;
                        currentRequest = null;
                        hideProgressDialog();
                    }
                });
                retryDialog.show();
            }
        }.start();
        // A Retry starts again from an empty list; an earlier load still running fills its own.
        final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // The shared field points at this load's list before the worker starts, so goToNextScreen
        // sends the rows of the newest load.
        pricingList = rows;
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                // Prepares a Looper on this worker thread so framework objects that expect one on
                // the current thread can be created here.
                Looper.prepare();
                boolean loaded = false;
                try {
                    smpActivity = SMPActivity.getInstance();
                    pricesResults = null;
                    // The query carries user, customer, location id and location type. For user
                    // u1, customer 100, location T1 and type X it is
                    // UserPriceDetails?userid=u1&custnumber=100&locationid=T1&locationtype=X.
                    String params = "UserPriceDetails?userid=" + BizlinkPricing.USERNAME + "&custnumber=" + terminalItem.getCustomerNumber() +
                            "&locationid=" + terminalItem.getTerminalId() + "&locationtype=" + terminalItem.getLocationType();
                    pricesResults = smpActivity.retrieveData(params);
                    // A null answer shows the error and returns; the finally block still runs, and
                    // with loaded false the next screen is not opened.
                    if (pricesResults == null) {
                        initializationDone = true;
                        running = true;
                        new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                        // No new prices: the list of an earlier load is not shown again.
                        return;
                    }else {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<PricesModel>>() {
                        }.getType();
                        // Gson turns the JSON array's text into a list of PricesModel objects.
                        prices_list = gson.fromJson(pricesResults.toString(), listType);
                    }
                    // Each price becomes one map with keys productName, brand, currPrice,
                    // changePrice and date. These are appended to this load's own list.
                    for (int i = 0; i < prices_list.size(); i++) {
                        PricesModel pricesObj = prices_list.get(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("productName", pricesObj.getProductName());
                        map.put("brand", pricesObj.getBrand());

                        map.put("currPrice", pricesObj.getCurrentPrice());
                        map.put("changePrice", pricesObj.getPriceChange());

                        // Parses the effective date with a 24-hour HH field and no zone. If
                        // parsing throws, the outer catch skips the rest of the loop, and the
                        // error is shown instead of the next screen.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = format.parse(pricesObj.getEffectiveDate());
                        // The same formatter is reused with a display pattern: 12-hour clock with
                        // an AM/PM marker, two spaces between the parts and the month abbreviated
                        // in the default locale. A time of 14:05 comes out as 02:05PM.
                        format.applyPattern("MMM  dd yyyy  hh:mma");
                        map.put("date", format.format(date));
                        rows.add(map);
                    }
                    // loaded becomes true only after every price has been converted, so a partial
                    // list never opens the next screen.
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // AsyncTask.execute runs tasks one at a time, so this error task waits until
                    // the TimeConsumingTask loop stops, which the finally block below brings about
                    // by setting initializationDone.
                    new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                } finally {
                    // Always runs, whether the request succeeded, failed or threw. It ends the
                    // TimeConsumingTask loop and stops the HUD timeout and the 60 s guard.
                    initializationDone = true;
                    running = true;
                    hudTimeOutHappened = true;
                    counter.cancel();
                    // Called from the worker thread. Only a complete list from the load still
                    // wanted opens the next screen; a failure shows its error dialog instead.
                    if (loaded && currentRequest == Thread.currentThread()) {
                        goToNextScreen();
                    }
                }
            }
        });
        // currentRequest is set before start, so the worker's own check sees itself unless Stop or
        // a Retry changed the field in the meantime.
        currentRequest = t1;
        t1.start();
    }

    /**
     * Starts one supply load for the terminal named in selectedFromList. It clears
     * initializationDone itself before starting the task loop, and it fills no price rows: the
     * parsed allocations go to a static field of PricesSupplyListActivity.
     */
    private void syncSupplyItems() {
        initializationDone = false;
        new TimeConsumingTask().execute("Loading Supply data...");
        final CountDownTimer counter = new CountDownTimer(60000, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                AlertDialog retryDialog = new AlertDialog.Builder(TerminalsListActivity.this).create();
                TextView textView = new TextView(TerminalsListActivity.this);
                textView.setText(Html.fromHtml("Data Request Unsuccessful"));
                textView.setPadding(50, 20, 20, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.blue));
                textView.setTextSize(17f);
                retryDialog.setView(textView);
                retryDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (MainSharedDelegate.isPriceSelectedAsDefault()) {
                            MainSharedDelegate.setPrice_pressed(true);
                            MainSharedDelegate.setSupply_pressed(false);
                            loadPricesData(terminalItem);
                        } else {
                            MainSharedDelegate.setPrice_pressed(false);
                            MainSharedDelegate.setSupply_pressed(true);
                            syncSupplyItems();
                        }
                        dialog.dismiss();
                    }
                });
                retryDialog.setButton2("Stop", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Stop ends the task loop and marks no load as wanted, so a late answer
                        // opens nothing.
                        dialog.dismiss();
                        initializationDone = true;
                        currentRequest = null;
                    }
                });
                retryDialog.show();
            }
        }.start();
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                boolean loaded = false;
                try {
                    // If the name is not a key of locationMap, _terminalId is null and the URL
                    // carries the text null in its place.
                    String _terminalId = locationMap.get(selectedFromList);
                    String _userId = BizlinkPricing.USERNAME;
                    // Customer numbers must be numeric. Otherwise NumberFormatException goes to
                    // the outer catch, which shows the error instead of the next screen.
                    int _soldTo = Integer.parseInt(MainSharedDelegate.getCustomerNo());
                    smpActivity = SMPActivity.getInstance();
                    // parseInt drops leading zeros, so customer 00123 is sent as soldTo=123. The
                    // $expand option asks for the listed ProductAllocationDetails parts in the
                    // same answer.
                    String getServerDataURL = "ProductAllocations?userid=" + _userId +
                            "&soldTo=" + _soldTo + "&terminalId=" + _terminalId
                            + "&$expand=ProductAllocationDetails/ProductsRefreshPeriod,ProductAllocationDetails/Gpo,ProductAllocationDetails/GpoRequest";
                    JSONArray supplyResults = smpActivity.retrieveData(getServerDataURL);
                    // A null answer shows the error and leaves loaded false; the finally block
                    // then ends the loop without opening the next screen.
                    if (supplyResults == null) {
                        initializationDone = true;
                        running = true;
                        counter.cancel();
                        new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                    } else {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ProductAllocationModel>>() {
                            }.getType();
                            // The allocations are left in PricesSupplyListActivity's static field
                            // for that screen to read instead of travelling in the intent.
                            PricesSupplyListActivity.ProductAllocation_list = gson.fromJson(
                                    supplyResults.toString(), listType);
                            loaded = true;
                        } catch (Exception e) {
                            // A parse failure is caught here, so its error dialog appears once and
                            // loaded stays false.
                            e.printStackTrace();
                            new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
                } finally {
                    // Same ending as the prices load: the loop, the HUD timer and the retry timer
                    // stand down, and only the wanted load with a parsed result moves on.
                    initializationDone = true;
                    running = true;
                    hudTimeOutHappened = true;
                    counter.cancel();
                    if (loaded && currentRequest == Thread.currentThread()) {
                        goToNextScreen();
                    }
                }
            }
        });
        currentRequest = t1;
        t1.start();
    }

    /**
     * Called from worker threads. pricingList is empty on the supply path.
     */
    private void goToNextScreen() {
        // Both loads reach this from their worker's finally block; the price rows travel in the
        // intent as a Serializable ArrayList, while supply data goes through
        // PricesSupplyListActivity's static field.
        Intent i = new Intent(TerminalsListActivity.this, PricesSupplyListActivity.class);
        i.putExtra("list", pricingList);
        startActivity(i);
    }

    /**
     * The same steps as the idle timer's expiry, plus cancelling that timer first. Runs on a new
     * worker thread after Yes in a logout prompt, and on the UI thread from logOutIfIdleTooLong.
     */
    public synchronized void logOut() {
        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }
        if (alertDialog != null)
            alertDialog.dismiss();
        timeOutHappened = true;
        MainActivity.passWord = "";
        hasTimedout = true;
        if (!isAppInBackground) {
            Intent intent = new Intent(TerminalsListActivity.this, BizlinkPricing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void createErrorDialogBoxText(String headerText, String bodyText, Context context) {
        // The new dialog replaces alertDialog, so the idle timer and logOut dismiss only the
        // latest one. Its OK clears timeOutHappened and re-arms the idle timer for 10 minutes,
        // putting the screen back under the timer's control.
        alertDialog = new AlertDialog.Builder(context).create();
        // setting the alert dialog title
        alertDialog.setTitle(headerText);
        // setting the alert dialog message
        alertDialog.setMessage(bodyText);
        // setting the dialog icon
        alertDialog.setIcon(R.drawable.tick);
        // setting the OK button for the dialog
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timeOutHappened = false;
                setupLongTimeout(600000L);
            }
        });
        // Built either way, but shown only while the screen is started and not finishing;
        // otherwise it is dropped.
        if (active && !this.isFinishing())
            alertDialog.show();

    }

    public void onBackPressed() {
        // Set before either branch so the idle timer stays quiet while the prompt is open; No and
        // cancelling the prompt both clear it again.
        timeOutHappened = true;
        if (MainSharedDelegate.isHasSkippedCustomerScreen()) {
            alertDialog = new AlertDialog.Builder(TerminalsListActivity.this).create();
            // setting the alert dialog title
            alertDialog.setTitle(" Confirm ");
            // setting the alert dialog message
            alertDialog.setMessage("Are you sure you want to logout?");
            // setting the dialog icon
            alertDialog.setIcon(R.drawable.tick);
            // setting the cancel button for the dialog
            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    timeOutHappened = false;
                    setupLongTimeout(600000L);
                }
            });
            alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // As with the action bar's Logout, logOut runs on its own thread with a
                    // prepared Looper.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            logOut();
                        }
                    });
                    t.start();
                }
            });
            // Dismissing the prompt with back or a tap outside counts as "No".
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    timeOutHappened = false;
                    setupLongTimeout(600000L);
                }
            });
            alertDialog.show();
        } else {
            // Without the skip, back returns to the customer list after resetting the same two
            // CustomersListView flags as the home button.
            CustomersListView.timeOutHappened = false;
            CustomersListView.FIRST_TIME = true;
            finish();
        }
    }

    /**
     * Lists every table in the bookmark database and compares names case-insensitively, as SQLite
     * does; returns false when none matches or the database has no tables.
     */
    public Boolean checkTableExist() {
        Boolean tableFound = false;
        Cursor cursorTable = bookmarkDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursorTable.moveToNext()) {
            String tableName = cursorTable.getString(0);
            if (tableName.equalsIgnoreCase(PricesSupplyListActivity.tableName)) {
                tableFound = true;
                break;
            }
        }
        cursorTable.close();
        return tableFound;
    }

    /**
     * The shared lists are cleared on the calling thread before the worker refills them, and only
     * that part and the thread start are under the lock.
     */
    synchronized public void retrieveDataFromSQLite() {
        BizlinkPricing.bookmarkList.clear();
        BizlinkPricing.filterList.clear();
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                try {
                    //If table is not present...
                    if (!checkTableExist()) {
                        // No bookmark table yet counts the same as no bookmarks.
                        setDialogMessage();
                    } else {
                        bookmarkCursor = bookmarkDB.rawQuery("SELECT * FROM " + PricesSupplyListActivity.tableName + " WHERE userid = ?",
                                new String[]{String.valueOf(BizlinkPricing.USERNAME)});
                        // getCount is checked first, so moveToFirst below lands on a row and the
                        // do/while visits each row once.
                        if (bookmarkCursor.getCount() > 0) {
                            int idColumn = bookmarkCursor.getColumnIndex("_id");
                            int bnameColumn = bookmarkCursor.getColumnIndex("bname");
                            int useridColumn = bookmarkCursor.getColumnIndex("userid");
                            int cidColumn = bookmarkCursor.getColumnIndex("cid");
                            int cnameColumn = bookmarkCursor.getColumnIndex("cname");
                            int locidColumn = bookmarkCursor.getColumnIndex("locid");
                            int locnameColumn = bookmarkCursor.getColumnIndex("locname");
                            int filtersColumn = bookmarkCursor.getColumnIndex("filters");
                            int loctypeColumn = bookmarkCursor.getColumnIndex("loctype");
                            bookmarkCursor.moveToFirst();

                            if (bookmarkCursor != null) {
                                do {
                                    String bookmarkId = bookmarkCursor.getString(idColumn);
                                    String bookmarkName = bookmarkCursor.getString(bnameColumn);
                                    String userId = bookmarkCursor.getString(useridColumn);
                                    String customerId = bookmarkCursor.getString(cidColumn);
                                    String customerName = bookmarkCursor.getString(cnameColumn);
                                    String locationId = bookmarkCursor.getString(locidColumn);
                                    String locationName = bookmarkCursor.getString(locnameColumn);
                                    String filters = bookmarkCursor.getString(filtersColumn);
                                    String bookmarkLocationType = bookmarkCursor.getString(loctypeColumn);

                                    // Data gains five lines per row and is logged in full after
                                    // each row.
                                    Data = Data + bookmarkId + "/" + userId + "\n";
                                    Data = Data + bookmarkName + "/" + "\n";
                                    Data = Data + customerId + "/" + customerName + "\n";
                                    Data = Data + locationId + "/" + locationName + "\n";
                                    Data = Data + filters + "/" + bookmarkLocationType + "\n";
                                    Log.e("------------Error", Data);

                                    HashMap<String, String> bookmarkHashMap = new HashMap<String, String>();
                                    bookmarkHashMap.put("bookmarkName", bookmarkName);
                                    bookmarkHashMap.put("customerId", customerId);
                                    bookmarkHashMap.put("customerName", customerName);
                                    bookmarkHashMap.put("locationId", locationId);
                                    bookmarkHashMap.put("locationName", locationName);
                                    bookmarkHashMap.put("filter", filters + "");
                                    bookmarkHashMap.put("locationType", bookmarkLocationType);
                                    BizlinkPricing.bookmarkList.add(bookmarkHashMap);
                                    // A non-empty filters value is a JSON object whose values are
                                    // themselves objects with numeric keys; each inner object
                                    // becomes one Integer-keyed map. Example:
                                    // {"a":{"1":"X","2":"Y"}} adds one map {1=X, 2=Y}. An empty
                                    // value adds null instead.
                                    if (!filters.equals("")) {
                                        HashMap<Integer, String> dynamicFilter = new HashMap<Integer, String>();
                                        JSONObject json = new JSONObject(filters);
                                        Iterator<String> keys = json.keys();
                                        while (keys.hasNext()) {
                                            String currentDynamicKey = keys.next();
                                            // get the value of the dynamic key
                                            try {
                                                // A value that is not a JSON object is skipped
                                                // through the empty catch; a non-numeric inner key
                                                // throws NumberFormatException, which this catch
                                                // does not take, so the outer catch ends the load
                                                // with no bookmark screen.
                                                Object currentDynamicValue = json.get(currentDynamicKey);
                                                JSONObject jsonobject = new JSONObject(currentDynamicValue.toString());
                                                Iterator<String> keys1 = jsonobject.keys();
                                                dynamicFilter = new HashMap<Integer, String>();
                                                while (keys1.hasNext()) {
                                                    String currentDynamicKey1 = keys1.next();
                                                    Object currentDynamicValue1 = jsonobject.get(currentDynamicKey1);
                                                    dynamicFilter.put(Integer.parseInt(currentDynamicKey1), currentDynamicValue1.toString());
                                                }
                                                BizlinkPricing.filterList.add(dynamicFilter);
                                            } catch (JSONException e) {
                                            }
                                        }
                                    } else
                                        BizlinkPricing.filterList.add(null);
                                } while (bookmarkCursor.moveToNext());
                                // With every row read, the screen is marked as left so the idle
                                // timer stays quiet, and both lists go to BookmarkActivity as
                                // extras after its idle flags are set for a fresh start.
                                timeOutHappened = true;
                                Intent i = new Intent(TerminalsListActivity.this, BookmarkActivity.class);
                                i.putExtra("class", TerminalsListActivity.class.toString());
                                i.putExtra("filterlist", BizlinkPricing.filterList);
                                i.putExtra("bookmarklist", BizlinkPricing.bookmarkList);
                                BookmarkActivity.timeOutHappened = false;
                                BookmarkActivity.FIRST_TIME = true;
                                startActivity(i);
                            } else {
                                timeOutHappened = true;
                                Intent i = new Intent(TerminalsListActivity.this, BookmarkActivity.class);
                                i.putExtra("class", TerminalsListActivity.class.toString());
                                i.putExtra("filterlist", "");
                                i.putExtra("bookmarklist", "");
                                BookmarkActivity.timeOutHappened = false;
                                BookmarkActivity.FIRST_TIME = true;
                                startActivity(i);
                            }
                        } else {
                            // A table with no rows for this user shows the same No Bookmark Found
                            // message.
                            setDialogMessage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path: the HUD is hidden on the UI thread and the cursor
                    // closed.
                    initializationDone = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                    hudTimeOutHappened = true;
                    if (bookmarkCursor != null)
                        bookmarkCursor.close();
                }
            }
        });
        t1.start();
    }

    public void setDialogMessage() {
        // Sets both flags first so any waiting task loop and HUD timer stand down, then shows No
        // Bookmark Found through ShowErrorDialogTask, which reaches the main thread from a worker.
        initializationDone = true;
        hudTimeOutHappened = true;
        ShowErrorDialogTask task = new ShowErrorDialogTask("Message", "No Bookmark Found");
        task.execute();
    }

    synchronized void setupHUDTimeout(long time) {

        // Each call creates its own one-shot Timer and keeps no handle, so it cannot be cancelled
        // early; hudTimeOutHappened is what disarms it. Example: a load armed at 0 s that finishes
        // at 30 s sets the flag, and at 120 s the timer sees it and does nothing.
        final Timer hudTimer = new Timer();

        hudTimer.schedule(new TimerTask() {
            public void run() {
                hudTimer.cancel();
                // On expiry the task loop is ended and the timeout error goes through
                // ShowErrorDialogTask, since this runs on the Timer's thread.
                if (!hudTimeOutHappened) {
                    running = true;
                    initializationDone = true;
                    ShowErrorDialogTask task = new ShowErrorDialogTask("Time out Error", "Server response timed out. Please try again.");
                    task.execute();
                }
            }
        }, time);
    }

    /**
     * Scales by densityDpi / 160 and truncates. At 240 dpi, 275 dp is 412.5 px and returns 412; at
     * 160 dpi the value is unchanged.
     */
    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public void onStart() {
        super.onStart();
        // Paired with onStop to tell createErrorDialogBoxText whether the screen is visible.
        active = true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so this is false
        // offline as well as while a network is still connecting.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Keeps one AsyncTask busy while a load runs: onPreExecute arms the HUD timer, the background
     * loop waits on initializationDone and onPostExecute clears it. Because execute runs tasks one
     * at a time, any other task started with execute, such as ShowErrorDialogTask, waits until
     * this loop ends.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, Void> implements DialogInterface.OnCancelListener {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Arms a 120 s (2 minute) guard. If no worker sets hudTimeOutHappened by then, a
            // timeout error dialog is shown. The flag the last request set is cleared first.
            hudTimeOutHappened = false;
            setupHUDTimeout(120000L);

        }

        @Override
        protected Void doInBackground(String... strings) {
            // Polls without sleeping, publishing the message on every pass; onProgressUpdate does
            // nothing with it. An empty argument list publishes an empty text.
            while (!initializationDone)
                publishProgress(strings.length > 0 ? strings[0] : "");
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared after the loop ends so the next load's loop waits again.
            initializationDone = false;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
        }
    }

    /**
     * Both must run on the UI thread; workers reach them through runOnUiThread or
     * ShowErrorDialogTask.
     */
    public void showProgressDialog() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        progressBarLayout.setVisibility(View.GONE);
    }

    public void callContactUs() {
        // Asks for confirmation before calling the helpdesk; No re-arms the idle timer for 10
        // minutes.
        alertDialog = new AlertDialog.Builder(this).create();
        // setting the alert dialog title
        alertDialog.setTitle(" BizLink Helpdesk ");
        // setting the alert dialog message
        alertDialog.setMessage("Call 555-010-0100?");
        // setting the alert dialog icon
        alertDialog.setIcon(R.drawable.tick);
        //setting the OK button for teh alert dialog
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int permissionCheck = ContextCompat.checkSelfPermission(TerminalsListActivity.this, Manifest.permission.CALL_PHONE);
                // Without the permission, the call is placed from onRequestPermissionsResult once
                // it is granted.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL dials at once without the dialer's confirmation step, which is
                    // why it needs CALL_PHONE.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:5550100100"));
                    startActivity(callIntent);
                }
                else  {
                    ActivityCompat.requestPermissions(TerminalsListActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            }

        });
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomersListView.timeOutHappened = false;
                setupLongTimeout(600000L);
            }
        });
        alertDialog.show();
    }

    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to the
     * helpdesk call.
     */
    static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:5550100100"));
                    // The permission is checked once more before startActivity, since ACTION_CALL
                    // throws SecurityException without it.
                    if (ActivityCompat.checkSelfPermission(TerminalsListActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }
                return;
            }
        }
    }
    /**
     * Rebuilds the list with a new set of favourite ids, using the same marking, grouping and
     * header steps as onCreate. The Vector is cleared and refilled in place and a new adapter is
     * installed on the list.
     */
    public void refreshList(ArrayList<String> favList) {
        terminalList.clear();
        terminalList.addAll(getSortedTerminalList(locationList));
        int index = 0;
        boolean isFavorite = false;
        for (int i = 0; i < terminalList.size(); i++) {
            if (favList != null && favList.size() > 0 && favList.contains(terminalList.get(i).getTerminalId())) {
                terminalList.get(i).setFavClicked(true);
                index++;
                isFavorite = true;
            }
        }
        Collections.sort(terminalList, new Comparator<TerminalModel>() {
            @Override
            public int compare(TerminalModel o1, TerminalModel o2) {
                return Boolean.compare(o2.isFavClicked(), o1.isFavClicked());
            }
        });
        if (isFavorite) {
            terminalList.insertElementAt(new TerminalModel("Favorites"), 0);
            terminalList.insertElementAt(new TerminalModel(""), index + 1);
        }
        terminalListAdapter = new TerminalListAdapter(this, terminalList, MainSharedDelegate.getCustomerNo(), isFavorite, index);
        terminalListView.setAdapter(terminalListAdapter);
        terminalListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows an error dialog from any thread: doInBackground does nothing, and onPostExecute runs
     * on the main thread, where it hides the HUD and builds the dialog.
     */
    private class ShowErrorDialogTask extends AsyncTask<String, Void, Void> {
        String headerText = "", bodyText = "";

        public ShowErrorDialogTask(String headerText, String bodyText) {
            this.headerText = headerText;
            this.bodyText = bodyText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "onPreExecute");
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
            hideProgressDialog();
            createErrorDialogBoxText(headerText, bodyText, TerminalsListActivity.this);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }

    /**
     * No items are added, so the options menu has nothing to show.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
