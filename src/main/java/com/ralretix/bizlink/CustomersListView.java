/*
 * Shows the customers handed over in the launching intent and, when one is tapped, fetches that
 * customer's terminals from the server on a worker thread and opens TerminalsListActivity with
 * them. A search bar, shown only when MainSharedDelegate reports spoofing, runs a server search at
 * 5 digits or 3 letters and then filters the result locally; without spoofing, a worker thread
 * loads the unread message count for the badge and info sheet. Each request shows an overlay and
 * starts TimeConsumingTask, which arms a 2-minute guard and waits on the static initializationDone
 * flag until the worker's finally block or the guard sets it. A 10-minute inactivity timer,
 * restarted by every touch and muted by the static timeOutHappened flag while another screen or
 * dialog owns the session, clears the password and returns to the BizlinkPricing login screen;
 * onStop and onRestart carry the same check across the app being stopped.
 */
package com.ralretix.bizlink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.bizlink.Models.CustomerModel;
import com.ralretix.bizlink.Models.TerminalModel;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomersListView extends AppCompatActivity implements Filterable {

	/**
	 * Bottom action sheet, rebuilt on each info-button tap; the timeout and logout paths dismiss
	 * it if one exists.
	 */
	private Dialog infoDialog;
	private ListView list;
	ActionBar actionBar;
	private ImageButton bookmarkButton;
	/**
	 * Set in onPause and cleared in onResume. Timeout handlers only start the login screen while
	 * this is false; otherwise they set hasTimedout and onResume does it.
	 */
	boolean isAppInBackground=false;
	JSONArray terminalResults;
	JSONArray messageCountResults;
	/**
	 * Static and replaced by the intent extras, by server search results and by filter results.
	 * The item-click handler reads this list by the tapped position, so it has to be the list the
	 * adapter is showing.
	 */
	public static ArrayList<CustomerModel> customerList =new ArrayList<CustomerModel>();
	private CustomerListAdapter adapter = null;
	/**
	 * Opened in onCreate and read by checkTableExist and retrieveDataFromSQLite.
	 */
	public static SQLiteDatabase bookmarkDB =null;
	/**
	 * 2 * 60 * 1000 = 120000 ms, the delay TimeConsumingTask passes to setupHUDTimeout.
	 */
	protected static final int hudTimeOut =2*60*1000; //milliseconds
	public static ProgressDialog pd;

	/**
	 * Filled from the terminal response. locationMap maps location name to terminal id and
	 * locationTypeMap maps name to location type, so two terminals with the same location name
	 * keep only the later one in the maps. locationArray keeps every terminal in response order.
	 */
	static List<TerminalModel> terminal_list;
	protected static HashMap<String,String>locationMap;	
	protected static TerminalModel[] locationArray;
	protected static HashMap<String,String>locationTypeMap;
	public static TextView messageCount;
	public static RelativeLayout messages;
	
	/**
	 * When true, the inactivity timer's task does nothing. It is set true before leaving for
	 * another screen, logging out or showing the back-press dialog, and set false again when a
	 * dialog is declined or closed.
	 */
	protected static volatile boolean  timeOutHappened =false;
	
	/**
	 * True means the current request has finished, so the 2-minute guard stays silent when it
	 * fires.
	 */
	protected boolean hudTimeOutHappened =false;
	/**
	 * Only an onCreate that finds this true arms the inactivity timer here; later touches arm it
	 * through dispatchTouchEvent.
	 */
	protected static boolean FIRST_TIME=true;
	/**
	 * Set by onStart and onStop; createErrorDialogBoxText only shows its dialog while this is
	 * true.
	 */
	static boolean active = false;

	/**
	 * Ends TimeConsumingTask's wait loop; that task's onPostExecute sets it back to false so the
	 * next request waits again.
	 */
	private volatile static boolean  initializationDone =false;
	/**
	 * One static inactivity Timer shared by every instance; setupLongTimeout cancels and replaces
	 * it, so only the latest schedule can fire.
	 */
	private volatile static Timer longTimer =null;

	private TextView heading;
	private ImageView infoImage;
	private ImageButton infoButton;
	private int width;
	private Cursor c;
	/**
	 * The info sheet shows its messages row only when this is non-zero, and it stays 0 until the
	 * message-count fetch has finished.
	 */
	int totalMessages_temp =0;

	public static int unreadMessages_temp=0;
	/**
	 * Snapshot that local filtering works from. It is taken from customerList on the first filter
	 * and set to null when a new server search starts, so the next filter snapshots the new
	 * results.
	 */
	private ArrayList<CustomerModel> mOriginalValues;
	
	Application app;
	protected SMPActivity smpActivity;
	protected EditText customerSearch;
	protected TextView txt_NoDataAvailable;
	protected RelativeLayout customerSearchLayout;
	/**
	 * Length the search text had after the previous change, used to tell typing from deleting.
	 */
	int searchTextCount;
	ProgressBar progressBar;
	LinearLayout progressBarLayout;
	TextView messageCountBadge;
	boolean hasTimedout=false;
	public FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Portrait only, so the layout and the width read below stay fixed.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.customer_list);
		bookmarkDB = this.openOrCreateDatabase("bookmarkDatabaseTest", Context.MODE_PRIVATE, null);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen width in pixels, later used as the width of the info sheet.
		width = metrics.widthPixels;
		txt_NoDataAvailable=(TextView)findViewById(R.id.text_NoDataAvailable);
		messageCount =(TextView)findViewById(R.id.txtVw_messagescount);
		messages =(RelativeLayout)findViewById(R.id.messagebar);

		if(!MainSharedDelegate.isHasSpoofing()) {

			// The network call can't run on the UI thread, so the count is fetched here and only
			// the badge update is posted back with runOnUiThread. Any failure is printed and the
			// badge keeps its layout state.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();

					try {

						smpActivity = smpActivity.getInstance();

						messageCountResults = null;

						// The user name goes between single quotes inside the request path.
						String provider = "MessageCount('"+BizlinkPricing.USERNAME+"')";

						messageCountResults = smpActivity.retrieveData(provider);

						if (messageCountResults != null) {
							try {

								if (messageCountResults.length() > 0) {

									JSONObject oneObject = messageCountResults.getJSONObject(0);

									// Only the first object of the response is read; both counts
									// must be present as ints or getInt throws and the badge is
									// not touched.
									unreadMessages_temp = oneObject.getInt("UnreadActiveMessageCount");
									totalMessages_temp = oneObject.getInt("TotalActiveMessagesCount");

									if (unreadMessages_temp > 0) {
										runOnUiThread(new Runnable() {
											public void run() {
												messageCountBadge = (TextView) findViewById(R.id.badge_notification_1);
												messageCountBadge.setVisibility(View.VISIBLE);
												messageCountBadge.setText(unreadMessages_temp + "");

											}
										});
									}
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
			thread.start();
		}
		customerSearch = (EditText) findViewById(R.id.editText_customer_list_search);

		customerSearchLayout=(RelativeLayout)findViewById(R.id.layout_customer_list_searchbar);
		// The search bar is shown only in spoofing mode, which is also when the message-count
		// fetch above is skipped.
		if(MainSharedDelegate.isHasSpoofing())
			customerSearchLayout.setVisibility(View.VISIBLE);
		else
			customerSearchLayout.setVisibility(View.GONE);

		customerList =new ArrayList<CustomerModel>();

		Bundle data =getIntent().getExtras();
		// The launching intent is expected to carry extras with an ArrayList under "list"; if that
		// entry is null, no adapter is set and the list stays empty.
		customerList =(ArrayList<CustomerModel>)data.get("list");

		list = (ListView)findViewById(R.id.list);

		if(customerList!=null){
			adapter =new CustomerListAdapter(CustomersListView.this,customerList);
			list.setAdapter(adapter);

			// An empty list shows the no-customer text instead of an empty screen.
			if(customerList.size()==0){
				txt_NoDataAvailable.setVisibility(View.VISIBLE);
				txt_NoDataAvailable.setText(getResources().getString(R.string.search_nocustomer));
			}

		}

		progressBarLayout = ((LinearLayout)findViewById(R.id.progressDialogLayout));
		progressBar = ((ProgressBar)findViewById(R.id.progressDialog));
		// Tints the indeterminate spinner white.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {

				// The overlay is shown and TimeConsumingTask started before the worker thread, so
				// the 2-minute guard is armed before the request begins.
				if(isNetworkAvailable()) {
					progressBarLayout.setVisibility(View.VISIBLE);
					new TimeConsumingTask().execute("Retrieving Data...");
					// Lets the loop below start; every path through its finally block sets it back
					// to true.
					running = false;
					Thread thread = new Thread(new Runnable() {


						public void run() {
							Looper.prepare();

							// the finally block always ends the loop after one attempt
							while (!running) {
								try {

									smpActivity = smpActivity.getInstance();
									terminalResults = null;

									// The chosen customer is stored in MainSharedDelegate before
									// the request, so later screens can read it.
									MainSharedDelegate.setCustomerNo(customerList.get(position).getCustomerNumber() );
									MainSharedDelegate.setCustomerName(customerList.get(position).getCustomerName() );

									Bundle analyticsParams = new Bundle();
									// Logs a "Customer" analytics event whose item name is "number
									// - name", for example "10234 - Acme Fuel".
									analyticsParams.putString(FirebaseAnalytics.Param.ITEM_NAME, customerList.get(position).getCustomerNumber() + " - " + customerList.get(position).getCustomerName());
									mFirebaseAnalytics.logEvent("Customer", analyticsParams);


									String request = "MobileTerminalDetails?userid="+BizlinkPricing.USERNAME+"&custnumber="+customerList.get(position).getCustomerNumber() +"&$expand=AlertCollection";

									terminalResults = smpActivity.retrieveData(request);

									if (terminalResults == null || terminalResults.length() == 0) {

										// initializationDone ends the progress task's wait, and
										// hudTimeOutHappened keeps the 2-minute HUD guard from
										// also reporting a timeout. ShowErrorDialogTask then hides the
										// overlay and shows the error on the UI thread.
										initializationDone =true;
										hudTimeOutHappened =true;
										running =true;
										new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
									} else {
										Gson gson = new Gson();
										Type type = new TypeToken<List<TerminalModel>>() {
										}.getType();

										// Gson turns the response array into TerminalModel objects
										// in response order.
										terminal_list =gson.fromJson(terminalResults.toString(), type);

										locationMap =	new HashMap<String,String>();
										locationTypeMap =	new HashMap<String,String>();
										locationArray=new TerminalModel[terminal_list.size()];

										for(int i=0;i<terminal_list.size();i++){

											TerminalModel terminal = terminal_list.get(i);
											locationMap.put(terminal.getTerminalLocation(), terminal.getTerminalId());
											locationTypeMap.put(terminal.getTerminalLocation(), terminal.getLocationType());
											locationArray [i]= terminal;
										}
										// Before leaving, timeOutHappened mutes this screen's
										// inactivity timer, and TerminalsListActivity's own flags
										// are reset so that screen arms its own timer when
										// created.
										if (locationMap.size() != 0) {
											timeOutHappened = true;
											running = true;
											Intent terminalsIntent = new Intent(CustomersListView.this, TerminalsListActivity.class);

											terminalsIntent.putExtra(TerminalsListActivity.TERMINAL_LOC_MAP, locationMap);
											terminalsIntent.putExtra(TerminalsListActivity.TERMINAL_LOC_ARRAY, new TerminalAlertWrapper(locationArray));
											terminalsIntent.putExtra(TerminalsListActivity.TERMINAL_LOC_TYPE, locationTypeMap);
											TerminalsListActivity.timeOutHappened = false;
											TerminalsListActivity.FIRST_TIME = true;

											// The overlay belongs to this screen's views, so it is
											// hidden on the UI thread before the next screen
											// starts.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													progressBarLayout.setVisibility(View.GONE);
												}
											});

											startActivity(terminalsIntent);
										}
									}


								} catch (Exception e) {
									e.printStackTrace();

								}finally {
									// These run even when the request throws, so TimeConsumingTask
									// always stops waiting and the 2-minute guard never reports a
									// request that has already ended.
									initializationDone =true;
									hudTimeOutHappened =true;
									running =true;
								}
							}

						}


					});

					thread.start();

				}
				else{

					// Called on the UI thread, so the dialog can be shown directly; it appears
					// only while active is true.
					createErrorDialogBoxText("Network unavailable","Please check internet connection and try again",CustomersListView.this);
				}
			}
		});


		// Hides the keyboard when the list is touched; returning false leaves scrolling and item
		// clicks to the list.
		list.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) CustomersListView.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(customerSearch.getWindowToken(), 0);
				return false;
			}
		});

		customerSearch.addTextChangedListener(new TextWatcher () {

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Longer than last time means typing. For example, typing the fifth digit of
				// "12345" or the third letter of "abc" starts a server search with that text.
				if(s.length()>searchTextCount) {
					// a new server search starts at 5 digits or 3 letters
					if (isNumeric(s.toString()) && s.toString().length() == 5) {

						fetchCustomerList(s.toString().trim());
						mOriginalValues = null;

					} else if (!isNumeric(s.toString()) && s.toString().length()==3) {

						fetchCustomerList(s.toString().trim());
						mOriginalValues = null;

					}

					// Growth is counted one step per change, whatever number of characters the
					// change added.
					searchTextCount++;
				}
				else if(s.length()==0){

					// Clearing the field empties the list and adapter until a new search returns.
					customerList =new ArrayList<>();
					adapter =new CustomerListAdapter(CustomersListView.this,customerList);
					list.setAdapter(adapter);

					// An empty field has no characters left, however many were cleared at once.
					searchTextCount = 0;
				}
				else
					searchTextCount--;

				// Local filtering runs only past the server-search threshold: more than 5 digits
				// or more than 3 other characters, and only if there is a list to filter. The
				// digit count is taken after BigDecimal, so leading zeros don't count and numbers
				// of any length or with a decimal part are read: "0123456" becomes "123456", 6
				// digits, and filters.
				if (((mOriginalValues != null &&mOriginalValues.size()>0 ) || (customerList != null &&customerList.size()>0 )) && (isNumeric(s.toString()) && new BigDecimal(s.toString()).toPlainString().length()>5 || !isNumeric(s.toString()) &&s.length()>3) ) {
					getFilter().filter(s.toString());
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		actionBar = getSupportActionBar();
		// Hides the default home and title and shows the custom action-bar layout instead.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View customNav = getLayoutInflater().inflate(R.layout.main_actionbar_style, null);
		actionBar.setCustomView(customNav);
		Toolbar parent=(Toolbar) customNav.getParent();
		parent.setContentInsetsAbsolute(0,0);
		// The action bar's back button is relabelled and acts as logout through logOutListener's
		// confirmation dialog.
		Button mBack = (Button) findViewById(R.id.btn_actionbar_back);
		mBack.setText("Logout");
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(logOutListener);


		infoButton =(ImageButton) findViewById(R.id.imagebtn_actionbar_leftButton2);
		infoButton.setVisibility(View.VISIBLE);
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new sheet is built on every tap, so the listeners below always act on the
				// sheet now on screen.
				infoDialog =new Dialog(CustomersListView.this,R.style.CustomTheme);
				infoDialog.setContentView(R.layout.actionsheet_afterlogin);
				TextView tour = (TextView) infoDialog.findViewById(R.id.postTour);
				tour.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						infoDialog.dismiss();

						int[] sliderImages;

						// With carrier supply the tour has 17 images, skipping post_tour_17 and
						// post_tour_18; otherwise all 19 are shown.
						if (MainSharedDelegate.isHasCarrierSupply()) {

							sliderImages = new int[]{

									R.drawable.post_tour_1, R.drawable.post_tour_2, R.drawable.post_tour_3,
									R.drawable.post_tour_4, R.drawable.post_tour_5, R.drawable.post_tour_6,
									R.drawable.post_tour_7, R.drawable.post_tour_8, R.drawable.post_tour_9,
									R.drawable.post_tour_10, R.drawable.post_tour_11, R.drawable.post_tour_12,
									R.drawable.post_tour_13, R.drawable.post_tour_14, R.drawable.post_tour_15,
									R.drawable.post_tour_16, R.drawable.post_tour_19
							};
						} else {

							sliderImages = new int[]{

									R.drawable.post_tour_1, R.drawable.post_tour_2, R.drawable.post_tour_3,
									R.drawable.post_tour_4, R.drawable.post_tour_5, R.drawable.post_tour_6,
									R.drawable.post_tour_7, R.drawable.post_tour_8, R.drawable.post_tour_9,
									R.drawable.post_tour_10, R.drawable.post_tour_11, R.drawable.post_tour_12,
									R.drawable.post_tour_13, R.drawable.post_tour_14, R.drawable.post_tour_15,
									R.drawable.post_tour_16, R.drawable.post_tour_17, R.drawable.post_tour_18,
									R.drawable.post_tour_19
							};
						}


						Intent pager = new Intent(CustomersListView.this, MainViewPagerActivity.class);
						pager.putExtra("Image", sliderImages);
						 startActivity(pager);

					}
				});

				TextView company = (TextView) infoDialog.findViewById(R.id.postCompany);
				company.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();

						Intent companyIntent = new Intent(CustomersListView.this, MainVideoActivity.class);
						companyIntent.putExtra("index", 0);
						startActivity(companyIntent);

					}
				});


				TextView bizlink = (TextView) infoDialog.findViewById(R.id.postAbtBizlink);
				bizlink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();

						Intent aboutIntent = new Intent(CustomersListView.this, MainAboutBizlink.class);

						startActivity(aboutIntent);

					}
				});

				TextView contact = (TextView) infoDialog.findViewById(R.id.postContactUS);
				contact.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();
						callContactUs();

					}
				});

				TextView feedback = (TextView) infoDialog.findViewById(R.id.postFeedback);
				feedback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@helpdesk.example" });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback - BizLink Mobile App");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
						startActivity(Intent.createChooser(emailIntent, "Send email..."));

					}
				});

				TextView terms = (TextView) infoDialog.findViewById(R.id.postTermsCondition);
				terms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						infoDialog.dismiss();

						Intent termsIntent = new Intent(CustomersListView.this, MainWebViewActivity.class);
						termsIntent.putExtra("index", 6);
						startActivity(termsIntent);



					}
				});

				TextView privacy = (TextView) infoDialog.findViewById(R.id.postPrivacy);
				privacy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();
						Intent privacyIntent = new Intent(CustomersListView.this, MainWebViewActivity.class);
						privacyIntent.putExtra("index", 7);
						startActivity(privacyIntent);
					}
				});

				TextView preferences = (TextView) infoDialog.findViewById(R.id.postPreferences);
				// The preferences row appears only when the user has both supply and pricing
				// access.
				if(MainSharedDelegate.isHasSupply() && MainSharedDelegate.isHasPricing())
				{
					preferences.setVisibility(View.VISIBLE);
					preferences.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							infoDialog.dismiss();
							Intent preferencesIntent = new Intent(CustomersListView.this, MainPreferencesList.class);
							preferencesIntent.putExtra("index", 0);
							startActivity(preferencesIntent);
						}
					});
				}
				else
					preferences.setVisibility(View.GONE);


				// Reads the counts stored by the onCreate fetch; the label uses the unread count,
				// for example "3 Unread Messages".
				if (totalMessages_temp != 0)
				{
					final TextView messages = (TextView) infoDialog.findViewById(R.id.postMessages);
					messages.setText(unreadMessages_temp + " Unread Messages");
					messages.setVisibility(View.VISIBLE);
					messages.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							infoDialog.dismiss();

							// The badge exists only if the onCreate fetch found unread messages,
							// hence the null check.
							if (messageCountBadge!=null)
							messageCountBadge.setVisibility(View.GONE);

							// Without a network the tap only dismisses the sheet and hides the
							// badge, with no overlay or error.
							if(isNetworkAvailable()) {
								progressBarLayout.setVisibility(View.VISIBLE);
								new TimeConsumingTask().execute("Retrieving Data...");
								Thread thread = new Thread(new Runnable() {


									public void run() {

										Looper.prepare();
										try {

											Vector<MessagesInfo> messagesList = MessagesInfoList.getMessageList();

											Intent messagesIntent = new Intent(CustomersListView.this, MessagesIndexTable.class);
											messagesIntent.putExtra("MessageList", messagesList);
											startActivity(messagesIntent);
											// Set after the messages screen starts, so this
											// screen's inactivity timer stays quiet while it is
											// open.
											timeOutHappened = true;

										} catch (Exception e) {
											e.printStackTrace();

										} finally {
											// Ends the progress wait and mutes the 2-minute guard
											// whether or not loading the messages succeeded.
											initializationDone = true;
											hudTimeOutHappened = true;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													progressBarLayout.setVisibility(View.GONE);
												}
											});
										}


									}


								});
								thread.start();
							}


						}
					});

				}


				TextView cancel = (TextView) infoDialog.findViewById(R.id.postTvCancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();

						// Closing the sheet lets the inactivity timer act again and restarts its
						// full 10 minutes.
						timeOutHappened = false;
						setupLongTimeout(10 * 60 * 1000);


					}
				});

				// The sheet takes the full screen width and is moved to the bottom after it is
				// shown.
				WindowManager.LayoutParams wmlp = infoDialog.getWindow().getAttributes();

				wmlp.width = width;


				infoDialog.show();

				infoDialog.getWindow().setGravity( Gravity.BOTTOM);


			}
		});

		bookmarkButton =(ImageButton)findViewById(R.id.imagebtn_actionbar_leftButton);

		if(MainSharedDelegate.isHasPricing())
		bookmarkButton.setVisibility(View.GONE);
		else
			bookmarkButton.setVisibility(View.GONE);

		bookmarkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retrieveDataFromSQLite();
			}
		});

		Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		defaultDisplay.getRotation();

		// The first creation arms the 10-minute timer, 10 * 60 * 1000 = 600000 ms.
		if(FIRST_TIME) {
			FIRST_TIME = false;
			setupLongTimeout(10 * 60 * 1000);
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setCurrentScreen(this,"Customer","Customer");
	}

	/**
	 * Cancels any pending timer and schedules a one-shot task after time ms. The task runs on the
	 * Timer's thread; when timeOutHappened is false it dismisses open dialogs, marks the session
	 * as timed out, clears the stored password and sends the user to the login screen, then drops
	 * the timer either way.
	 */
	synchronized void setupLongTimeout(long time)
	{

		if(longTimer !=null)
		{
			longTimer.cancel();
			longTimer =null;
		}

		longTimer = new Timer();
		longTimer.schedule(new TimerTask()
		{
			public void run()
			{
				if (timeOutHappened == false)
				{
					if(alertDialog !=null)
						alertDialog.dismiss();
					if(infoDialog !=null)
						infoDialog.dismiss();

					timeOutHappened =true;

					// Clearing the password forces a fresh sign-in on the login screen.
					MainActivity.passWord ="";
					hasTimedout=true;
					// In the background the login screen is not started here; hasTimedout makes
					// onResume do it when the user returns.
					if(!isAppInBackground) {
						Intent loginIntent = new Intent(CustomersListView.this, BizlinkPricing.class);
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(loginIntent);
						finish();
					}
					
				}
				// The task has run once, so the timer is cancelled and its reference dropped,
				// leaving a later setupLongTimeout nothing to cancel.
				if(longTimer !=null)
				{
					longTimer.cancel();
					longTimer =null;
				}
			}
		}, time);
	}

	protected void onPause()
	{
		super.onPause();

		// Read by the timeout handlers to decide whether the login screen can be started right
		// away.
		isAppInBackground = true;	

	}
	@Override
	protected void onResume(){
		super.onResume();

		isAppInBackground = false;
		// Finishes a timeout that happened in the background: the login screen opens and this
		// screen closes.
		if(hasTimedout)
		{
			Intent loginIntent = new Intent(CustomersListView.this, BizlinkPricing.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
			finish();
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		active = false;

		// Stopping counts as the start of idle time; the value is saved so onRestart can measure
		// how long the app was away.
		lastRecordedTime =System.currentTimeMillis();
		saveLastRecordedTime();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs before onStart and onResume, so isAppInBackground is still true from onPause; a
		// logout found here is finished by onResume through hasTimedout.
		logOutIfIdleTooLong();
	}
	private void saveLastRecordedTime()
	{
		Context ctx =getApplicationContext();
		SharedPreferences sharePref =ctx.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sharePref.edit();
		editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
		// commit writes synchronously, so the time is stored before onStop returns.
		editor.commit();	
	}
	private void logOutIfIdleTooLong()
	{
		Context ctx =getApplicationContext();
		SharedPreferences sharePref =ctx.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
		// Without a saved time the default is now, so diff is 0 and nothing happens. With a saved
		// time of 1,000,000 ms and now 1,700,000 ms, diff is 700,000, which reaches 600,000 and
		// logs out.
		long diff =System.currentTimeMillis();
		long lastTime =sharePref.getLong("LAST_RECORDED_TIME",diff);
		diff=(diff-lastTime);

		if(diff>=(10*60*1000))
		{
			if(longTimer!=null)
			{
				longTimer.cancel();
				longTimer =null;
			}
			if(alertDialog !=null)
				alertDialog.dismiss();
			if(infoDialog !=null)
				infoDialog.dismiss();
			timeOutHappened =true;

			initializationDone =false;
			MainActivity.passWord ="";
			initializationDone = true;
			hudTimeOutHappened =true;
			hasTimedout=true;
			// As in the timer task, the login screen is started only in the foreground;
			// hasTimedout covers the other case.
			if(!isAppInBackground) {
				Intent loginIntent = new Intent(CustomersListView.this, BizlinkPricing.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
			}
		}
	}
	private long lastRecordedTime =0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch anywhere on the screen records the time and restarts the full 10-minute
		// countdown.
		lastRecordedTime =System.currentTimeMillis();
		setupLongTimeout( 10* 60 * 1000);
		return super.dispatchTouchEvent( ev );
	}
	/**
	 * Stops the inactivity timer, closes any dialog and mutes timeout handling before the login
	 * screen opens.
	 */
	public synchronized void logOut()
	{
		if(longTimer!=null)
		{
			longTimer.cancel();
			longTimer =null;
		}
		if(alertDialog!=null)
			alertDialog.dismiss();

		if(infoDialog !=null)
			infoDialog.dismiss();
		timeOutHappened =true;

		// The overlay task is started first; its onPreExecute clears hudTimeOutHappened and arms
		// the 2-minute guard.
		new TimeConsumingTask().execute("Logging Out");

		// Cleared so the task waits until the thread below sets it; the thread sets it at once, so
		// the wait is short.
		initializationDone =false;
		Thread logoutThread =new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				initializationDone =true;
				hudTimeOutHappened =true;
				// CLEAR_TOP brings an existing login screen to the front and clears the screens
				// above it.
				Intent loginIntent = new Intent(CustomersListView.this, BizlinkPricing.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);

			}
		});
		logoutThread.start();
	}
	private View.OnClickListener logOutListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			try
			{
				// "No" lets the inactivity timer act again and restarts it; "Yes" goes through
				// logOut.
				alertDialog =new AlertDialog.Builder(CustomersListView.this).create();
				alertDialog.setTitle(" Confirm ");
				alertDialog.setMessage("Are you sure you want to logout?");
				alertDialog.setIcon(R.drawable.tick);
				alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						timeOutHappened =false;
						setupLongTimeout(10 * 60 * 1000);
					}
				});
				alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						logOut();
					}
				});

				alertDialog.show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	public void onBackPressed()
	{
		
		// Set before the dialog opens, so the inactivity timer can't log out while the user
		// decides. "No" and cancel clear it again and restart the 10 minutes.
		timeOutHappened =true;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(" Confirm ");
		alertDialog.setMessage("Are you sure you want to logout?");
		alertDialog.setIcon(R.drawable.tick);
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				logOut();
			}
			
		});
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				timeOutHappened =false;
				setupLongTimeout(10 * 60 * 1000);
			}
			
		});
		// Dismissing the dialog with back or a tap outside declines it as well.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				timeOutHappened =false;
				setupLongTimeout(10 * 60 * 1000);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Asks for confirmation before placing the helpdesk call; "No" lets the inactivity timer act
	 * again and restarts it.
	 */
	public void callContactUs()
	{
		alertDialog =new AlertDialog.Builder(this).create();
		alertDialog.setTitle(" BizLink Helpdesk ");
		alertDialog.setMessage("Call 800-555-0100?");
		alertDialog.setIcon(R.drawable.tick);
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				boolean permissionGranted= (ContextCompat.checkSelfPermission(CustomersListView.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);

				// Calling directly needs CALL_PHONE. Without it, permission is requested with code
				// 1 and onRequestPermissionsResult places the call once it is granted.
				if(permissionGranted) {
					Intent phone_intent = new Intent(Intent.ACTION_CALL);
					phone_intent.setData(Uri.parse("tel:8005550100"));
					startActivity(phone_intent);
				}
				else
					ActivityCompat.requestPermissions(CustomersListView.this,
							new String[]{Manifest.permission.CALL_PHONE},
							MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}
		});
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				timeOutHappened =false;
				setupLongTimeout(10 * 60 * 1000);
			}
		});
        alertDialog.show();
	}

	static final int MY_PERMISSIONS_REQUEST_CALL_PHONE =1;
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only the call-phone request code is handled; the call starts only when the first result
		// is a grant.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent phone_intent = new Intent(Intent.ACTION_CALL);
					phone_intent.setData(Uri.parse("tel:8005550100"));
					// The permission is checked again just before starting the call.
					if (ActivityCompat.checkSelfPermission(CustomersListView.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
						startActivity(phone_intent);

				}
				return;
			}
		}
	}
	
	/**
	 * Each call creates its own one-shot Timer. When it fires after time ms, it reports a timeout
	 * only if the request has not yet set hudTimeOutHappened.
	 */
	synchronized void setupHUDTimeout(long time)
	{
		
		final Timer hudTimer = new Timer();
		hudTimer.schedule(new TimerTask()
		{
			public void run()
			{				
					hudTimer.cancel();
					if(hudTimeOutHappened ==false)
					{
						// initializationDone is set before the error task runs. With AsyncTask's
						// default serial executor, the error task can't run its background step
						// until the waiting TimeConsumingTask has returned.
						running =true;
						initializationDone =true;
						new ShowErrorDialogTask("Time out Error", "Server response timed out. Please try again.").execute();
					}
			}
		}, time);
	}
	private AlertDialog alertDialog;
	private String Data="";
	private String TAG="CustomizedListView";
	//-----Error Dialog Alert Method----//
		private void createErrorDialogBoxText(String header,String message,Context activityObj) {
			alertDialog =new AlertDialog.Builder(activityObj).create();
			alertDialog.setTitle(header);
			alertDialog.setMessage(message);
			alertDialog.setIcon(R.drawable.tick);
			alertDialog.setButton( "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1)
				{
					timeOutHappened =false;
			    	setupLongTimeout(10 * 60 * 1000);		
				}
			});
			if(active==true)
				alertDialog.show();
		}
	@SuppressLint("CommitPrefEdits")
	public void showAlert(String title, String message) {
			
		AlertDialog msgDialog = new AlertDialog.Builder(this).create();
		msgDialog.setTitle(title);
		msgDialog.setMessage(message);
		msgDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		msgDialog.show();

	}
	/**
	 * Loop condition of the item-click worker; the worker's finally block sets it, so the loop
	 * body runs once per tap.
	 */
	private volatile boolean running =false;
	private volatile boolean syncRunning =false;
	
	 /**
	  * Scans the table names in sqlite_master and returns true when one equals
	  * PricesSupplyListActivity.tableName, ignoring case.
	  */
	 public Boolean checkTableExist()
	 {
	        Boolean flag = false;
	        Cursor c = bookmarkDB.rawQuery(
	                "SELECT name FROM sqlite_master WHERE type='table'", null);
	        while (c.moveToNext()) {
	            String tableName = c.getString(0);
	            if (tableName.equalsIgnoreCase(PricesSupplyListActivity.tableName)) {
	                flag = true;
	                break;
	            }
	        }
	        c.close();
	        return flag;
	    }
	 /**
	  * Rebuilds the shared bookmark lists from SQLite on a worker thread and opens
	  * BookmarkActivity with them; when the table or the user's rows are missing, it shows "No
	  * Bookmark Found" instead.
	  */
	 public synchronized void retrieveDataFromSQLite()
	 {

		 // The shared lists are emptied first so entries from an earlier load don't carry over.
		 BizlinkPricing.bookmarkList.clear();
		 BizlinkPricing.filterList.clear();
		 new Thread(new Runnable() {
			 Intent bookmarkIntent;
			 @Override
			 public void run() {
				 Looper.prepare();
				 try
				 {

					 // Checking for the table first keeps the query below from failing on a
					 // database that has no bookmark table yet.
					 if (!checkTableExist())
						 setDialogMessage();
					 else {

						 // The user id is bound as a query argument, so only the current user's
						 // bookmarks are read.
						 c =bookmarkDB.rawQuery("SELECT * FROM "+PricesSupplyListActivity.tableName+" WHERE userid = ?", new String[]{String.valueOf(BizlinkPricing.USERNAME)});

						 if (c.getCount() <= 0)
							 setDialogMessage();
						 else {
							 // Column positions are looked up once and reused for every row.
							 int id=c.getColumnIndex("_id");
							 int bname=c.getColumnIndex("bname");
							 int userid =c.getColumnIndex("userid");
							 int cid =c.getColumnIndex("cid");
							 int cname =c.getColumnIndex("cname");
							 int locid =c.getColumnIndex("locid");
							 int locname =c.getColumnIndex("locname");
							 int filters =c.getColumnIndex("filters");
							 int loctype =c.getColumnIndex("loctype");
							 c.moveToFirst();
							 if (c != null) {
								 do {
									 String id1=c.getString(id);
									 String bname1=c.getString(bname);
									 String userid1=c.getString(userid);
									 String cid1=c.getString(cid);
									 String cname1=c.getString(cname);
									 String locid1=c.getString(locid);
									 String locname1=c.getString(locname);
									 String filters1=c.getString(filters);
									 String loctype1=c.getString(loctype);

									 Data	 +=id1+"/"+userid1+"\n";	
									 Data+=bname1+"/\n";
									 Data+=cid1 +"/"+ cname1 +"\n";
									 Data+=locid1+"/"+locname1+"\n";
									 Data+=filters1+"/"+loctype1+"\n";
									 Log.e("------------Error", Data);
									 // Each row becomes one map in bookmarkList, with keys such as
									 // bookmarkName, customerId and locationType.
									 HashMap<String, String> map = new HashMap<String, String>();
									 map.put("bookmarkName", bname1);
									 map.put("customerId", cid1);
									 map.put("customerName", cname1);
									 map.put("locationId", locid1);
									 map.put("locationName", locname1);
									 map.put("filter", ""+filters1);
									 map.put("locationType", loctype1);
									 BizlinkPricing.bookmarkList.add(map);
									 // An empty filter column adds one null to filterList. A
									 // non-empty one adds one map per top-level key of its JSON,
									 // and a key whose value is not a JSON object adds nothing.
									 if(!filters1.equals(""))
									 {
										 // each filter value is a JSON object keyed by numeric attribute ids
										 HashMap<Integer,String> filterMap =new HashMap<Integer,String>();
										 JSONObject filtersJson =new JSONObject(filters1);
										 java.util.Iterator<?> keys = filtersJson.keys();

										 while( keys.hasNext() ){
											 String key = (String)keys.next();
											 try {
												 Object ob =filtersJson.get(key);
												 JSONObject attributesJson =new JSONObject(ob.toString());
												 java.util.Iterator<?> attributeIds = attributesJson.keys();
												 // A fresh map per top-level key: for
												 // {"5":{"12":"A","13":"B"}} one map {12="A", 13="B"}
												 // is added. The attribute ids must parse as ints.
												 filterMap =new HashMap<Integer,String>();

												 while( attributeIds.hasNext() ){
													 String attributeId = (String)attributeIds.next();
													 Object attributeValue =attributesJson.get(attributeId);
													 filterMap.put(Integer.parseInt(attributeId), attributeValue.toString());
												 }
												 BizlinkPricing.filterList.add(filterMap);
											 } catch (JSONException e) {
											 }
										 }
									 }
									 else
										 BizlinkPricing.filterList.add(null);

								 } while (c.moveToNext());
								 // Mutes this screen's inactivity timer and resets
								 // BookmarkActivity's flags so that screen arms its own.
								 CustomersListView.timeOutHappened = true;
								 bookmarkIntent = new Intent(CustomersListView.this, BookmarkActivity.class);
								 bookmarkIntent.putExtra("class", CustomersListView.class.toString());
								 bookmarkIntent.putExtra("filterlist", BizlinkPricing.filterList);
								 bookmarkIntent.putExtra("bookmarklist", BizlinkPricing.bookmarkList);
								 BookmarkActivity.timeOutHappened =false;
								 BookmarkActivity.FIRST_TIME=true;

								 startActivity(bookmarkIntent);

							 }
							 else {
								 CustomersListView.timeOutHappened = true;

								 bookmarkIntent = new Intent(CustomersListView.this, BookmarkActivity.class);
								 bookmarkIntent.putExtra("class", CustomersListView.class.toString());
								 bookmarkIntent.putExtra("filterlist", "");
								 bookmarkIntent.putExtra("bookmarklist", "");
								 BookmarkActivity.timeOutHappened =false;
								 BookmarkActivity.FIRST_TIME=true;

								 startActivity(bookmarkIntent);
							 }
						 }

					 }

				 }

				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }finally {
					 // Marks the request as finished and closes the shared cursor field on every
					 // path, including exceptions.
					 hudTimeOutHappened =true;
					 if (c != null)
						 c.close();
				 }
			 }
		 }).start();

	}
	/**
	 * Called from the worker thread when no bookmarks exist. It keeps the HUD guard quiet, re-arms
	 * the inactivity timer, and reports through ShowErrorDialogTask so the dialog appears on the UI
	 * thread.
	 */
	public void setDialogMessage()
	{
		CustomersListView.this.hudTimeOutHappened = true;
		CustomersListView.timeOutHappened = false;
		CustomersListView.this.setupLongTimeout(10 * 60 * 1000);
		new ShowErrorDialogTask("Message", "No Bookmark Found").execute();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		active = true;		
	}
	/**
	 * Carries a header and body from construction to onPostExecute; its background step only logs.
	 */
	private class ShowErrorDialogTask extends AsyncTask<String, Void, Void> 
	{
		private String headerText = "";
		private String bodyText = "";
		public ShowErrorDialogTask(String headerText, String bodyText)
		{
			this.headerText=headerText;
			this.bodyText=bodyText;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Log.i(TAG, "onPreExecute");
			
		}
		@Override
		protected Void doInBackground(String... params) 
		{			
			Log.i(TAG, "doInBackground");
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// The overlay is hidden here as well, so every error path also removes the progress
			// view.
			progressBarLayout.setVisibility(View.GONE);
			Log.i(TAG, "onPostExecute");			
			CustomersListView.this.createErrorDialogBoxText(headerText,bodyText, CustomersListView.this);
			
		}
	
		@Override
		protected void onProgressUpdate(Void... values)
		{
			Log.i(TAG, "onProgressUpdate");
			
		}

	}


	/**
	 * Keeps the progress overlay's lifetime tied to the request's flags; onPreExecute runs on the
	 * thread that calls execute, before the wait starts.
	 */
	public class TimeConsumingTask extends AsyncTask<String, String, Void> implements DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Each request arms its own 2-minute guard, so the flag the last one set is cleared.
			hudTimeOutHappened =false;
			setupHUDTimeout(hudTimeOut);
		}

		@Override
		protected Void doInBackground(String... params) {
			// waits until the worker thread or the HUD timeout flags completion
			while (!initializationDone) {
				publishProgress(""+((params.length > 0)? params[0]: ""));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			try {
				// Re-arms the wait for the next request; without this the next task would end at
				// once.
				initializationDone = false;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancel(DialogInterface arg0)
		{
		}
	}


	/**
	 * True for an optional minus sign, digits and an optional decimal part with digits: "123",
	 * "-4" and "1.5" match, while "1.", "12a" and "" don't. str must not be null.
	 */
	public static boolean isNumeric(String str)
	{

		if ( str.matches( "-?\\d+(\\.\\d+)?" ) )
		{
            return true;
		}
    else
     return false;

	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	/**
	 * Runs a customer search on a worker thread. Non-empty text searches companies by value, and
	 * empty or null text lists the user's own companies. Results replace customerList and rebuild
	 * the adapter; an empty or null response shows the no-data text, hides the list and opens an
	 * error dialog.
	 */
	public void fetchCustomerList(final String searchString)
	{
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {

					JSONArray customerResults;
					String qString="";
					final String message;
					// The search text is URL-encoded, so "ab c" is sent as "ab+c".
					if(searchString!=null && searchString.length()>0) {
						qString="Companies?srchVal="+ URLEncoder.encode(searchString, "UTF-8");
						message =getResources().getString(R.string.search_nocustomer_data);
					}
					else {
						// The user-companies request uses MainActivity.userName, not the
						// BizlinkPricing.USERNAME used by the other requests.
						qString = "UserCompanies?userid="+MainActivity.userName;
						message =getResources().getString(R.string.search_nocustomer);
					}
					smpActivity =smpActivity.getInstance();
					customerResults =smpActivity.retrieveData(qString);

					if (customerResults == null || customerResults.length()==0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txt_NoDataAvailable.setVisibility(View.VISIBLE);

								if(searchString!=null && searchString.length()>0)
									txt_NoDataAvailable.setText(getResources().getString(R.string.search_nocustomer_data));
								else
									txt_NoDataAvailable.setText(getResources().getString(R.string.search_nocustomer));

								list.setVisibility(View.GONE);
							}
						});
						// The error dialog hides the overlay and appears only while this screen is
						// started.
						new ShowErrorDialogTask("Bizlink Mobile", message).execute();
					}  else {
							try {

								customerList = new ArrayList<>();
								Gson gson = new Gson();

								Type type = new TypeToken<List<CustomerModel>>() {
								}.getType();
								// customerList is replaced here on the worker thread; the adapter
								// is rebuilt from it on the UI thread just after.
								customerList = gson.fromJson(customerResults.toString(), type);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A new adapter is set rather than notifying the old one,
										// so the list shows the new list object.
										adapter = new CustomerListAdapter(CustomersListView.this, customerList);
										list.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										list.setVisibility(View.VISIBLE);
										txt_NoDataAvailable.setVisibility(View.GONE);
									}
								});
							}catch (Exception e) {
								e.printStackTrace();
							}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}



			}});
		thread.start();

	}

	/**
	 * Returns a new Filter on each call. Its filtering step matches case-insensitive substrings of
	 * name or number against mOriginalValues, and its results replace customerList and the
	 * adapter.
	 */
	@Override
	public Filter getFilter() {


		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{

				FilterResults oReturn = new FilterResults();
				final ArrayList<CustomerModel> values = new ArrayList<CustomerModel>();
				// The snapshot is taken once, so each later filter starts from the full list:
				// going from "acmef" back to "acme" widens the result again.
				if (mOriginalValues == null)
					mOriginalValues = customerList;
				// "acme" keeps customers whose name or number contains "acme" in any letter case,
				// such as "ACME Fuel".
				if (constraint != null&&constraint.length()!=0) {
					constraint=constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						CustomerModel data = mOriginalValues.get(i);
						if (data.getCustomerName().toLowerCase().contains(constraint.toString())
								|| data.getCustomerNumber().toLowerCase().contains(constraint.toString())) {
							values.add(data);
						}
					}
					oReturn.count = values.size();
					oReturn.values = values;
				}
				else
				{
					// An empty constraint restores the whole snapshot.
					oReturn.count = mOriginalValues.size();
					oReturn.values =mOriginalValues;
				}
				return oReturn;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Replaces customerList, which item clicks read by position, together with the
				// adapter, so both show the same filtered list.
				customerList = (ArrayList<CustomerModel>) results.values;
				adapter = new CustomerListAdapter(CustomersListView.this, customerList);
				list.setAdapter(adapter);
			}
		};

	}
}
