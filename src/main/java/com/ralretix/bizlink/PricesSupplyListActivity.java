/*
 * Shows either a price list or a supply-allocation list for one selected location, with two
 * segment buttons and pull-to-refresh to switch between them and reload. Each load starts a
 * TimeConsumingTask that shows the overlay and spins on the static initializationDone flag. A
 * plain thread then calls SMPActivity.retrieveData, turns the JSON with Gson into row maps or
 * SupplyItems, and binds adapters through runOnUiThread. A 60-second CountDownTimer offers Retry
 * or Stop, and a 120-second timer can raise a time-out message. Filter values chosen in the
 * sliding PricesSupplyFilterListView come back through switchBackContent. Bookmarks live in a
 * local SQLite table and are mirrored into BizlinkPricing lists, and an inactivity timer, reset on
 * every touch, sends the user to BizlinkPricing after ten minutes.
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
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralretix.bizlink.Models.AllocationModel;
import com.ralretix.bizlink.Models.PricesModel;
import com.ralretix.bizlink.Models.ProductAllocationModel;
import com.ralretix.bizlink.Models.ProductRefreshPeriodListModel;
import com.ralretix.bizlink.Models.SupplyItems;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PricesSupplyListActivity extends BaseActivity {

	/**
	 * Read in onCreate: while true, the supply segment is chosen even in price-default mode and
	 * the no-pricing message stays hidden. onCreate clears it only when no price rows were passed
	 * in.
	 */
	public static boolean wasGPOSubmitted = false;
	/**
	 * The price rows whose brand is among the selected price filter values. It is rebuilt on each
	 * cached Prices tap and each filter change, and is handed to BookmarkActivity as the
	 * priceslist extra.
	 */
	public static ArrayList<HashMap<String, String>> temppriceList;
	protected Button btnBack;
	protected ActionBar actionBar;
	protected TextView heading;
	protected ImageButton btn_ShowBookmarks_GPO;
	protected ImageView bookmarkClick;
	protected ImageView filterClick;
	protected ImageView cameraBtn;
	/**
	 * Both flags are reset to true on each bookmark tap and cleared by the OK handler's checks.
	 * addBookmark runs only when both are still true.
	 */
	protected boolean bookmarkNameNotEmpty;
	protected boolean bookmarkNameIsUnique;
	/**
	 * The inactivity timer acts only while this is false. Leaving for another screen sets it true,
	 * so a timer that fires afterwards does nothing. Dialog OK and Cancel buttons set it back to
	 * false and restart the timer.
	 */
	protected static volatile boolean timeOutHappened;
	/**
	 * One shared handle, reassigned by every openSQLDBConnection call and closed by
	 * closeSQLDBConnection. The UI thread and both bookmark threads all use it.
	 */
	protected static SQLiteDatabase bookmarkDB;
	protected static String tableName = "BIZLINK_BOOKMARK";
	/**
	 * The rows passed in the list extra. When it is null or empty, loadPricesItems points it at
	 * TerminalsListActivity.pricingList.
	 */
	protected static ArrayList<HashMap<String, String>> priceList;
	static List<PricesModel> prices_list;
	protected SMPActivity smpActivity;
	/**
	 * Taken from the list_store extra and returned unchanged to BookmarkActivity when leaving in
	 * bookmark mode.
	 */
	protected static ArrayList<HashMap<String, String>> priceList_store;
	protected Cursor bookmarkCursor;
	protected Button btn_Prices;
	protected Button btn_Supply;
	/**
	 * Text built from every bookmark row read, with two fields per line separated by a slash.
	 */
	protected String Data = "";
	/**
	 * The Gson result of the last allocation response, which loadSupplyItems flattens into rows.
	 * The back action sets it to null outside bookmark mode.
	 */
	protected static List<ProductAllocationModel> ProductAllocation_list;
	private static List<SupplyItems> list_supplyitems;
	private AlertDialog alertDialog;
	private PricesListAdapter pricesListAdapter;
	private SupplyListAdapter supplyListAdapter;
	/**
	 * The filters column for the next bookmark insert: MapToJson output, or an empty string when
	 * no price filter is selected.
	 */
	protected String json = "";
	protected SlidingMenu menu;
	protected TextView txt_NoDataAvailable;
	protected TextView txt_LocationAt;
	protected ListView listView_PricesSupplyMain;
	protected static Boolean swipped;
	protected ArrayList<String> selected_PricesFilterValues = new ArrayList<String>();
	protected ArrayList<String> selected_SupplyFilterValues = new ArrayList<String>();
	JSONArray pricesResults;
	JSONArray allocationResult;
	/**
	 * The 120-second timer shows its time-out message only while this is false. Both bookmark
	 * reads set it true.
	 */
	protected boolean hudTimeOutHappened = false;
	/**
	 * True between onPause and onResume. A time-out in that window only records hasTimedout, and
	 * onResume then performs the navigation.
	 */
	boolean isAppInBackground = false;
	boolean hasTimedout = false;
	/**
	 * Starts true. The first onCreate clears it and starts the inactivity timer, and after that
	 * touches restart the timer through dispatchTouchEvent.
	 */
	protected static boolean FIRST_TIME = true;
	/**
	 * Worked out again on every GPO tap from the supply rows held in MainSharedDelegate.
	 */
	boolean enableRequestGPO = false;
	private String TAG = PricesSupplyListActivity.class.toString();
	/**
	 * Keys already taken by GPO and GPO Request rows in the current loadSupplyItems pass. It is
	 * replaced with an empty set at the start of each pass.
	 */
	private HashSet<String> supplyItems_hashset = new HashSet<String>();
	/**
	 * True from onCreate until the first displaySupplyListView. While it is true, the Supply
	 * button fetches from the server; afterwards it rebuilds from the cached MainSharedDelegate
	 * rows without a network call.
	 */
	private boolean onCreateCalled = false;
	/**
	 * Set by the swipe gesture so TimeConsumingTask skips the full overlay while the swipe spinner
	 * is showing. onPostExecute clears it.
	 */
	boolean isPullToRefresh;
	/**
	 * True between onStart and onStop. createErrorDialogBoxText builds a dialog but shows it only
	 * while this is true.
	 */
	static boolean active = false;
	private SwipeRefreshLayout mSwipeRefreshLayout = null;
	private Fragment mContent;
	private LinearLayout layout_segmentButtons;
	/**
	 * The single inactivity timer. setupLongTimeout cancels the previous one before scheduling, so
	 * only the latest schedule can fire.
	 */
	private static volatile Timer longTimer;
	public FirebaseAnalytics mFirebaseAnalytics;

	// Custom Timeout Settings
	private long lastRecordedTime = 0;
	/**
	 * TimeConsumingTask spins while this is false. Each sync sets it false before starting the
	 * task, and worker threads, the Stop button and the time-out paths set it true to end the
	 * wait.
	 */
	private static volatile boolean initializationDone;
	private volatile boolean running = false;
	private EditText result;
	ProgressBar progressBar;
	LinearLayout progressBarLayout;

	public PricesSupplyListActivity() {
		super(R.string.app_name);
	}

	public static Boolean getSwipped() {
		return swipped;
	}

	public static void setSwipped(Boolean swiped) {
		PricesSupplyListActivity.swipped = swiped;
	}

	/**
	 * Binds the views and the custom action bar, reads the passed lists, and picks the label and
	 * starting segment, possibly starting a supply load at once. It then shows any passed price
	 * rows, wires every button, and finally starts the background bookmark read.
	 */
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.prices_list);
		onCreateCalled = true;
		layout_segmentButtons = (LinearLayout) findViewById(R.id.layout_segmentbuttons);
		btn_Prices = (Button) findViewById(R.id.btn_price);
		btn_Supply = (Button) findViewById(R.id.btn_supply);
		listView_PricesSupplyMain = (ListView) findViewById(R.id.listview_PricesSupply);
		bookmarkClick = (ImageView) findViewById(R.id.btn_createBookmark);
		cameraBtn = (ImageView) findViewById(R.id.btn_camera);
		filterClick = (ImageView) findViewById(R.id.btn_applyFilter);
		txt_LocationAt = (TextView) findViewById(R.id.text_LocationAt);
		txt_NoDataAvailable = (TextView) findViewById(R.id.text_NoDataAvailable);
		progressBarLayout = (LinearLayout) findViewById(R.id.progressDialogLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressDialog);
		// Tints the indeterminate spinner white by drawing the colour over the drawable with
		// SRC_ATOP.
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.main_actionbar_style, null);
		actionBar.setCustomView(v);
		// After setCustomView, the custom view's parent is the support toolbar. Zeroing its
		// content insets lets the custom bar span the full width.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		heading = (TextView) findViewById(R.id.text_actionbar_heading);
		heading.setText("");
		btn_ShowBookmarks_GPO = (ImageButton) findViewById(R.id.imagebtn_actionbar_leftButton2);
		// This local btnBack, not the field of the same name, is the one wired below.
		Button btnBack = (Button) findViewById(R.id.btn_actionbar_back);
		list_supplyitems = new ArrayList<SupplyItems>();
		temppriceList = new ArrayList<HashMap<String, String>>();
		// priceList starts empty and is replaced below when the intent carries a list extra.
		priceList = new ArrayList<HashMap<String, String>>();
		// The first-run flag is consumed once and seeds empty filtered lists, so later size()
		// calls on them have a list to work on.
		if (MainSharedDelegate.isFirst_run()) {
			MainSharedDelegate.setFirst_run(false);
			MainSharedDelegate.setFilteredsupplyitems(new ArrayList<SupplyItems>());
			MainSharedDelegate.setFilteredpriceitems(new ArrayList<HashMap<String, String>>());
		}

		mSwipeRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.layout_pullToRefreshMain);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.supply_period_green,
				R.color.supply_period_purple, R.color.supply_period_red,
				R.color.supply_period_yellow);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// With a connection, touches are blocked until a load path clears
						// FLAG_NOT_TOUCHABLE. The prices path is chosen when prices are pressed or
						// in bookmark mode; otherwise supply is reloaded if supply is pressed.
						if (isNetworkAvailable()) { // Ensure connectivity
							getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							isPullToRefresh = true;
							if (MainSharedDelegate.isPrice_pressed()
									|| TerminalsListActivity.comingFromSide) {
								onRefreshPricesList();
							} else if (MainSharedDelegate.isSupply_pressed()) {
								onRefreshSupplyList();
							}
						} else {
							// Without a connection, the swipe spinner is stopped and touches were
							// never blocked, so only the error dialog remains.
							if (mSwipeRefreshLayout.isRefreshing()) {
								mSwipeRefreshLayout.setRefreshing(false);
							}
							createErrorDialogBoxText("Network unavailable",
									"Please check internet connection and try again",
									PricesSupplyListActivity.this);
						}
					}
				});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the extras have no list key, priceList becomes null, which the empty check
			// further down handles.
			priceList = (ArrayList<HashMap<String, String>>) extras.get("list");
			priceList_store = (ArrayList<HashMap<String, String>>) extras
					.get("list_store");
		}

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		String label = "";
		if (MainSharedDelegate.isPriceSelectedAsDefault()) {
			mFirebaseAnalytics.setCurrentScreen(this, "Prices", "Prices");
			label = "Prices at ";
		} else {
			mFirebaseAnalytics.setCurrentScreen(this, "Supply", "Supply");
			label = "Supply at ";
		}
		// Bookmark mode takes its label from the bookmark's location name and hides the segments.
		// For example, a bookmark located at T1 gives "Prices at T1".
		if (TerminalsListActivity.comingFromSide) {
			label = "Prices at "
					+ BookmarkActivity.bookmarkListMap.get("locationName");
			// Do not show bookmark and segment buttons.
			hideSegmentButtons();
			bookmarkClick.setVisibility(View.GONE);
			String locationId = BookmarkActivity.bookmarkListMap.get("locationId");
		} else {
			// Outside bookmark mode, the selected location name is appended to the default label,
			// e.g. "Supply at " plus the name.
			label += TerminalsListActivity.selectedFromList;
			showSegmentButtons();
			// Hide the bookmark save button.
			bookmarkClick.setVisibility(View.GONE);
			String locationId = TerminalsListActivity.locationMap
					.get(TerminalsListActivity.selectedFromList);
		}

		cameraBtn.setVisibility(View.GONE);

		// Supply is chosen when prices are not the default and the user did not come back from a
		// bookmark, or after a GPO submission. onCreateCalled is already true at this point, so a
		// supply load starts at once outside bookmark mode.
		if ((!MainSharedDelegate.isPriceSelectedAsDefault()
				&& !MainSharedDelegate.isBackFromBookmark()) || wasGPOSubmitted) {
			if (TerminalsListActivity.comingFromSide) {
				label = "Prices at "
						+ BookmarkActivity.bookmarkListMap.get("locationName");
				// Do not show bookmark and segment buttons.
				hideSegmentButtons();
				bookmarkClick.setVisibility(View.GONE);
			} else {
				setSegmentButtons(false, true);
				// Hide the bookmark save button.
				bookmarkClick.setVisibility(View.GONE);
				if (onCreateCalled) {
					// Load supply items first depending on which segment is
					// selected.
					syncSupplyItems(getResources().getString(
							R.string.loading_data_supply));
				}
			}
		} else {
			// setSegmentButtons also records the choice in MainSharedDelegate, which the refresh
			// and click handlers read.
			setSegmentButtons(true, false);
		}
		setSlidingActionBarEnabled(true);
		txt_LocationAt.setText(label);
		// Opening creates the bookmark database file if it does not exist yet. The connection is
		// closed again right away.
		openSQLDBConnection();
		closeSQLDBConnection();
		// With no rows, the no-pricing message shows only in price-default mode when no GPO was
		// submitted. The GPO flag is consumed here either way.
		if (priceList == null || priceList.size() == 0) {
			if (MainSharedDelegate.isPriceSelectedAsDefault() && !wasGPOSubmitted) {
				txt_NoDataAvailable.setVisibility(View.VISIBLE);
				txt_NoDataAvailable.setText(getResources().getString(
						R.string.location_NoPricingData));
			}
			wasGPOSubmitted = false;
		} else {
			txt_NoDataAvailable.setVisibility(View.GONE);
			// onCreate already runs on the UI thread, so this runnable runs at once. It builds the
			// filter menu and binds the passed rows.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setupfilter();
					setSlidingActionBarEnabled(true);
					pricesListAdapter = new PricesListAdapter(
							PricesSupplyListActivity.this, priceList);
					listView_PricesSupplyMain.setAdapter(pricesListAdapter);
					listView_PricesSupplyMain.setOnItemClickListener(null);
					pricesListAdapter.notifyDataSetChanged();
					pricesListAdapter.notifyDataSetInvalidated();
				}
			});
		}
		filterClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		// An orange filter icon marks a filter carried over from the bookmark screen.
		if (BookmarkActivity.mainFilterButtonColour == true) {
			filterClick.setImageResource(R.drawable.filterorange);
		}

		cameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PricesSupplyListActivity.this,
						MainWebViewActivity.class);
				intent.putExtra("index", 5);
				startActivity(intent);
			}
		});

		// Each tap resets the two check flags and builds a fresh name dialog. The margins are 22
		// dp sideways and 5 dp vertically, turned into pixels by density; at density 2 that is 44
		// and 10 px.
		bookmarkClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Eliminate duplicate bookmark names
				bookmarkNameNotEmpty = true;
				bookmarkNameIsUnique = true;
				alertDialog = new AlertDialog.Builder(
						PricesSupplyListActivity.this).create();
				alertDialog.setTitle("Bookmark Name");
				LinearLayout layout = new LinearLayout(PricesSupplyListActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (22 * getResources().getDisplayMetrics().density),
						(int) (5 * getResources().getDisplayMetrics().density),
						(int) (22 * getResources().getDisplayMetrics().density),
						(int) (5 * getResources().getDisplayMetrics().density));
				final EditText input = new EditText(PricesSupplyListActivity.this);
				alertDialog.setView(input);
				input.setLayoutParams(params);
				input.setGravity(Gravity.TOP | Gravity.START);
				input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				input.setLines(1);
				input.setMaxLines(1);
				layout.addView(input, params);
				// The second setView replaces the first, so the dialog shows the padded layout
				// that holds the input.
				alertDialog.setView(layout);
				input.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// Typing restarts the inactivity timer.
						setupLongTimeout(LOGIN_TIME_THRESHOLD);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Don't care about this.
					}
				});

				// A blank or whitespace-only name shows an error. Otherwise the name is compared
				// without case against BizlinkPricing.bookmarkList, so "Depot" is rejected when
				// "depot" exists. The first match shows an error and stops the scan. The timer is
				// restarted in every case.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Check for empty value
						String bname = input.getText().toString();
						if (bname.trim().equalsIgnoreCase("")) {
							bookmarkNameNotEmpty = false;
							AlertDialog alertDialogNew = new AlertDialog.Builder(
									PricesSupplyListActivity.this).create();
							alertDialogNew.setTitle("Invalid Input");
							alertDialogNew.setMessage("Please enter a valid Bookmark Name");
							alertDialogNew.setButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogNew, int which) {
											dialogNew.dismiss();
											timeOutHappened = false;
											setupLongTimeout(PricesSupplyListActivity.LOGIN_TIME_THRESHOLD);
										}
									});
							alertDialogNew.show();
						} else {
							if (BizlinkPricing.bookmarkList.size() != 0) {
								HashMap<String, String> holder = new HashMap<String, String>();
								for (int i = 0; i < BizlinkPricing.bookmarkList.size(); i++) {
									holder = BizlinkPricing.bookmarkList.get(i);
									if (holder.get("bookmarkName").equalsIgnoreCase(bname)) {
										bookmarkNameIsUnique = false;
										AlertDialog alertDialogNew = new AlertDialog.Builder(
												PricesSupplyListActivity.this).create();
										alertDialogNew.setTitle("Invalid Input");
										alertDialogNew
												.setMessage("The Bookmark Name already exists. Please enter different name.");
										alertDialogNew.setButton("OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialogNew,
															int which) {
														dialogNew.dismiss();
														timeOutHappened = false;
														setupLongTimeout(PricesSupplyListActivity.LOGIN_TIME_THRESHOLD);
													}
												});
										alertDialogNew.show();
										break;
									}
								}
							}
						}
						// Both flags were set during this click, so a rejected name adds nothing
						// and the outer dialog closes as usual.
						if (bookmarkNameIsUnique && bookmarkNameNotEmpty) {
							addBookmark(bname);
						}
						timeOutHappened = false;
						setupLongTimeout(PricesSupplyListActivity.LOGIN_TIME_THRESHOLD);
					}
				});
				alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						timeOutHappened = false;
						setupLongTimeout(PricesSupplyListActivity.LOGIN_TIME_THRESHOLD);
					}
				});
				alertDialog.show();
			}
		});
		// The action-bar button is labelled List and runs the same exit as the hardware back key.
		btnBack.setText("List");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePriceSupply_BookmarksListView();
			}
		});
		// In bookmark mode the button is INVISIBLE and keeps its space. It is GONE with carrier
		// supply and no spoofing, or in price-default mode, and visible otherwise.
		if (TerminalsListActivity.comingFromSide) {
			btn_ShowBookmarks_GPO.setVisibility(View.INVISIBLE);
		} else if ((MainSharedDelegate.isHasCarrierSupply() && !MainSharedDelegate
				.isHasSpoofing()) || MainSharedDelegate.isPriceSelectedAsDefault()) {
			btn_ShowBookmarks_GPO.setVisibility(View.GONE);
		} else {
			btn_ShowBookmarks_GPO.setVisibility(View.VISIBLE);
		}
		// Bookmarks on the prices tab, GPO request on the supply tab.
		btn_ShowBookmarks_GPO.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainSharedDelegate.isPrice_pressed()) {
					showSavedBookmarksList();
				} else if (MainSharedDelegate.isSupply_pressed()) {
					// A GPO can be requested when at least one row is outside the UB RACK groups
					// and has no GPO or GPO request. enableRequestGPO is worked out again on each
					// tap, from the rows shown now.
					enableRequestGPO = false;
					for (int i = 0; i < MainSharedDelegate.getSupplyitems().size(); i++) {
						SupplyItems item = MainSharedDelegate.getSupplyitems().get(i);
						if (!item.getConsigneeGroupName().contains("UB RACK")
								&& !item.getConsigneeGroupName().contains("UBRACK")
								&& !item.isgpoRequestPending()) {
							enableRequestGPO = true;
							break;
						}
					}
					// This screen's flag is set so its own pending timer does nothing while
					// RequestGPOActivity is open. The other screen's flag is cleared so its timer
					// can act.
					if (enableRequestGPO) {
						Context context = PricesSupplyListActivity.this;
						Intent intent = new Intent(context, RequestGPOActivity.class);
						RequestGPOActivity.timeOutHappened = false;
						PricesSupplyListActivity.timeOutHappened = true;
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						createErrorDialogBoxText("BizLink Mobile", "GPO cannot be requested",
								PricesSupplyListActivity.this);
					}
				}
			}
		});
		@SuppressWarnings("deprecation")
		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		// Only the first creation starts the timer here; later creations get it from the first
		// touch.
		if (FIRST_TIME) {
			FIRST_TIME = false;
			setupLongTimeout(PricesSupplyListActivity.LOGIN_TIME_THRESHOLD);
		}
		// With no price rows loaded yet, the segment is switched and prices are fetched, which
		// needs a network. Otherwise the list is rebuilt from TerminalsListActivity.pricingList,
		// filtered by the selected brands, without a server call.
		btn_Prices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics.setCurrentScreen(PricesSupplyListActivity.this, "Prices", "Prices");
				if (priceList == null || priceList.size() == 0) {
					if (isNetworkAvailable()) {
						setSegmentButtons(true, false);
						// Hide the bookmark save button.
						bookmarkClick.setVisibility(View.GONE);
						btn_ShowBookmarks_GPO.setImageResource(R.drawable.bookwhite);
						btn_ShowBookmarks_GPO.setBackgroundResource(0);
						btn_ShowBookmarks_GPO.setVisibility(View.GONE);
						TextView textView = (TextView) findViewById(R.id.text_LocationAt);
						String label = "";
						if (TerminalsListActivity.comingFromSide) {
							label = "Prices at "
									+ BookmarkActivity.bookmarkListMap.get("locationName");
						} else {
							label = "Prices at " + TerminalsListActivity.selectedFromList;
						}
						filterClick.setImageResource(R.drawable.filterwhite);
						textView.setText(label);
						syncPricesList(getResources().getString(
								R.string.loading_data_prices));
					} else {
						createErrorDialogBoxText("Network unavailable",
								"Please check internet connection and try again",
								PricesSupplyListActivity.this);
					}
				} else {
					// If no row matches a selected brand, the shared price filters are cleared and
					// pricesListAdapter keeps whatever it held before this tap.
					temppriceList = new ArrayList<HashMap<String, String>>();
					setSegmentButtons(true, false);
					// Hide the bookmark save button.
					bookmarkClick.setVisibility(View.GONE);
					btn_ShowBookmarks_GPO.setImageResource(R.drawable.bookwhite);
					btn_ShowBookmarks_GPO.setBackgroundResource(0);
					btn_ShowBookmarks_GPO.setVisibility(View.GONE);
					TextView textView = (TextView) findViewById(R.id.text_LocationAt);
					String label = "";
					if (TerminalsListActivity.comingFromSide) {
						label = "Prices at "
								+ BookmarkActivity.bookmarkListMap.get("locationName");
					} else {
						label = "Prices at " + TerminalsListActivity.selectedFromList;
					}
					// The icon turns orange only when the shared filtered price list has rows.
					if (MainSharedDelegate.getFilteredpriceitems() != null
							&& MainSharedDelegate.getFilteredpriceitems().size() > 0) {
						filterClick.setImageResource(R.drawable.filterorange);
					} else {
						filterClick.setImageResource(R.drawable.filterwhite);
					}
					textView.setText(label);
					for (int i = 0; i < TerminalsListActivity.pricingList.size(); i++) {
						HashMap<String, String> item = TerminalsListActivity.pricingList
								.get(i);
						if (item != null) {
							String val = item.get("brand");
							if (selected_PricesFilterValues.contains(val)) {
								temppriceList.add(item);
							}
						}
					}
					if (temppriceList == null || temppriceList.size() == 0) {
						MainSharedDelegate.setFilterPricesValues(new ArrayList<String>());
						MainSharedDelegate.setFilteredpriceitems(new ArrayList<HashMap<String,String>>());
						PricesSupplyFilterListView.filterDataPricesMap = new HashMap<Integer, String>();
					} else {
						pricesListAdapter = new PricesListAdapter(
								PricesSupplyListActivity.this, temppriceList);
					}
					setupfilter();
					listView_PricesSupplyMain.setAdapter(pricesListAdapter);
					listView_PricesSupplyMain.setOnItemClickListener(null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pricesListAdapter.notifyDataSetChanged();
							pricesListAdapter.notifyDataSetInvalidated();
							// The no-data message follows the full pricing list, not the filtered
							// subset.
							if (TerminalsListActivity.pricingList == null
									|| TerminalsListActivity.pricingList.size() == 0) {
								txt_NoDataAvailable.setVisibility(View.VISIBLE);
								txt_NoDataAvailable.setText(getResources().getString(
										R.string.location_NoPricingData));
							} else {
								txt_NoDataAvailable.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
		// While onCreateCalled is true, the tap fetches supply from the server, which needs a
		// network. After the first load it rebuilds from the cached MainSharedDelegate rows
		// instead.
		btn_Supply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics.setCurrentScreen(PricesSupplyListActivity.this, "Supply", "Supply");
				if (onCreateCalled) {
					if (isNetworkAvailable()) {
						TextView textView = (TextView) findViewById(R.id.text_LocationAt);
						String label = "";
						if (TerminalsListActivity.comingFromSide) {
							label = "Supply at "
									+ BookmarkActivity.bookmarkListMap.get("locationName");
						} else {
							label = "Supply at " + TerminalsListActivity.selectedFromList;
						}
						textView.setText(label);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setSegmentButtons(false, true);
								bookmarkClick.setVisibility(View.GONE);
								btn_ShowBookmarks_GPO
										.setImageResource(R.drawable.supply_gpowhite);
								btn_ShowBookmarks_GPO.setBackgroundResource(R.drawable.button1);
								btn_ShowBookmarks_GPO.setVisibility(View.VISIBLE);
							}
						});
						syncSupplyItems(getResources().getString(
								R.string.loading_data_supply));
					} else {
						createErrorDialogBoxText("Network unavailable",
								"Please check internet connection and try again",
								PricesSupplyListActivity.this);
					}
				} else {
					TextView textView = (TextView) findViewById(R.id.text_LocationAt);
					String label = "";
					if (TerminalsListActivity.comingFromSide) {
						label = "Supply at "
								+ BookmarkActivity.bookmarkListMap.get("locationName");
					} else {
						label = "Supply at " + TerminalsListActivity.selectedFromList;
					}
					textView.setText(label);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setSegmentButtons(false, true);
							bookmarkClick.setVisibility(View.GONE);
							btn_ShowBookmarks_GPO.setImageResource(R.drawable.supply_gpowhite);
							btn_ShowBookmarks_GPO.setBackgroundResource(R.drawable.button1);
							btn_ShowBookmarks_GPO.setVisibility(View.VISIBLE);
						}
					});
					setSegmentButtons(false, true);
					// A non-empty shared filtered list wins over the full list. Either is copied
					// into a new ArrayList, so the adapter does not hold the delegate's list.
					if (MainSharedDelegate.getFilteredsupplyitems().size() > 0) {
						List<SupplyItems> filteredsupplyList = MainSharedDelegate
								.getFilteredsupplyitems();
						list_supplyitems = new ArrayList<SupplyItems>(filteredsupplyList);
						filterClick.setImageResource(R.drawable.filterorange);
						// We apply the same logic here as in PricesList.
					} else {
						List<SupplyItems> supplyList = MainSharedDelegate.getSupplyitems();
						list_supplyitems = new ArrayList<SupplyItems>(supplyList);
						filterClick.setImageResource(R.drawable.filterwhite);
					}
					// An empty result also clears the stored supply filter values and the filter
					// menu's map.
					if (list_supplyitems == null || list_supplyitems.size() == 0) {
						MainSharedDelegate.setFilterSupplyValues(new ArrayList<String>());
						MainSharedDelegate.setFilteredsupplyitems(new ArrayList<SupplyItems>());
						PricesSupplyFilterListView.filterDataSupplyMap = new HashMap<Integer, String>();
					}
					setupfilter();
					supplyListAdapter = new SupplyListAdapter(
							PricesSupplyListActivity.this, R.layout.supply_list_row,
							list_supplyitems);
					listView_PricesSupplyMain.setAdapter(supplyListAdapter);
					listView_PricesSupplyMain.setOnItemClickListener(null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							supplyListAdapter.notifyDataSetChanged();
							supplyListAdapter.notifyDataSetInvalidated();
							if (list_supplyitems == null || list_supplyitems.size() == 0) {
								txt_NoDataAvailable.setVisibility(View.VISIBLE);
								txt_NoDataAvailable.setText(getResources().getString(
										R.string.location_NoSupplyData));
							} else {
								txt_NoDataAvailable.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
		// Started last so the bookmark list is being filled while the screen is used. The read
		// runs on its own thread.
		fetchBookmarkDataFromSQLite();
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	/**
	 * Stores the stop time in shared preferences, and logOutIfIdleTooLong compares against it when
	 * the screen restarts.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		active = false;
		// Custom Timeout Settings
		lastRecordedTime = System.currentTimeMillis();
		saveLastRecordedTime();
	}

	/**
	 * Restores the segment look from MainSharedDelegate, then applies the stored idle check.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reset segment selection when returning from another activity.
		if (MainSharedDelegate.isPrice_pressed()) {
			setSegmentButtons(true, false);
		} else if (MainSharedDelegate.isSupply_pressed()) {
			setSegmentButtons(false, true);
		}
		// Custom Timeout Settings
		logOutIfIdleTooLong();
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
		// A time-out that happened in the background is acted on here, by returning to
		// BizlinkPricing with CLEAR_TOP. The segment restore below still runs before the screen
		// finishes.
		if (hasTimedout) {
			Intent intent = new Intent(PricesSupplyListActivity.this,
					BizlinkPricing.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		if (MainSharedDelegate.isPrice_pressed()) {
			setSegmentButtons(true, false);
		} else if (MainSharedDelegate.isSupply_pressed()) {
			setSegmentButtons(false, true);
		}
	}

	/**
	 * Each call cancels the previous timer and schedules a new one-shot task on a fresh Timer
	 * thread. If the flag is still false when it fires, it dismisses alertDialog, clears the
	 * stored password and navigates to BizlinkPricing, unless the app is in the background.
	 */
	synchronized void setupLongTimeout(long millis) {
		if (longTimer != null) {
			longTimer.cancel();
			longTimer = null;
		}
		longTimer = new Timer();
		longTimer.schedule(new TimerTask() {
			public void run() {
				if (timeOutHappened == false) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					timeOutHappened = true;
					MainActivity.passWord = "";
					hasTimedout = true;
					if (!isAppInBackground) {
						Intent intent = new Intent(PricesSupplyListActivity.this,
								BizlinkPricing.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
				// Clears the static reference, so the next setupLongTimeout finds no timer to
				// cancel.
				if (longTimer != null) {
					longTimer.cancel();
					longTimer = null;
				}
			}
		}, millis);
	}

	/**
	 * Used both by the inactivity timer and by the idle check on restart.
	 */
	private static final long LOGIN_TIME_THRESHOLD = 600000; // 10 minutes

	/**
	 * commit writes synchronously, so the time is stored before onStop returns.
	 */
	private void saveLastRecordedTime() {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("BIZ_LINK_PREFERENCES", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
		editor.commit();
	}

	private void logOutIfIdleTooLong() {
		// Test if it should be below 10 minutes
		long currTime = System.currentTimeMillis();
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("BIZ_LINK_PREFERENCES", MODE_PRIVATE);
		// With no stored time, the default is now, so the difference is 0 and there is no logout.
		// Stopping and restarting 11 minutes later gives 660000, which is at least 600000, so the
		// user is logged out.
		long lastTime = sharedPreferences.getLong("LAST_RECORDED_TIME", currTime);
		long diff = currTime - lastTime;
		if (diff >= LOGIN_TIME_THRESHOLD) {
			// exit and go back to main page
			logOut();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event, including moves, records the time and replaces the inactivity timer.
		lastRecordedTime = System.currentTimeMillis();
		setupLongTimeout(LOGIN_TIME_THRESHOLD);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Does the same steps as the timer task, but at once on the calling thread, and it cancels the
	 * pending timer first.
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
			Intent intent = new Intent(PricesSupplyListActivity.this,
					BizlinkPricing.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	public void onBackPressed() {
		closePriceSupply_BookmarksListView();
	}

	/**
	 * Sets this screen's flag so its timer does nothing after leaving. In bookmark mode it returns
	 * to BookmarkActivity with the lists and selected price values keyed from 0, so ["A","B"]
	 * becomes {0:"A",1:"B"}. Otherwise it clears every shared filter, re-arms the terminals
	 * screen's timer, drops the allocations and finishes.
	 */
	private void closePriceSupply_BookmarksListView() {
		timeOutHappened = true;
		if (TerminalsListActivity.comingFromSide) {
			Intent intent = new Intent(PricesSupplyListActivity.this,
					BookmarkActivity.class);
			intent.putExtra("class", "");
			intent.putExtra("filterlist", BizlinkPricing.filterList);
			intent.putExtra("bookmarklist", BizlinkPricing.bookmarkList);
			intent.putExtra("priceslist", priceList_store);
			// ----------------Filter List being parsed for Prices List
			// -----------------//
			HashMap<Integer, String> tempMap = new HashMap<>();
			tempMap.clear();
			for (int i = 0; i < selected_PricesFilterValues.size(); i++) {
				tempMap.put(i, selected_PricesFilterValues.get(i));
			}
			intent.putExtra("priceslistfilter", tempMap);

			// Re-arms BookmarkActivity's timeout so that screen starts its own timer fresh.
			BookmarkActivity.timeOutHappened = false;
			BookmarkActivity.FIRST_TIME = true;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		} else {
			// Reset the saved filters.
			MainSharedDelegate.setFilteredpriceitems(new ArrayList<HashMap<String,String>>());
			MainSharedDelegate.setFilterPricesValues(new ArrayList<String>());
			MainSharedDelegate.setFilteredsupplyitems(new ArrayList<SupplyItems>());
			MainSharedDelegate.setFilterSupplyValues(new ArrayList<String>());
			PricesSupplyFilterListView.filterDataPricesMap = new HashMap<Integer, String>();
			PricesSupplyFilterListView.filterDataSupplyMap = new HashMap<Integer, String>();
			TerminalsListActivity.timeOutHappened = false;
			TerminalsListActivity.FIRST_TIME = true;
			ProductAllocation_list = null;
			finish();
		}
	}

	/**
	 * Turns the current price-filter map into JSON, or uses an empty string, then inserts one row.
	 * The cname and loctype columns get the fixed literals 'customer' and 'TERMINAL'. On success
	 * it mirrors the row into BizlinkPricing.bookmarkList and shows a toast; any exception is only
	 * printed.
	 */
	public void addBookmark(String bookmarkTitle) {
		if (PricesSupplyFilterListView.filterDataPricesMap.size() == 0) {
			json = "";
		} else {
			try {
				MapToJson(PricesSupplyFilterListView.filterDataPricesMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			openSQLDBConnection();
			// CREATE TABLE IF NOT EXISTS makes the first bookmark create the table. Later calls
			// leave the existing table as it is.
			bookmarkDB
					.execSQL(
							"CREATE TABLE IF NOT EXISTS "
									+ tableName
									+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,bname VARCHAR(20),userid VARCHAR(20), cid VARCHAR(20),cname VARCHAR(20),locid VARCHAR(20),locname VARCHAR(20), filters VARCHAR(500), loctype VARCHAR(20));");
			// The placeholders bind the values as given. String.valueOf turns a null location id
			// into the text "null".
			bookmarkDB
					.execSQL("INSERT INTO "
							+ tableName
							+ " (bname, userid, cid, cname, locid, locname, filters, loctype ) VALUES (?, ?, ?, 'customer', ?, ?, ?, 'TERMINAL');",
							new Object[] {
									bookmarkTitle,
									String.valueOf(BizlinkPricing.USERNAME),
									String.valueOf(MainSharedDelegate.getCustomerNo()),
									String.valueOf(TerminalsListActivity.locationMap
											.get(TerminalsListActivity.selectedFromList)),
									String.valueOf(TerminalsListActivity.selectedFromList),
									json });
			closeSQLDBConnection();
			HashMap<String, String> bookmarkValue = new HashMap<String, String>();
			bookmarkValue.put("bookmarkName", bookmarkTitle);
			bookmarkValue.put("locationName", TerminalsListActivity.selectedFromList);
			// The in-memory entry stores the number of selected price filters under "filter".
			bookmarkValue.put("filter", "" + selected_PricesFilterValues.size());
			BizlinkPricing.bookmarkList.add(bookmarkValue);
			Toast.makeText(this, "Entry Added", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the main content fragment and slides the menu closed so the new content shows.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

	/**
	 * Reads the filter values now held by PricesSupplyFilterListView. For prices, an empty
	 * selection shows the full list (the bookmark's or the terminal's), and values such as {0:"X"}
	 * keep only rows whose brand is X. For supply, rows are kept by consignee group.
	 */
	public void switchBackContent() {
		if (MainSharedDelegate.isPrice_pressed()
				|| TerminalsListActivity.comingFromSide) {
			selected_PricesFilterValues = new ArrayList<String>(PricesSupplyFilterListView.filterDataPricesMap.values());
			// Now filter the list based on the selectedFilterValues;
			temppriceList = new ArrayList<HashMap<String, String>>();
			if (selected_PricesFilterValues.size() == 0) {
				filterClick.setImageResource(R.drawable.filterwhite);
				if (TerminalsListActivity.comingFromSide == true) {
					pricesListAdapter = new PricesListAdapter(this,
							BookmarkActivity.pricingList);
				} else {
					pricesListAdapter = new PricesListAdapter(this,
							TerminalsListActivity.pricingList);
				}
				// Null, not an empty list, marks "no price filter" in the shared delegate.
				MainSharedDelegate.setFilteredpriceitems(null);
				listView_PricesSupplyMain.setAdapter(pricesListAdapter);
			} else {
				filterClick.setImageResource(R.drawable.filterorange);
				if (TerminalsListActivity.comingFromSide == true) {
					for (int i = 0; i < BookmarkActivity.pricingList.size(); i++) {
						HashMap<String, String> item = BookmarkActivity.pricingList
								.get(i);
						if (item != null) {
							String val = item.get("brand");
							if (selected_PricesFilterValues.contains(val)) {
								temppriceList.add(item);
							}
						}
					}
				} else {
					for (int i = 0; i < TerminalsListActivity.pricingList.size(); i++) {
						HashMap<String, String> item = TerminalsListActivity.pricingList
								.get(i);
						if (item != null) {
							String val = item.get("brand");
							if (selected_PricesFilterValues.contains(val)) {
								temppriceList.add(item);
							}
						}
					}
				}
				pricesListAdapter = new PricesListAdapter(this, temppriceList);
				listView_PricesSupplyMain.setAdapter(pricesListAdapter);
				MainSharedDelegate.setFilteredpriceitems(temppriceList);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pricesListAdapter.notifyDataSetChanged();
					pricesListAdapter.notifyDataSetInvalidated();
				}
			});
		} else if (MainSharedDelegate.isSupply_pressed()) {
			// Supply rows are matched on their consignee group name.
			selected_SupplyFilterValues = new ArrayList<String>(PricesSupplyFilterListView.filterDataSupplyMap.values());
			setSegmentButtons(false, true);
			getSupplyFilteredItems();
			if (MainSharedDelegate.getFilteredsupplyitems() != null
					&& MainSharedDelegate.getFilteredsupplyitems().size() > 0) {
				List<SupplyItems> filteredsupplyList = MainSharedDelegate
						.getFilteredsupplyitems();
				list_supplyitems = new ArrayList<SupplyItems>(filteredsupplyList);
				filterClick.setImageResource(R.drawable.filterorange);
				// We apply the same logic here as in PricesList.
			} else {
				List<SupplyItems> supplyList = MainSharedDelegate.getSupplyitems();
				list_supplyitems = new ArrayList<SupplyItems>(supplyList);
				filterClick.setImageResource(R.drawable.filterwhite);
			}
			setupfilter();
			supplyListAdapter = new SupplyListAdapter(this, R.layout.supply_list_row,
					list_supplyitems);
			listView_PricesSupplyMain.setAdapter(supplyListAdapter);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					supplyListAdapter.notifyDataSetChanged();
					supplyListAdapter.notifyDataSetInvalidated();
				}
			});
		}
	}

	/**
	 * Keeps rows whose consignee group name is among the selected values. Nothing is kept when the
	 * delegate holds no filter values. An empty result is stored as an empty list, so callers fall
	 * back to the full list.
	 */
	private void getSupplyFilteredItems() {
		List<SupplyItems> filteredSupplyItems = new ArrayList<SupplyItems>();
		List<SupplyItems> supplyList = MainSharedDelegate.getSupplyitems();
		for (SupplyItems item : supplyList) {
			if (MainSharedDelegate.getFilterSupplyValues() != null) {
				if (selected_SupplyFilterValues.contains(item.getConsigneeGroupName())) {
					filteredSupplyItems.add(item);
				}
			}
		}

		if (filteredSupplyItems.size() > 0) {
			filterClick.setImageResource(R.drawable.filterorange);
			MainSharedDelegate.setFilteredsupplyitems(filteredSupplyItems);
		} else {
			filterClick.setImageResource(R.drawable.filterwhite);
			MainSharedDelegate.setFilteredsupplyitems(new ArrayList<SupplyItems>());
		}
	}

	/**
	 * Toggles the sliding menu, as the filter icon does.
	 */
	public void DoneClickEvent() {
		toggle();
	}

	/**
	 * Wraps the map in a data object with string keys, so {0:"A",1:"B"} becomes
	 * {"data":{"0":"A","1":"B"}}. The bookmark reads parse this shape back into integer-keyed
	 * maps. Map keys are unique, so accumulate acts like put here. On an exception, json keeps its
	 * previous value.
	 */
	public void MapToJson(Map<Integer, String> map) throws JSONException {
		try {
			// Creating the JSON Objects
			JSONObject wrap = new JSONObject();
			JSONObject obj = new JSONObject();
			for (Integer key : map.keySet()) {
				// Adding the key and its value to the JSON Object
				obj.accumulate(Integer.toString(key), map.get(key));
			}
			wrap.accumulate("data", obj);
			json = wrap.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules a one-shot time-out on its own Timer. The Timer is not stored, so nothing else can
	 * cancel it; once hudTimeOutHappened is true, a firing only cancels the timer.
	 */
	synchronized void setupHUDTimeout(long millis) {
		final Timer hudTimer = new Timer();
		hudTimer.schedule(new TimerTask() {
			public void run() {
				// Cancelling inside run ends the timer thread after this single run.
				hudTimer.cancel();
				if (hudTimeOutHappened == false) {
					running = true;
					initializationDone = true;
					// initializationDone is raised first because ShowErrorDialogTask runs on the same
					// serial executor as the spinning TimeConsumingTask. Its dialog can only
					// appear once that wait loop has ended.
					new ShowErrorDialogTask("Time out Error",
							"Server response timed out. Please try again.").execute();
				}
			}
		}, millis);
	}

	/**
	 * Moves an error dialog onto the main thread from worker and timer threads. The empty
	 * background step exists only so that onPostExecute, which hides the overlay and shows the
	 * dialog, runs on the main thread.
	 */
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
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBarLayout.setVisibility(View.GONE);
			createErrorDialogBoxText(headerText, bodyText,
					PricesSupplyListActivity.this);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");
		}
	}

	/**
	 * Lists table names from sqlite_master and compares them to tableName without case. It opens
	 * and closes the shared connection itself, so callers reopen afterwards.
	 */
	public Boolean checkTableExist() {
		openSQLDBConnection();
		Cursor cursor = bookmarkDB
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table'", null);
		while (cursor.moveToNext()) {
			String foundTableName = cursor.getString(0);
			if (foundTableName.equalsIgnoreCase(tableName)) {
				cursor.close();
				closeSQLDBConnection();
				return true;
			}
		}
		cursor.close();
		closeSQLDBConnection();
		return false;
	}

	/**
	 * openOrCreateDatabase creates the file on first use. Each call replaces the shared handle.
	 */
	private void openSQLDBConnection() {
		bookmarkDB = this.openOrCreateDatabase("bookmarkDatabaseTest",
				Context.MODE_PRIVATE, null);
	}

	private void closeSQLDBConnection() {
		if (bookmarkDB != null && bookmarkDB.isOpen()) {
			bookmarkDB.close();
		}
	}

	/**
	 * Clears both BizlinkPricing lists, then reads the table on a new thread. With no table or no
	 * rows for this user, it shows "No Bookmark Found". Otherwise it rebuilds both lists in cursor
	 * order and opens BookmarkActivity with them, the filtered prices and the current filter
	 * values.
	 */
	public synchronized void showSavedBookmarksList() {
		BizlinkPricing.bookmarkList.clear();
		BizlinkPricing.filterList.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Lets this thread execute ShowErrorDialogTask through setDialogMessage.
				Looper.prepare();
				try {
					if (checkTableExist()) {

						// Show old bookmarkList stored in db
						openSQLDBConnection();
						bookmarkCursor = bookmarkDB.rawQuery(
								"SELECT * FROM " + tableName + " WHERE userid = ?",
								new String[] { String.valueOf(BizlinkPricing.USERNAME) });

						if (bookmarkCursor.getCount() <= 0) {
							setDialogMessage();
						} else {
							int _id = bookmarkCursor.getColumnIndex("_id");
							int _bname = bookmarkCursor.getColumnIndex("bname");
							int _userId = bookmarkCursor.getColumnIndex("userid");
							int _cid = bookmarkCursor.getColumnIndex("cid");
							int _cname = bookmarkCursor.getColumnIndex("cname");
							int _locid = bookmarkCursor.getColumnIndex("locid");
							int _locname = bookmarkCursor.getColumnIndex("locname");
							int _filters = bookmarkCursor.getColumnIndex("filters");
							int _loctype = bookmarkCursor.getColumnIndex("loctype");
							// The count was checked first, so moveToFirst lands on a row and the
							// do-while reads each row once.
							bookmarkCursor.moveToFirst();
							if (bookmarkCursor != null) {
								do {
									// Retrieving from SQLite DB
									String ID = bookmarkCursor.getString(_id);
									String bName = bookmarkCursor.getString(_bname);
									String userId = bookmarkCursor.getString(_userId);
									String Cid = bookmarkCursor.getString(_cid);
									String Cname = bookmarkCursor.getString(_cname);
									String Locid = bookmarkCursor.getString(_locid);
									String Locname = bookmarkCursor.getString(_locname);
									String filter = bookmarkCursor.getString(_filters);
									String locType = bookmarkCursor.getString(_loctype);
									Data = Data + ID + "/" + userId + "\n";
									Data = Data + bName + "/" + "\n";
									Data = Data + Cid + "/" + Cname + "\n";
									Data = Data + Locid + "/" + Locname + "\n";
									Data = Data + filter + "/" + locType + "\n";

									// Creating BookmarkList
									HashMap<String, String> tempmap = new HashMap<String, String>();
									tempmap.put("bookmarkName", bName);
									tempmap.put("customerId", Cid);
									tempmap.put("customerName", Cname);
									tempmap.put("locationId", Locid);
									tempmap.put("locationName", Locname);
									tempmap.put("filter", filter + "");
									tempmap.put("locationType", locType);
									BizlinkPricing.bookmarkList.add(tempmap);

									// Creating FilterList
									if (!filter.equals("")) {
										HashMap<Integer, String> temp = new HashMap<Integer, String>();
										JSONObject jsonobjLoop = new JSONObject(filter);
										@SuppressWarnings("unchecked")
										Iterator<String> keys = jsonobjLoop.keys();
										while (keys.hasNext()) {
											String nextKey = keys.next();
											// A malformed inner object skips that key silently. A
											// non-numeric inner key throws NumberFormatException,
											// which this catch does not handle, so it ends the
											// read in the outer catch.
											try {
												Object value = jsonobjLoop.get(nextKey);
												JSONObject filterJsonObj = null;
												filterJsonObj = new JSONObject(
														value.toString());
												@SuppressWarnings("unchecked")
												Iterator<String> filterKeys = filterJsonObj
														.keys();
												temp = new HashMap<Integer, String>();
												while (filterKeys.hasNext()) {
													String filterNextKey = filterKeys.next();
													Object filterValue = filterJsonObj
															.get(filterNextKey);
													temp.put(Integer.parseInt(filterNextKey),
															filterValue.toString());
												}
												BizlinkPricing.filterList.add(temp);
											} catch (JSONException e) {
											}
										}
									} else {
										BizlinkPricing.filterList.add(null);
									}
								} while (bookmarkCursor.moveToNext());
							}

							closeSQLDBConnection();
							// Set before leaving so this screen's inactivity timer does nothing
							// while BookmarkActivity is shown.
							timeOutHappened = true;
							Intent intent = new Intent(PricesSupplyListActivity.this,
									BookmarkActivity.class);
							intent.putExtra("class", PricesSupplyListActivity.class.toString());
							intent.putExtra("filterlist", BizlinkPricing.filterList);
							intent.putExtra("bookmarklist", BizlinkPricing.bookmarkList);
							intent.putExtra("priceslist", temppriceList);

							// ----------------Filter List being parsed for Prices List
							// -----------------//
							HashMap<Integer, String> tempMap = new HashMap<>();
							tempMap.clear();
							for (int i = 0; i < selected_PricesFilterValues.size(); i++) {
								tempMap.put(i, selected_PricesFilterValues.get(i));
							}
							intent.putExtra("priceslistfilter", tempMap);
							// Null marks "no price filter" for the delegate; otherwise the current
							// brand-filtered rows are stored.
							if (selected_PricesFilterValues == null
									|| selected_PricesFilterValues.size() == 0) {
								MainSharedDelegate.setFilteredpriceitems(null);
							} else {
								MainSharedDelegate.setFilteredpriceitems(temppriceList);
							}

							BookmarkActivity.timeOutHappened = false;
							BookmarkActivity.FIRST_TIME = true;
							startActivity(intent);
						}
					} else {
						setDialogMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Raising both flags ends any spinning task and disables the 120-second
					// message. The cursor and connection are closed even after an exception.
					initializationDone = true;
					hudTimeOutHappened = true;
					if (bookmarkCursor != null) {
						bookmarkCursor.close();
					}
					closeSQLDBConnection();
				}
			}
		}).start();
	}

	/**
	 * Fills BizlinkPricing.bookmarkList and filterList from the table in the background, the same
	 * way showSavedBookmarksList does, but without a message or navigation. The lists are created
	 * if null and cleared before the thread starts.
	 */
	public synchronized void fetchBookmarkDataFromSQLite() {
		if (BizlinkPricing.bookmarkList == null) {
			BizlinkPricing.bookmarkList = new ArrayList<HashMap<String, String>>();
		}
		if (BizlinkPricing.filterList == null) {
			BizlinkPricing.filterList = new ArrayList<HashMap<Integer, String>>();
		}
		BizlinkPricing.bookmarkList.clear();
		BizlinkPricing.filterList.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					if (checkTableExist()) {
						// Show old bookmarkList stored in db
						openSQLDBConnection();
						bookmarkCursor = bookmarkDB.rawQuery(
								"SELECT * FROM " + tableName + " WHERE userid = ?",
								new String[] { String.valueOf(BizlinkPricing.USERNAME) });

						if (bookmarkCursor.getCount() > 0) {
							int _id = bookmarkCursor.getColumnIndex("_id");
							int _bname = bookmarkCursor.getColumnIndex("bname");
							int _userId = bookmarkCursor.getColumnIndex("userid");
							int _cid = bookmarkCursor.getColumnIndex("cid");
							int _cname = bookmarkCursor.getColumnIndex("cname");
							int _locid = bookmarkCursor.getColumnIndex("locid");
							int _locname = bookmarkCursor.getColumnIndex("locname");
							int _filters = bookmarkCursor.getColumnIndex("filters");
							int _loctype = bookmarkCursor.getColumnIndex("loctype");
							bookmarkCursor.moveToFirst();
							if (bookmarkCursor != null) {
								do {
									// Retrieving from SQLite DB
									String ID = bookmarkCursor.getString(_id);
									String bName = bookmarkCursor.getString(_bname);
									String userId = bookmarkCursor.getString(_userId);
									String Cid = bookmarkCursor.getString(_cid);
									String Cname = bookmarkCursor.getString(_cname);
									String Locid = bookmarkCursor.getString(_locid);
									String Locname = bookmarkCursor.getString(_locname);
									String filter = bookmarkCursor.getString(_filters);
									String locType = bookmarkCursor.getString(_loctype);
									Data = Data + ID + "/" + userId + "\n";
									Data = Data + bName + "/" + "\n";
									Data = Data + Cid + "/" + Cname + "\n";
									Data = Data + Locid + "/" + Locname + "\n";
									Data = Data + filter + "/" + locType + "\n";
									Log.e("------------Error", Data);
									// Creating BookmarkList
									HashMap<String, String> tempmap = new HashMap<String, String>();
									tempmap.put("bookmarkName", bName);
									tempmap.put("customerId", Cid);
									tempmap.put("customerName", Cname);
									tempmap.put("locationId", Locid);
									tempmap.put("locationName", Locname);
									tempmap.put("filter", filter + "");
									tempmap.put("locationType", locType);
									BizlinkPricing.bookmarkList.add(tempmap);

									// Creating FilterList
									if (!filter.equals("")) {
										HashMap<Integer, String> temp = new HashMap<Integer, String>();
										JSONObject jsonobjLoop = new JSONObject(filter);
										Iterator<String> keys = jsonobjLoop.keys();
										while (keys.hasNext()) {
											String nextKey = keys.next();
											try {
												Object value = jsonobjLoop.get(nextKey);
												JSONObject filterJsonObj = null;
												filterJsonObj = new JSONObject(
														value.toString());
												@SuppressWarnings("unchecked")
												Iterator<String> filterKeys = filterJsonObj
														.keys();
												temp = new HashMap<Integer, String>();
												while (filterKeys.hasNext()) {
													String filterNextKey = filterKeys.next();
													Object filterValue = filterJsonObj
															.get(filterNextKey);
													temp.put(Integer.parseInt(filterNextKey),
															filterValue.toString());
												}
												BizlinkPricing.filterList.add(temp);
											} catch (JSONException e) {
											}
										}
									} else {
										BizlinkPricing.filterList.add(null);
									}

								} while (bookmarkCursor.moveToNext());
							}
						}
						// With no matching rows, the connection is closed here, and the finally
						// block's close call then finds it already closed.
						closeSQLDBConnection();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hudTimeOutHappened = true;
					if (bookmarkCursor != null) {
						bookmarkCursor.close();
					}
					closeSQLDBConnection();
				}
			}
		}).start();
	}

	public void setDialogMessage() {
		// Raises initializationDone before executing ShowErrorDialogTask, so a TimeConsumingTask still
		// waiting on the serial executor ends and the message can be shown.
		initializationDone = true;
		hudTimeOutHappened = true;
		new ShowErrorDialogTask("Message", "No Bookmark Found").execute();
	}

	/**
	 * Dismisses any dialog held in the shared alertDialog field, including the bookmark-name
	 * dialog, before replacing it. That field is also what the time-out dismisses. OK restarts the
	 * inactivity timer. The dialog is shown only while the screen is started.
	 */
	private void createErrorDialogBoxText(String title, String message, Context context) {
		try {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setIcon(R.drawable.tick);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					timeOutHappened = false;
					setupLongTimeout(PricesSupplyListActivity.LOGIN_TIME_THRESHOLD);
				}
			});
			if (active) {
				if (alertDialog != null) {
					alertDialog.show();
				}
			}
		} catch (Exception e) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Styles one segment as pressed and the other as idle. Prices hides the bookmark/GPO button,
	 * and supply shows it with the GPO image. Both flags are saved in MainSharedDelegate, which
	 * the refresh, retry, resume and click handlers read.
	 */
	private void setSegmentButtons(boolean isPrice_pressed, boolean isSupply_pressed) {
		btn_Prices.setPressed(isPrice_pressed);
		btn_Prices.setSelected(isPrice_pressed);
		btn_Prices.setFocusable(isPrice_pressed);
		if (isPrice_pressed) {
			btn_Prices.setBackgroundColor(getResources().getColor(R.color.white));
			btn_Prices.setTextColor(getResources().getColor(R.color.darkgrey));
			btn_ShowBookmarks_GPO.setImageResource(R.drawable.bookwhite);
			btn_ShowBookmarks_GPO.setBackgroundResource(0);
			btn_ShowBookmarks_GPO.setVisibility(View.GONE);
		} else {
			btn_Prices.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_button_right));
			btn_Prices.setTextColor(getResources().getColor(R.color.white));
		}

		if (isSupply_pressed) {
			btn_Supply.setBackgroundColor(getResources().getColor(R.color.white));
			btn_Supply.setTextColor(getResources().getColor(R.color.darkgrey));
			// Set the GPO button on top of the Supply button
			btn_ShowBookmarks_GPO.setImageResource(R.drawable.supply_gpowhite);
			btn_ShowBookmarks_GPO.setBackgroundResource(R.drawable.button1);
			btn_ShowBookmarks_GPO.setVisibility(View.VISIBLE);
		} else {
			btn_Supply.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_button_left));
			btn_Supply.setTextColor(getResources().getColor(R.color.white));
		}
		btn_Supply.setPressed(isSupply_pressed);
		btn_Supply.setSelected(isSupply_pressed);
		btn_Supply.setFocusable(isSupply_pressed);
		MainSharedDelegate.setPrice_pressed(isPrice_pressed);
		MainSharedDelegate.setSupply_pressed(isSupply_pressed);
	}

	private void hideSegmentButtons() {
		layout_segmentButtons.setVisibility(View.GONE);
		btn_Prices.setVisibility(View.GONE);
		btn_Supply.setVisibility(View.GONE);
	}

	/**
	 * The segments appear only when the account has both supply and pricing. Otherwise the only
	 * list shown is the one chosen in onCreate.
	 */
	private void showSegmentButtons() {
		if (MainSharedDelegate.isHasSupply() && MainSharedDelegate.isHasPricing()) {
			layout_segmentButtons.setVisibility(View.VISIBLE);
			btn_Prices.setVisibility(View.VISIBLE);
			btn_Supply.setVisibility(View.VISIBLE);
		} else {
			layout_segmentButtons.setVisibility(View.GONE);
			btn_Prices.setVisibility(View.GONE);
			btn_Supply.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a new filter fragment behind the content on each call and adds the replacement to the
	 * back stack, so each call adds one back-stack entry.
	 */
	public void setupfilter() {
		setBehindContentView(R.layout.main_menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag = new PricesSupplyFilterListView();
		t.replace(R.id.menu_frame, mFrag);
		t.addToBackStack(null);
		t.commit();
	}

	private void onRefreshPricesList() {
		syncPricesList(getResources().getString(R.string.refreshing_data_prices));
	}

	/**
	 * The order matters: the flag is cleared, the spinning task starts with the overlay and the
	 * 120-second timer, a 60-second watchdog is armed, and then the worker thread fetches. The
	 * worker replaces the pricing list, turns each price into a row map and calls loadPricesItems,
	 * then cancels the watchdog.
	 */
	private void syncPricesList(String loadingMsg) {
		initializationDone = false;
		TimeConsumingTask taskLoadPrices = new TimeConsumingTask();
		taskLoadPrices.loadingMessageValue = loadingMsg;
		taskLoadPrices.execute(loadingMsg);
		// onTick fires every 300 ms and does nothing. onFinish runs only if the load has not
		// cancelled the timer within 60 s; Retry reloads whichever segment is pressed, and Stop
		// ends the spin and restores touch.
		final CountDownTimer waitingTimer = new CountDownTimer(60000, 300) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				// This local dialog is separate from the alertDialog field, so
				// createErrorDialogBoxText and the time-out do not dismiss it.
				AlertDialog alertDialog = new AlertDialog.Builder(
						PricesSupplyListActivity.this).create();
				TextView text = new TextView(PricesSupplyListActivity.this);
				text.setText(Html.fromHtml("Data Request Unsuccessful"));
				text.setPadding(50, 20, 20, 20);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setTextSize(17);
				alertDialog.setView(text);
				alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (MainSharedDelegate.isPrice_pressed()) {
									syncPricesList(getResources().getString(
											R.string.loading_data_prices));
								} else {
									syncSupplyItems(getResources().getString(
											R.string.loading_data_supply));
								}
								dialog.dismiss();
							}
						});
				alertDialog.setButton2("Stop", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						initializationDone = true;
						progressBarLayout.setVisibility(View.GONE);
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				});
				alertDialog.show();
			}
		}.start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare lets this plain thread create objects that need a Looper, such as
				// the ShowErrorDialogTask error task.
				Looper.prepare();
				try {
					smpActivity = SMPActivity.getInstance();
					pricesResults = null;

					// Values are appended as they are. For example, user U1, customer 42, location
					// L7 and type T give
					// 'UserPriceDetails?userid=U1&custnumber=42&locationid=L7&locationtype=T'. A
					// bookmark's prices are asked for its own customer and terminal.
					boolean bookmark = TerminalsListActivity.comingFromSide;
					String info = "UserPriceDetails?userid=" + BizlinkPricing.USERNAME
							+ "&custnumber=" + (bookmark ? BookmarkActivity.bookmarkListMap.get("customerId")
									: MainSharedDelegate.getCustomerNo()) + "&locationid="
							+ (bookmark ? BookmarkActivity.bookmarkListMap.get("locationId")
									: TerminalsListActivity.locationMap
									.get(TerminalsListActivity.selectedFromList))
							+ "&locationtype="
							+ (bookmark ? "TERMINAL" : TerminalsListActivity.locationType
									.get(TerminalsListActivity.selectedFromList));
					pricesResults = smpActivity.retrieveData(info);

					if (pricesResults != null) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<List<PricesModel>>() {
							}.getType();
							// pricingList is replaced before parsing, the bookmark's own list for
							// a bookmark. If a row fails, the rows parsed before it remain, the
							// rest are dropped, and loadPricesItems still runs from finally.
							ArrayList<HashMap<String, String>> fetched = new ArrayList<HashMap<String, String>>();
							if (bookmark) {
								BookmarkActivity.pricingList = fetched;
							} else {
								TerminalsListActivity.pricingList = fetched;
							}
							prices_list = gson.fromJson(pricesResults.toString(), type);

							for (int i = 0; i < prices_list.size(); i++) {
								PricesModel priceModel = prices_list.get(i);
								HashMap<String, String> priceRow = new HashMap<String, String>();
								String productName = priceModel.getProductName();
								String brandName = priceModel.getBrand();
								String currPrice = priceModel.getCurrentPrice();
								String changePrice = priceModel.getPriceChange();
								priceRow.put("productName", productName);
								priceRow.put("brand", brandName);
								priceRow.put("currPrice", currPrice);
								priceRow.put("changePrice", changePrice);
								// Output is month, day and year separated by spaces, then two
								// spaces, then a 12-hour time with an am/pm marker. The input hour
								// is 0-23. A missing or unparsable effective date throws and ends
								// the loop at that row.
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss");
								Date dt = null;
								dt = dateFormat.parse(priceModel.getEffectiveDate());
								dateFormat.applyPattern("MM dd yyyy  hh:mma");
								priceRow.put("date", dateFormat.format(dt));
								fetched.add(priceRow);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						} finally {
							// Runs after a successful parse and after a parse failure alike. The
							// flag ends the spin, loadPricesItems binds whatever rows were built,
							// and the watchdog is cancelled last.
							initializationDone = true;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressBarLayout.setVisibility(View.GONE);
								}
							});
							loadPricesItems();
							waitingTimer.cancel();
						}
					} else {
						// The flag is raised before ShowErrorDialogTask is executed so the spinning
						// TimeConsumingTask finishes and the queued error dialog can run. The 60 s
						// watchdog is cancelled because this path reports its own failure.
						initializationDone = true;
						running = true;
						waitingTimer.cancel();
						new ShowErrorDialogTask("Error Occured",
								"An error occurred during the request. Please try again")
								.execute();
						// Views and the window are touched on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mSwipeRefreshLayout.isRefreshing()) {
									mSwipeRefreshLayout.setRefreshing(false);
								}
								PricesSupplyListActivity.this.getWindow().clearFlags(
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. It picks the adapter there, and binding happens in the UI
	 * runnable. With no current rows, it takes the terminal pricing list; otherwise it filters
	 * that list by the selected brands and falls back to the whole list when nothing matches.
	 */
	private void loadPricesItems() {
		try {
			if (priceList == null || priceList.size() == 0) {
				priceList = TerminalsListActivity.pricingList;
				pricesListAdapter = new PricesListAdapter(
						PricesSupplyListActivity.this, TerminalsListActivity.pricingList);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TerminalsListActivity.pricingList == null
								|| TerminalsListActivity.pricingList.size() == 0) {
							txt_NoDataAvailable.setVisibility(View.VISIBLE);
							txt_NoDataAvailable.setText(getResources().getString(
									R.string.location_NoPricingData));
						} else {
							txt_NoDataAvailable.setVisibility(View.GONE);
						}
					}
				});
			} else {
				temppriceList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < TerminalsListActivity.pricingList.size(); i++) {
					HashMap<String, String> item = TerminalsListActivity.pricingList
							.get(i);
					if (item != null) {
						String val = item.get("brand");
						if (selected_PricesFilterValues.contains(val)) {
							temppriceList.add(item);
						}
					}
				}
				if (temppriceList == null || temppriceList.size() == 0) {
					pricesListAdapter = new PricesListAdapter(
							PricesSupplyListActivity.this, TerminalsListActivity.pricingList);
				} else {
					pricesListAdapter = new PricesListAdapter(
							PricesSupplyListActivity.this, temppriceList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure leaves the adapter null, so the UI step skips binding but still hides the
			// overlay and restores touch.
			pricesListAdapter = null;
		} finally {
			initializationDone = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBarLayout.setVisibility(View.GONE);
					// In bookmark mode the adapter is rebuilt from priceList on the UI thread,
					// replacing the one chosen above.
					if (TerminalsListActivity.comingFromSide) {
						pricesListAdapter = new PricesListAdapter(
								PricesSupplyListActivity.this, priceList);
					}
					setupfilter();
					if (pricesListAdapter != null) {
						listView_PricesSupplyMain.setAdapter(pricesListAdapter);
						listView_PricesSupplyMain.setOnItemClickListener(null);
						pricesListAdapter.notifyDataSetChanged();
						pricesListAdapter.notifyDataSetInvalidated();
					}
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					PricesSupplyListActivity.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			});
		}
	}

	private void onRefreshSupplyList() {
		syncSupplyItems(getResources().getString(R.string.refreshing_data_supply));
	}

	/**
	 * Follows the same sequence as syncPricesList, but the query uses the selected terminal and
	 * the customer number parsed as an int. "0042" is sent as soldTo=42, and a non-numeric number
	 * throws into the outer catch. The expand clause asks for refresh periods, GPO and GPO request
	 * details under each allocation.
	 */
	private void syncSupplyItems(String loadingMsg) {
		initializationDone = false;
		TimeConsumingTask taskLoadSupply = new TimeConsumingTask();
		taskLoadSupply.loadingMessageValue = loadingMsg;
		taskLoadSupply.execute(loadingMsg);
		final CountDownTimer waitingTimer = new CountDownTimer(60000, 300) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				AlertDialog alertDialog = new AlertDialog.Builder(
						PricesSupplyListActivity.this).create();
				TextView text = new TextView(PricesSupplyListActivity.this);
				text.setText(Html.fromHtml("Data Request Unsuccessful"));
				text.setPadding(50, 20, 20, 20);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setTextSize(17);
				alertDialog.setView(text);
				alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (MainSharedDelegate.isPrice_pressed()) {
									syncPricesList(getResources().getString(
											R.string.loading_data_prices));
								} else {
									syncSupplyItems(getResources().getString(
											R.string.loading_data_supply));
								}
								dialog.dismiss();
							}
						});
				alertDialog.setButton2("Stop", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								initializationDone = true;
								progressBarLayout.setVisibility(View.GONE);
								if (mSwipeRefreshLayout.isRefreshing()) {
									mSwipeRefreshLayout.setRefreshing(false);
								}
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						});
				alertDialog.show();
			}
		}.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String locid = TerminalsListActivity.locationMap
							.get(TerminalsListActivity.selectedFromList);
					String userid = BizlinkPricing.USERNAME;
					int soldto = Integer.parseInt(MainSharedDelegate.getCustomerNo());
					smpActivity = SMPActivity.getInstance();
					allocationResult = null;

					String info = "ProductAllocations?userid=" + userid + "&soldTo="
							+ soldto + "&terminalId=" + locid
							+ "&$expand=ProductAllocationDetails/ProductsRefreshPeriod,ProductAllocationDetails/Gpo,ProductAllocationDetails/GpoRequest";
					allocationResult = smpActivity.retrieveData(info);

					if (allocationResult != null) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<List<ProductAllocationModel>>() {
							}.getType();

							// If parsing throws, the empty list is shown first. Then the finally
							// block's loadSupplyItems rebuilds from whatever
							// ProductAllocation_list still holds.
							ProductAllocation_list = gson.fromJson(
									allocationResult.toString(), type);
						} catch (Exception e1) {
							e1.printStackTrace();
							displaySupplyListView(null);
						}
					} else {
						// The finally block below still runs, so loadSupplyItems rebuilds from the
						// previous ProductAllocation_list, or shows an empty list when that is
						// null.
						initializationDone = true;
						running = true;
						waitingTimer.cancel();
						new ShowErrorDialogTask("Error Occured",
								"An error occurred during the request. Please try again")
								.execute();
						// Views and the window are touched on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mSwipeRefreshLayout.isRefreshing()) {
									mSwipeRefreshLayout.setRefreshing(false);
								}
								PricesSupplyListActivity.this.getWindow().clearFlags(
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					displaySupplyListView(null);
				} finally {
					// Runs on every path. It ends the spin, lets loadSupplyItems publish rows
					// through displaySupplyListView, and cancels the watchdog.
					initializationDone = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBarLayout.setVisibility(View.GONE);
						}
					});
					loadSupplyItems();
					waitingTimer.cancel();
				}
			}
		}).start();
	}

	/**
	 * Flattens allocations into rows: one per refresh period, then at most one GPO Request row and
	 * one GPO row per allocation, each kept only if its key is new in this pass. The rows are then
	 * sorted. A missing or non-numeric amount throws, ends the build, and the finally block shows
	 * the rows collected so far, unsorted.
	 */
	private void loadSupplyItems() {
		ArrayList<SupplyItems> fetchedSupplyItems = new ArrayList<SupplyItems>();
		try {
			supplyItems_hashset = new HashSet<String>();
			for (int i = 0; i < ProductAllocation_list.size(); i++) {
				ProductAllocationModel pamModel = ProductAllocation_list.get(i);
				for (int j = 0; j < pamModel.getAllocationModelList().size(); j++) {
					AllocationModel modelObj = pamModel.getAllocationModelList().get(j);
					for (int k = 0; k < modelObj.getProductRefreshPeriodList().size(); k++) {
						ProductRefreshPeriodListModel refreshPeriodObj = modelObj
								.getProductRefreshPeriodList().get(k);
						SupplyItems SI = populateSupplyListValues(pamModel, modelObj,
								refreshPeriodObj);
						// This will add all ProductAllocationRefreshPeriodList normally to
						// the list
						fetchedSupplyItems.add(SI);
					}
					if (modelObj.getGpoRequest() != null) {
						SupplyItems SI = new SupplyItems();
						// Add value into item and add it to the list if it hasnt been
						// submitted before
						String gpo_amount = NumberFormat.getInstance(Locale.US).format(
								Math.round(Float.parseFloat(modelObj.getGpoRequest()
										.getRequestedAmount())));
						String consigneeGroupName = pamModel.getConsigneeGroupName();
						String allocationName = modelObj.getName();
						String groupName = modelObj.getProductGroupName();

						SI.setAllocationName(allocationName);
						SI.setConsigneeGroupName(consigneeGroupName);
						SI.setGroupName(groupName);
						SI.setStatus(modelObj.getGpoRequest().getStatus());
						SI.setRequestedAmount(gpo_amount);
						SI.setText("GPO Request");
						SI.setRefreshPeriod("GPO Request");
						// 40 serves as a sort key here. Within one group, a GPO Request row
						// follows refresh periods of fewer days and comes before the GPO row's 50.
						SI.setRefreshDays("40");

						if (!checkIfGPORequestExist(SI)) {

							String isDaylightSavings = pamModel.getIsDaylightSavings();
							String timezone = pamModel.getTimeZone();

							// "GMT" tells convertDateTimeZone to use the abbreviation itself. A
							// daylight flag of "true", in any case, switches to the daylight
							// abbreviation and its region, e.g. CST becomes CDT with
							// America/Chicago.
							String dst_status = "GMT";
							if (isDaylightSavings != null && !"".equals(isDaylightSavings)
									&& "true".equalsIgnoreCase(isDaylightSavings)) {
								timezone = convertToDST_TimeZone(timezone);
								dst_status = dstRegionId(timezone);
							}
							SI.setTimeZone(timezone);
							SI.setId(modelObj.getId());
							SI.setExpirationDateTime(convertDateTimeZone(modelObj
									.getGpoRequest().getRequestedExpiration(), timezone, true,
									dst_status)
									+ " " + timezone);
							// Inside this block the request is non-null, so the row is always
							// marked pending.
							if (modelObj.getGpoRequest() != null || modelObj.getGpo() != null) {
								SI.setgpoRequestPending(true);
							}

							fetchedSupplyItems.add(SI);
						} else {
							// A duplicate request also skips the GPO entry of this allocation.
							continue;
						}
					}
					if (modelObj.getGpo() != null) {
						SupplyItems SI = new SupplyItems();
						NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
						String gpo_remaining = numberFormat
								.format(Math.round(Float.parseFloat(modelObj.getGpo()
										.getGpoRemainingAmount())));
						String allowed_amount = numberFormat.format(Math.round(Float
								.parseFloat(modelObj.getGpo().getAllowedAmount())));
						String lifted_amount = numberFormat.format(Math.round(Float
								.parseFloat(modelObj.getGpo().getLiftedAmount())));
						String consigneeGroupName = pamModel.getConsigneeGroupName();
						String allocationName = modelObj.getName();
						String groupName = modelObj.getProductGroupName();

						SI.setAllocationName(allocationName);
						SI.setConsigneeGroupName(consigneeGroupName);
						SI.setGroupName(groupName);
						SI.setGpoRemainingAmount(gpo_remaining);
						SI.setAllowedAmount(allowed_amount);
						SI.setLiftedAmount(lifted_amount);
						SI.setText("GPO");
						SI.setRefreshPeriod("GPO");
						SI.setRefreshDays("50");

						if (!checkIfGPOExist(SI)) {

							String isDaylightSavings = pamModel.getIsDaylightSavings();
							String timezone = pamModel.getTimeZone();
							String dst_status = "GMT";
							if (isDaylightSavings != null && !"".equals(isDaylightSavings)
									&& "true".equalsIgnoreCase(isDaylightSavings)) {

								timezone = convertToDST_TimeZone(timezone);
								dst_status = dstRegionId(timezone);
							}

							SI.setTimeZone(timezone);
							SI.setEffectiveDateTime(convertDateTimeZone(modelObj.getGpo()
									.getEffectiveDateTime(), timezone, false, dst_status));
							SI.setId(modelObj.getId());
							SI.setExpirationDateTime(convertDateTimeZone(modelObj.getGpo()
									.getExpirationDateTime(), timezone, true, dst_status)
									+ " " + timezone);
							if (modelObj.getGpoRequest() != null || modelObj.getGpo() != null) {
								SI.setgpoRequestPending(true);
							}
							fetchedSupplyItems.add(SI);
						}
					}
				}
			}
			// Orders rows by consignee group name, then product group, then refresh days compared
			// as numbers, so 7 comes before 30. Period rows of UB RACK groups carry a ZZ prefix,
			// which places them after names that start with a capital A to Y. A non-numeric days
			// value throws into the catch, and the list is shown in whatever order it then has.
			Collections.sort(fetchedSupplyItems, new Comparator<SupplyItems>() {
				@Override
				public int compare(SupplyItems item1, SupplyItems item2) {
					int value = item1.getConsigneeGroupName().compareTo(item2.getConsigneeGroupName());
					if (value == 0) {
						value = item1.getGroupName().compareTo(item2.getGroupName());
						if (value == 0) {
							int val1 = Integer.parseInt(item1.getRefreshDays());
							int val2 = Integer.parseInt(item2.getRefreshDays());
							value = val1 == val2 ? 0 : val1 > val2 ? 1 : -1;
						}
					}
					return value;
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			displaySupplyListView(fetchedSupplyItems);
		}
	}

	/**
	 * Publishes the rows to TerminalsListActivity.supplyArrayList and MainSharedDelegate. It
	 * clears onCreateCalled so later Supply taps use the cache, ends the spin, and binds on the UI
	 * thread. A stored filtered list is shown as it is, not worked out again from the new rows.
	 * Null input shows an empty list.
	 */
	private void displaySupplyListView(ArrayList<SupplyItems> tempList) {
		try {
			onCreateCalled = false;
			initializationDone = true;
			if (tempList == null || tempList.size() == 0) {
				TerminalsListActivity.supplyArrayList = new ArrayList<SupplyItems>();
			} else {
				TerminalsListActivity.supplyArrayList = tempList;
			}
			list_supplyitems = TerminalsListActivity.supplyArrayList;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBarLayout.setVisibility(View.GONE);
					MainSharedDelegate.setSupplyitems(list_supplyitems);
					if (MainSharedDelegate.getFilteredsupplyitems().size() > 0) {
						list_supplyitems = new ArrayList<SupplyItems>(
								MainSharedDelegate.getFilteredsupplyitems());
						filterClick.setImageResource(R.drawable.filterorange);
						// We apply the same logic here as in PricesList.
					} else {
						list_supplyitems = new ArrayList<SupplyItems>(
								MainSharedDelegate.getSupplyitems());
						filterClick.setImageResource(R.drawable.filterwhite);
					}
					// No rows also clears every supply filter and shows the no-supply message.
					if (list_supplyitems == null || list_supplyitems.size() == 0) {
						MainSharedDelegate.setFilterSupplyValues(new ArrayList<String>());
						MainSharedDelegate.setFilteredsupplyitems(new ArrayList<SupplyItems>());
						PricesSupplyFilterListView.filterDataSupplyMap = new HashMap<Integer, String>();
						txt_NoDataAvailable.setVisibility(View.VISIBLE);
						txt_NoDataAvailable.setText(getResources().getString(
								R.string.location_NoSupplyData));
					} else {
						txt_NoDataAvailable.setVisibility(View.GONE);
					}
					setupfilter();
					setSegmentButtons(false, true);
					supplyListAdapter = new SupplyListAdapter(
							PricesSupplyListActivity.this, R.layout.supply_list_row,
							list_supplyitems);
					listView_PricesSupplyMain.setAdapter(supplyListAdapter);
					listView_PricesSupplyMain.setOnItemClickListener(null);
					supplyListAdapter.notifyDataSetChanged();
					supplyListAdapter.notifyDataSetInvalidated();
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					PricesSupplyListActivity.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats the three amounts, adds a ZZ prefix to UB RACK consignee names, e.g. "UB RACK 1"
	 * becomes "ZZUB RACK 1", and converts the refresh date to the row's zone with the zone name
	 * appended. On an exception, the item keeps only the fields set before the failure.
	 */
	private SupplyItems populateSupplyListValues(ProductAllocationModel pamModel,
			AllocationModel modelObj, ProductRefreshPeriodListModel refreshPeriodObj) {
		SupplyItems supplyItemObj = new SupplyItems();
		try {
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			String scale_amount = nf
					.format(Math.round(Float.parseFloat(refreshPeriodObj
							.getScaledStartAmount())));
			String lifted_amount = nf
					.format(Math.round(Float.parseFloat(refreshPeriodObj
							.getLiftedAmount())));
			String remaining_amount = nf.format(Math.round(Float
					.parseFloat(refreshPeriodObj.getAllocationRemainingAmount())));

			supplyItemObj.setScaledStartAmount(scale_amount);
			supplyItemObj.setPeriodLiftedAmount(lifted_amount);
			supplyItemObj.setAllocationRemainingAmount(remaining_amount);

			String consigneeGroupName = pamModel.getConsigneeGroupName();
			String allocationName = modelObj.getName();

			if (consigneeGroupName != null
					&& (consigneeGroupName.contains("UB RACK") || consigneeGroupName
							.contains("UBRACK"))) {
				consigneeGroupName = "ZZ" + consigneeGroupName;
			}

			supplyItemObj.setAllocationName(allocationName);
			supplyItemObj.setConsigneeGroupName(consigneeGroupName);
			supplyItemObj.setGroupName(modelObj.getProductGroupName());
			supplyItemObj.setRefreshPeriod(refreshPeriodObj.getRefreshPeriod());
			supplyItemObj.setRefreshDays(refreshPeriodObj.getRefreshDays());
			supplyItemObj.setText(refreshPeriodObj.getText());

			String isDaylightSavings = pamModel.getIsDaylightSavings();
			String timezone = pamModel.getTimeZone();
			String dst_status = "GMT";
			if (isDaylightSavings != null && !"".equals(isDaylightSavings)
					&& "true".equalsIgnoreCase(isDaylightSavings)) {
				timezone = convertToDST_TimeZone(timezone);
				dst_status = dstRegionId(timezone);
			}

			supplyItemObj.setTimeZone(timezone);
			supplyItemObj.setId(modelObj.getId());
			supplyItemObj.setRefreshDate(convertDateTimeZone(refreshPeriodObj.getRefreshdate(),
					timezone, true, dst_status) + " " + timezone);

			if (modelObj.getGpoRequest() != null || modelObj.getGpo() != null) {
				supplyItemObj.setgpoRequestPending(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return supplyItemObj;
	}

	/**
	 * HashSet.add returns false when the key is already present, which marks a duplicate. The key
	 * is group, consignee and refresh period joined, e.g. "G1C1GPO". GPO and GPO Request rows
	 * differ in the last part, so they do not collide with each other.
	 */
	private boolean checkIfGPOExist(SupplyItems item) {
		boolean duplicateExists = false;
		String consigneeGroupName = item.getConsigneeGroupName();
		String groupName = item.getGroupName();
		String refreshPeriod = item.getRefreshPeriod();
		duplicateExists = !supplyItems_hashset.add(groupName + consigneeGroupName
				+ refreshPeriod);
		return duplicateExists;
	}

	private boolean checkIfGPORequestExist(SupplyItems item) {
		boolean duplicateExists = false;
		String consigneeGroupName = item.getConsigneeGroupName();
		String groupName = item.getGroupName();
		String refreshPeriod = item.getRefreshPeriod();
		duplicateExists = !supplyItems_hashset.add(groupName + consigneeGroupName
				+ refreshPeriod);
		return duplicateExists;
	}

	/**
	 * Parses a GMT timestamp and formats it in the target zone. A region ID in dst_status takes
	 * precedence over zoneAbbr; 'GMT', 'UTC' or a blank value fall back to zoneAbbr. On any
	 * failure the result is an empty string, and callers still append the zone, e.g. ' CDT'.
	 * includeTime adds the 24-hour time to the date.
	 */
	private String convertDateTimeZone(String oldDate, String zoneAbbr,
			boolean includeTime, String dst_status) {
		String newDate = "";
		try {
			// Source Format
			TimeZone from = TimeZone.getTimeZone("GMT");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
					Locale.US);
			sdf.setTimeZone(from);
			Date date = sdf.parse(oldDate);

			// Target TimeZone
			TimeZone to = null;
			// A region ID such as America/Chicago gives correct daylight time: 15:00 GMT formats
			// as 10:00 while Chicago is at UTC minus 5. TimeZone.getTimeZone returns GMT for an ID
			// it does not know, so an unknown abbreviation formats in GMT.
			if (dst_status != null && !"".equals(dst_status.trim())
					&& !"UTC".equalsIgnoreCase(dst_status)
					&& !"GMT".equalsIgnoreCase(dst_status)) {
				to = TimeZone.getTimeZone(dst_status);
			} else {
				to = TimeZone.getTimeZone(zoneAbbr);
			}

			// Target Format
			String targetFormat = includeTime ? "MM/dd/yyyy HH:mm" : "MM/dd/yyyy";
			SimpleDateFormat sdf_to = new SimpleDateFormat(targetFormat, Locale.US);
			sdf_to.setTimeZone(to);
			newDate = sdf_to.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDate;
	}

	// Maps a standard time abbreviation to its daylight saving abbreviation.
	private String convertToDST_TimeZone(String zoneAbbr) {
		// An abbreviation outside the four listed returns an empty string. dstRegionId turns that
		// into 'GMT', and the empty string is also stored as the row's time zone.
		String timezone = "";
		if (zoneAbbr == null || "".equals(zoneAbbr)) {
			timezone = "GMT";
		} else {
			if ("EST".equalsIgnoreCase(zoneAbbr)) {
				timezone = "EDT";
			} else if ("CST".equalsIgnoreCase(zoneAbbr)) {
				timezone = "CDT";
			} else if ("MST".equalsIgnoreCase(zoneAbbr)) {
				timezone = "MDT";
			} else if ("PST".equalsIgnoreCase(zoneAbbr)) {
				timezone = "PDT";
			}
		}
		return timezone;
	}

	/**
	 * Maps a daylight abbreviation to its region ID, e.g. PDT to America/Los_Angeles. Null or
	 * empty input gives "GMT". An unlisted abbreviation gives an empty string, so
	 * convertDateTimeZone falls back to the abbreviation.
	 */
	private String dstRegionId(String dstAbbreviation) {
		String regionId = "";
		if (dstAbbreviation == null || "".equals(dstAbbreviation)) {
			regionId = "GMT";
		} else {
			if ("EDT".equalsIgnoreCase(dstAbbreviation)) {
				regionId = "America/New_York";
			} else if ("CDT".equalsIgnoreCase(dstAbbreviation)) {
				regionId = "America/Chicago";
			} else if ("MDT".equalsIgnoreCase(dstAbbreviation)) {
				regionId = "America/Denver";
			} else if ("PDT".equalsIgnoreCase(dstAbbreviation)) {
				regionId = "America/Los_Angeles";
			}
		}
		return regionId;
	}

	/**
	 * Stands in as the loading indicator for the worker threads. onPreExecute runs on the thread
	 * that calls execute, and the sync methods call it from UI-thread handlers, which the overlay
	 * change needs.
	 */
	public class TimeConsumingTask extends AsyncTask<String, String, Void> implements
			DialogInterface.OnCancelListener {
		/**
		 * Callers set this field, but the message reaches the task only as the execute argument.
		 */
		private String loadingMessageValue = "Retrieving Data ...";

		@Override
		protected void onPreExecute() {
			if (isPullToRefresh == false) {
				progressBarLayout.setVisibility(View.VISIBLE);
			}
			// Each load arms a new 120-second message timer. Nothing cancels it when the load
			// finishes.
			setupHUDTimeout(120000); // 120 seconds
		}

		/**
		 * Busy-waits without sleeping until a worker thread sets initializationDone; the task
		 * itself loads nothing. Under the default serial AsyncTask executor, any task executed
		 * after this one waits until this loop ends, including the ShowErrorDialogTask dialogs.
		 */
		@Override
		protected Void doInBackground(String... args) {
			// Wait until the data load has finished.
			while (initializationDone == false) {
				// Each call posts a progress update to the main thread, and that update does
				// nothing beyond the base call.
				publishProgress((args.length > 0) ? args[0] : "");
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends pull-to-refresh mode, so the next ordinary load shows the overlay again. The
			// flag is not reset here: each load clears it before its task starts, and a load queued
			// behind this task may already have set it.
			isPullToRefresh = false;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

}
