/*
 * Backs a filterable list of terminals and loads prices or supply data when a terminal is picked.
 * getView binds each row as a group heading or as a terminal row with alert, GPO, supply-status
 * and favorite controls. A row click resets shared selection and filter state held in other
 * classes, then starts a price or supply fetch on a worker thread. Each fetch comes with a
 * TimeConsumingTask that loops until the static initializationDone flag is set, and with a
 * one-minute timer that offers Retry or Stop. Only a complete answer from the fetch held in
 * currentRequest opens PricesSupplyListActivity through goToNextScreen.
 */
package com.ralretix.bizlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.bizlink.Models.AlertMessageModel;
import com.ralretix.bizlink.Models.PricesModel;
import com.ralretix.bizlink.Models.ProductAllocationModel;
import com.ralretix.bizlink.Models.TerminalModel;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

/**
 * Rows come from items, which the filter replaces with its results; mOriginalValues keeps the full
 * list once the first filter has run.
 */
public class TerminalListAdapter extends BaseAdapter implements Filterable {
	private static final String TAG = TerminalListAdapter.class.getName();
	/**
	 * The vector now shown; getCount, getItem and getView read it, and publishResults swaps it for
	 * a filtered vector.
	 */
	private Vector<TerminalModel> items;
	/**
	 * Keeps a row's child views, found once when the row is inflated and reached again later
	 * through the row's tag.
	 */
	private static class ViewHolder {
		ImageView terminalGPO;
		LinearLayout layout_terminal_front;
		ImageView favorite;
		RelativeLayout favorite_layout;
		TextView name;
		RelativeLayout front;
		RelativeLayout back;
		ImageView alert;
		FrameLayout listframe;
		Button alertButton;
		LinearLayout headingLL;
		TextView headingTV;
		FrameLayout layout_terminalColor;
	}
	/**
	 * A field rather than a local, so it holds the holder of the row bound most recently.
	 */
	protected ViewHolder holder;
	protected View lView;
	/**
	 * Set from the parent's context only when a new row is inflated; dialogs, preferences and the
	 * network check use it, so it is null until getView has inflated a row.
	 */
	protected Context mContext;
	protected Activity activity;
	private boolean isSwipe;
	protected AlertDialog alertdialog;
	protected String header;
	protected String body;
	protected String customer;
	JSONArray pricesResults;
	/**
	 * Static, so every adapter shares it. TimeConsumingTask loops while it is false; fetch
	 * threads, the alert thread and Stop set it true, and TimeConsumingTask.onPostExecute sets it
	 * false again.
	 */
	private static volatile boolean initializationDone;
	private volatile boolean running = false;
	private Filter mFilter;
	/**
	 * Set by loadPricingData; the price thread and the Retry buttons read it.
	 */
	TerminalModel selectedTerminal;
	protected SMPActivity smpActivity;
	/**
	 * With favoriteCount this decides the heading rows: position 0 labelled "Favorites", and
	 * position favoriteCount + 1 when its location is empty. With 3 favorites, rows 1 to 3 are
	 * favorites and row 4 can be the second heading.
	 */
	boolean hasFavorites;
	int favoriteCount;
	/**
	 * Preference key whose value is a JSON array of favorite terminal ids.
	 */
	String FAV_SHARED_PREFERENCE_TERMINAL = "shared_preference_fav_terminal";
	/**
	 * Static; holds the last price answer as parsed by Gson.
	 */
	static List<PricesModel> prices_list;
	// The fetch whose answer may still open the next screen. Stop clears it and Retry replaces it,
	// so an earlier fetch that ends late adds no rows and opens nothing.
	private volatile Thread currentRequest;
	/**
	 * Keeps the given vector as items; favorites and headings are expected to be placed in it
	 * already, as getView reads them by position.
	 */
	public TerminalListAdapter(Activity activity,
			Vector<TerminalModel> list,  String customer, boolean hasFavorites, int favoriteCount) {
		Log.i(TAG, TAG);
		this.activity = activity;
		this.items = list;
		this.customer = customer;
		this.hasFavorites = hasFavorites;
		this.favoriteCount = favoriteCount;
	}

	/**
	 * Null until the first performFiltering, which stores the unfiltered items here; every later
	 * filter searches this list.
	 */
	private Vector<TerminalModel> mOriginalValues;
	/**
	 * Returns -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, for a terminal without alerts,
	 * so such rows are not kept for reuse; terminals with alerts get type 0.
	 */
	@Override
	public int getItemViewType(int position) {	  
		if(!items.get(position).isHasAlert())
			return -1;
		else
			return 0;  
	}
	
	/**
	 * Reuses convertView through its tag when given one, then binds the row by position and sets
	 * fresh listeners on every bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only on this path is mContext set, so it follows the parent of the latest inflated row.
		if(convertView == null) {
			mContext = parent.getContext();
			LayoutInflater mInflater = activity.getLayoutInflater();
			convertView = mInflater.inflate(R.layout.terminal_list_row, null);
			holder = new ViewHolder();
			holder.layout_terminal_front = (LinearLayout) convertView.findViewById(R.id.layout_terminal_front);
			holder.headingLL = (LinearLayout) convertView.findViewById(R.id.layout_terminal_groupname);
			holder.headingTV = (TextView) convertView.findViewById(R.id.text_terminal_groupname);
			holder.front = (RelativeLayout) convertView.findViewById(R.id.layout_terminal_front_row);
			holder.back = (RelativeLayout) convertView.findViewById(R.id.layout_terminal_back_row);
			holder.listframe = (FrameLayout) convertView.findViewById(R.id.layout_terminal_list_row_main);
			holder.name = (TextView) convertView.findViewById(R.id.text_terminal_name);
			holder.favorite_layout = (RelativeLayout) convertView.findViewById(R.id.image_terminal_favorite_layout);
			holder.favorite = (ImageView) convertView.findViewById(R.id.image_terminal_favorite);
			holder.alert = (ImageView) convertView.findViewById(R.id.image_terminal_alert);
			holder.alertButton = (Button) convertView.findViewById(R.id.btn_terminal_alert);
			holder.terminalGPO = (ImageView) convertView.findViewById(R.id.image_terminal_gpo);
			holder.layout_terminalColor = (FrameLayout)convertView.findViewById(R.id.layout_terminalStatusColor);
			convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		// A position past the end of items returns the view without binding it.
		if(position < items.size()) {
			final TerminalModel terminalItem = items.get(position);
			// First heading: only the heading strip shows, with the location text, which equals
			// "Favorites" in any case.
			if ((position == 0) && hasFavorites && (terminalItem != null) && (terminalItem.getTerminalLocation().equalsIgnoreCase("Favorites"))) {
				holder.listframe.setVisibility(View.GONE);
				holder.layout_terminal_front.setVisibility(View.GONE);	
				holder.front.setVisibility(View.GONE);
				holder.back.setVisibility(View.GONE);
				holder.alert.setVisibility(View.INVISIBLE);
				holder.terminalGPO.setVisibility(View.INVISIBLE);
				holder.headingLL.setVisibility(View.VISIBLE);
				holder.headingTV.setText(terminalItem.getTerminalLocation());
				
			} else if (hasFavorites && (position == (favoriteCount  + 1)) && (terminalItem != null) && (terminalItem.getTerminalLocation().length() == 0)) {
				// Second heading: the row right after the favoriteCount favorites, when its
				// location is empty, so its heading text is empty too. With favoriteCount 2 this
				// is position 3.
				holder.listframe.setVisibility(View.GONE);
				holder.layout_terminal_front.setVisibility(View.GONE);	
				holder.front.setVisibility(View.GONE);
				holder.back.setVisibility(View.GONE);
				holder.alert.setVisibility(View.INVISIBLE);
				holder.terminalGPO.setVisibility(View.INVISIBLE);
				holder.headingLL.setVisibility(View.VISIBLE);
				holder.headingTV.setText(terminalItem.getTerminalLocation());
			} else {
				// Reused views may have been headings, so everything hidden there is made visible
				// again and the heading strip hidden.
				holder.listframe.setVisibility(View.VISIBLE);
				holder.layout_terminal_front.setVisibility(View.VISIBLE);	
				holder.front.setVisibility(View.VISIBLE);
				holder.back.setVisibility(View.VISIBLE);
				holder.headingLL.setVisibility(View.GONE);
				holder.name.setText(terminalItem.getTerminalLocation());
				holder.name.setTextColor(Color.BLACK);
				if(terminalItem.isHasAlert()) {
					// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned.
					holder.alert.setVisibility(View.VISIBLE);
				} else {
					holder.alert.setVisibility(View.INVISIBLE);
				}
				// The GPO icon needs both a GPO on the terminal and supply or carrier supply
				// access.
				if(terminalItem.isHasGpo() && (MainSharedDelegate.isHasSupply() || MainSharedDelegate.isHasCarrierSupply())) {
					holder.terminalGPO.setVisibility(View.VISIBLE);
				} else {
					holder.terminalGPO.setVisibility(View.INVISIBLE);
				}
				// For supply
				if (!MainSharedDelegate.isHasSupply() && !MainSharedDelegate.isHasCarrierSupply()) {
					// Without either supply access the status strip takes no space.
					holder.layout_terminalColor.setVisibility(View.GONE);
				} else {
				//set supply available color
					String supplyStatus = terminalItem.getLeastProductStatus();
					holder.layout_terminalColor.setVisibility(View.VISIBLE);
					if ("Out".equalsIgnoreCase(supplyStatus)) {
						holder.layout_terminalColor.setBackgroundColor(mContext.getResources().getColor(R.color.supply_period_red));
					} else if("Limited".equalsIgnoreCase(supplyStatus)) {
						holder.layout_terminalColor.setBackgroundColor(mContext.getResources().getColor(R.color.supply_period_yellow));
					} else if("Available".equalsIgnoreCase(supplyStatus)) {
						holder.layout_terminalColor.setBackgroundColor(mContext.getResources().getColor(R.color.supply_period_green));
					} else {
						holder.layout_terminalColor.setVisibility(View.INVISIBLE);
					}
					
				}
				if(items.get(position).isFavClicked()) {
					holder.favorite.setImageResource(R.drawable.ic_favorite);
				} else {
					holder.favorite.setImageResource(R.drawable.ic_favorite_border);
				}
				// Flips the favorite flag of the item at the position bound here, swaps the icon
				// in place, then favButtonClicked saves the id list and refreshes the screen.
				holder.favorite_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(items.get(position).isFavClicked()) {
							((ImageView)v.findViewById(R.id.image_terminal_favorite)).setImageResource(R.drawable.ic_favorite_border);
							items.get(position).setFavClicked(false);
							favButtonClicked(false, items.get(position).getTerminalId());
						} else {
							((ImageView)v.findViewById(R.id.image_terminal_favorite)).setImageResource(R.drawable.ic_favorite);
							items.get(position).setFavClicked(true);
							favButtonClicked(true, items.get(position).getTerminalId());
						}
					}
				});
				// The alert text is built on a new worker thread; Looper.prepare gives that thread
				// a message queue, and a new thread is made for each click, so prepare runs once
				// per thread.
				holder.alertButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread(new Runnable() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void run() {
								Looper.prepare();
								try {
									// The terminal's own list, so the sort below changes the order
									// stored in the model.
									List<AlertMessageModel> collection = items.get(position).getAlertCollection();
									// This sorts the terminal's own alert list in place, newest
									// first, by dates in "MM/dd/yyyy hh:mm:ss a" format. Equal
									// dates compare as 0; a date that does not parse throws, and
									// the catch below reports it.
									Collections.sort(collection,
										    new Comparator<AlertMessageModel>() {
										        public int compare(AlertMessageModel m1, AlertMessageModel m2) {
										            Date d1 = null;
										            Date d2 = null;
										            try {
										            	SimpleDateFormat forma = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
														   d1 = forma.parse(m1.getDate());
														   d2 = forma.parse(m2.getDate());
													} catch (Exception e) {
														e.printStackTrace();
													}
										            return d2.compareTo(d1);     //descending
										       }

												
										    });
									// Each click builds its own text, so two quick clicks don't
									// mix their alerts. Each alert adds an HTML block in which
									// only the MM/dd/yyyy part of its date is kept.
									String messageText = ""; 
									for(int i=0; i<collection.size(); i++){
										AlertMessageModel alert = collection.get(i);
										SimpleDateFormat forma = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
										// The full pattern parses the stored date and the short
										// pattern writes only its date part; a date that does not
										// parse throws to the catch below.
										String dateFormatted = new SimpleDateFormat("MM/dd/yyyy").format(forma.parse(alert.getDate()));
										messageText = messageText + "<b>Date:</b><BR/>" + dateFormatted + "<BR/><b>Subject:</b><BR/>" +
												alert.getSubject() + "<BR/><b>Message:</b>" + alert.getMessageText() + "<BR/><BR/>";
									}
									// Only MessageDesc and TerminalName carry data; the other
									// three extras are empty strings.
									Intent intent = new Intent(mContext, MessagesDetailView.class);
									intent.putExtra("Date", "");
									intent.putExtra("MessageID", "");
									intent.putExtra("Message", "");
									intent.putExtra("MessageDesc", messageText);
									intent.putExtra("TerminalName", terminalItem.getTerminalLocation());
									mContext.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									initializationDone = true;
									new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
								} finally {
									initializationDone = true;
								}
							}
						}).start();
					}
				});
				// The name's parent layout becomes the click target for the whole row.
				lView = (RelativeLayout) holder.name.getParent();
				lView.setFocusable(true);
				lView.setSelected(true);
				lView.setHovered(true);
				lView.setClickable(true);
				lView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Progress and the analytics event happen only when hosted by
						// TerminalsListActivity; the event name is the id and location joined by "
						// - ".
						if(activity instanceof TerminalsListActivity) {
							((TerminalsListActivity)activity).showProgressDialog();
							Bundle bundle = new Bundle();
							bundle.putString("item_name",(terminalItem.getTerminalId() + " - " + terminalItem.getTerminalLocation()));
							((TerminalsListActivity)activity).mFirebaseAnalytics.logEvent("Terminal", bundle);
						}
						// Shared selection and filter state is reset before loading. pricingList
						// starts empty: a supply load sends it as it is, and loadPricingData puts a
						// list of its own in its place.
						MainSharedDelegate.setTerminalId(terminalItem.getTerminalId());
						MainSharedDelegate.setTerminalName(terminalItem.getTerminalLocation());
						TerminalsListActivity.selectedFromList = terminalItem.getTerminalLocation();	
						TerminalsListActivity.pricingList = new ArrayList<HashMap<String, String>>();
						TerminalsListActivity.comingFromSide = false;
						TerminalsListActivity.timeOutHappened = true;
						BookmarkActivity.mainFilterButtonColour = false;
						MainSharedDelegate.setIsBackFromBookmark(false);
						PricesSupplyFilterListView.filterDataSupplyMap = new HashMap<>();
						PricesSupplyFilterListView.filterDataPricesMap = new HashMap<>();
						MainSharedDelegate.setFilterSupplyValues(new ArrayList<>());
						MainSharedDelegate.setFilterPricesValues(new ArrayList<>());
						MainSharedDelegate.setFilteredsupplyitems(new ArrayList<>());
						MainSharedDelegate.setFilteredpriceitems(new ArrayList<>());
						MainSharedDelegate.setFirst_run(true);
						PricesSupplyListActivity.timeOutHappened = false;
						PricesSupplyListActivity.FIRST_TIME = true;
						// Without a connection no fetch starts; the progress dialog is hidden and
						// a message shown instead.
						if(isNetworkAvailable()) {
							// if default screen is prices, load prices data.
							if(MainSharedDelegate.isPriceSelectedAsDefault()) { 
								MainSharedDelegate.setPrice_pressed(true);
								MainSharedDelegate.setSupply_pressed(false);
								loadPricingData(terminalItem);
							} else {
								// if default screen is supply, load supply data
								MainSharedDelegate.setPrice_pressed(false);
								MainSharedDelegate.setSupply_pressed(true);
								syncSupplyItems();
							}	
						} else {
							if(activity instanceof TerminalsListActivity) {
								((TerminalsListActivity)activity).hideProgressDialog();
							}
							createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again", mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		}
		return convertView;
	}
	
	/**
	 * Runs in this order: store the terminal, start the loading task, start the one-minute timer,
	 * give pricingList a fresh list, start the fetch thread.
	 */
	private void loadPricingData(final TerminalModel terminalItem) {
		/***************
		 * TASK
		 ***************/
		selectedTerminal = terminalItem;
		// The loading task loops until initializationDone is true; if the flag is already true it
		// ends at once.
		new TimeConsumingTask().execute("Loading Pricing Data ...");
		/**
		 * TIMER
		 */
		final CountDownTimer waitTimer = new CountDownTimer(60000, 300) {
		     public void onTick(long millisUntilFinished) {
		     }
		     public void onFinish() {
		    	if(activity instanceof TerminalsListActivity) {
		    		((TerminalsListActivity)activity).hideProgressDialog();
		    	}
				AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				TextView titleView = new TextView(mContext);
				titleView.setText(Html.fromHtml("Data Request Unsuccessful"));
				titleView.setPadding(50, 20, 20, 20);
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextColor(mContext.getResources().getColor(R.color.blue));
				titleView.setTextSize(17);
				dialog.setView(titleView);
				// Retry picks prices or supply by the current default setting, not by which load
				// timed out.
				dialog.setButton("Retry", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(MainSharedDelegate.isPriceSelectedAsDefault()) { 
							MainSharedDelegate.setPrice_pressed(true);
							MainSharedDelegate.setSupply_pressed(false);
							loadPricingData(selectedTerminal);
						} else {
							MainSharedDelegate.setPrice_pressed(false);
							MainSharedDelegate.setSupply_pressed(true);
							syncSupplyItems();
						}
						dialog.dismiss();
					}
				});
				// Setting the flag also ends the loading task's loop.
				dialog.setButton2("Stop", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						initializationDone = true;
						currentRequest = null;
					}
				});
				dialog.show();
		     	}
		  };
		 waitTimer.start();
		// A Retry starts again from an empty list; an earlier fetch still running fills its own.
		final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		TerminalsListActivity.pricingList = rows;
		/**
		 *  PRICES
		 */
		currentRequest = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					smpActivity = SMPActivity.getInstance();
					pricesResults = null;
					// Built from the signed-in user name, the terminal's customer number, id and
					// location type, joined as they are.
					String urlToCall = "UserPriceDetails?userid="+BizlinkPricing.USERNAME + "&custnumber="+selectedTerminal.getCustomerNumber()+ "&locationid=" + selectedTerminal.getTerminalId() +"&locationtype="+selectedTerminal.getLocationType();
					pricesResults = smpActivity.retrieveData(urlToCall);
					if (pricesResults == null) {
						initializationDone = true;
						running = true;
						waitTimer.cancel();
						// ShowErrorDialogTask does no background work. It is used so that the error dialog
						// is built in onPostExecute on the main thread. This branch does not
						// navigate.
						new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
				} else {
					// Set only after every price has become a row, so a partial list never opens
					// the next screen.
					boolean loaded = false;
					try {
						Gson gson = new Gson();
			    		// The anonymous TypeToken subclass keeps the generic element type, so Gson
			    		// builds PricesModel objects instead of plain maps.
			    		Type listType = new TypeToken<List<PricesModel>>(){}.getType();
			    		// Each price becomes a map with the keys productName, brand, currPrice,
			    		// changePrice and date. The date is reparsed from "yyyy-MM-dd'T'HH:mm:ss"
			    		// into "MM dd yyyy  hh:mma", with two spaces.
			    		prices_list = gson.fromJson(pricesResults.toString(), listType);// For  Price Data		    		
			    		for (int k = 0; k < prices_list.size(); k++) {
			    			PricesModel price = prices_list.get(k);
			    			HashMap<String, String> row = new HashMap<String, String>();
			    			row.put("productName", price.getProductName()); // product name
			    			row.put("brand", price.getBrand()); // brandname
			    			String currentPrice = price.getCurrentPrice();
			    			String priceChange = price.getPriceChange();
			    			row.put("currPrice", currentPrice);//current
			    			row.put("changePrice", priceChange);//changeinprice
			    			// One formatter per price; applyPattern turns the same object from
			    			// parsing into formatting.
			    			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			    			Date d = f.parse(price.getEffectiveDate());
			    			f.applyPattern("MM dd yyyy  hh:mma");
			    			row.put("date", f.format(d));//date
			    			 rows.add(row);
			    		}
			    		loaded = true;
					} catch (Exception e) {
						e.printStackTrace();
						// A price that does not parse leaves the list incomplete, so the error is
						// shown and the next screen does not open.
						new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
					} finally {
						// Runs after success or a parse failure; cancelling the timer keeps the
						// Retry and Stop dialog from appearing later.
						initializationDone = true;
						running = true;
						waitTimer.cancel();
						// Only a complete list from the fetch still wanted opens the next screen.
						if (loaded && currentRequest == Thread.currentThread()) {
							goToNextScreen();
						}
					}
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
		currentRequest.start();
	}
	
	/****************************************
	 * For Supply (Sync Task)
	 ****************************************/
	private void syncSupplyItems() {
		// Cleared first so the loading task started next keeps looping until this fetch ends.
		initializationDone = false;
		new TimeConsumingTask().execute("Loading Supply data...");
		// Same one-minute timer and Retry or Stop dialog as the price load.
		final CountDownTimer waitTimer = new CountDownTimer(60000, 300) {
		     public void onTick(long millisUntilFinished) {}
		     public void onFinish() {
		    	if(activity instanceof TerminalsListActivity) {
		    		((TerminalsListActivity)activity).hideProgressDialog();
		    	}
				AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				TextView titleView = new TextView(mContext);
				titleView.setText(Html.fromHtml("Data Request Unsuccessful"));
				titleView.setPadding(50, 20, 20, 20);
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextColor(mContext.getResources().getColor(R.color.blue));
				titleView.setTextSize(17);
				dialog.setView(titleView);
				dialog.setButton("Retry", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(MainSharedDelegate.isPriceSelectedAsDefault()) { 
							MainSharedDelegate.setPrice_pressed(true);
							MainSharedDelegate.setSupply_pressed(false);
							loadPricingData(selectedTerminal);
						} else {
							MainSharedDelegate.setPrice_pressed(false);
							MainSharedDelegate.setSupply_pressed(true);
							syncSupplyItems();
						}
						dialog.dismiss();
					}
				});
				dialog.setButton2("Stop", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						initializationDone = true;
						currentRequest = null;
					}
				});
				dialog.show();
		     }};
		waitTimer.start();
		 currentRequest = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				boolean loaded = false;
				try {
					// The terminal id comes from locationMap, keyed by the location name stored on
					// row click, and the customer number from MainSharedDelegate, not from a
					// terminal model.
					String terminalId = TerminalsListActivity.locationMap.get((TerminalsListActivity.selectedFromList));
					// A customer number that is not a whole number throws here, and the outer
					// catch shows the error dialog.
					int customerNo = Integer.parseInt(MainSharedDelegate.getCustomerNo());
					smpActivity = SMPActivity.getInstance();
					String urlToCall = "ProductAllocations?userid="+BizlinkPricing.USERNAME + "&soldTo="+customerNo+ "&terminalId=" + terminalId +
									"&$expand=ProductAllocationDetails/ProductsRefreshPeriod,ProductAllocationDetails/Gpo,ProductAllocationDetails/GpoRequest";
					JSONArray supplyData = smpActivity.retrieveData(urlToCall);
					// The finally block below runs on every path, including this null-result path
					// and any exception, but only a parsed answer opens the next screen; a failure
					// shows the error dialog instead.
					if(supplyData== null) {
						initializationDone = true;
						running = true;
						waitTimer.cancel();
						new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
					} else {
							try {
								Gson gson = new Gson();
					    		Type listType = new TypeToken<List<ProductAllocationModel>>(){}.getType();
					    		// The parsed list is stored statically for the next screen; for
					    		// supply the list passed by goToNextScreen is the empty
					    		// pricingList set on row click.
					    		PricesSupplyListActivity.ProductAllocation_list = gson.fromJson(supplyData.toString(), listType);	
					    		loaded = true;
							} catch (Exception e) {
								e.printStackTrace();
								new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
							}
				        }
					} catch (Exception e) {
					e.printStackTrace();
					new ShowErrorDialogTask("Error Occured", "An error occurred during the request. Please try again").execute();
				} finally {
					initializationDone = true;
					running = true;
					waitTimer.cancel();
					// Navigates only after a parse, and only when Stop or a later Retry has not
					// replaced or cleared currentRequest.
					if (loaded && currentRequest == Thread.currentThread()) {
						goToNextScreen();
					}
				}
			}
		});
		currentRequest.start();
	}
	
	/**
	 * Called from a fetch thread; pricingList goes as the "list" extra, filled for prices and
	 * empty for supply.
	 */
	private void goToNextScreen() {
		Intent intent = new Intent(activity, PricesSupplyListActivity.class);
		intent.putExtra("list", TerminalsListActivity.pricingList); 
		activity.startActivity(intent);
	}
	
	/**
	 * Runs on the thread that calls execute; the dialog is shown in onPostExecute after the
	 * progress dialog is hidden.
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
			if(activity instanceof TerminalsListActivity) {
	    		((TerminalsListActivity)activity).hideProgressDialog();
	    	}
			AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			dialog.setTitle(headerText);
			dialog.setMessage(bodyText);
			dialog.setIcon(R.drawable.tick);
			dialog.setButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// OK clears the list screen's timeout flag.
					TerminalsListActivity.timeOutHappened = false;
				}
		    });
			dialog.show();
		}
	
		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");
		}
	}

	
	/**
	 * Counts the current items, so after filtering it is the number of matches.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when a filter changes the list.
		return position;
	}
	
	
	/**
	 * Returns a new Filter on each call, but each one shares mOriginalValues and sets items.
	 * Android runs performFiltering on a worker thread and publishResults on the main thread.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(
					CharSequence constraint, FilterResults results) {
				items = (Vector<TerminalModel>) results.values; 
	            notifyDataSetChanged();
			}
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				Vector<TerminalModel> values = new Vector<TerminalModel>();

				// The first filter stores the unfiltered list; later calls never overwrite it.
				if(mOriginalValues == null)
					mOriginalValues = items;
				// An empty or null constraint puts the original vector itself back, not a copy.
				if (constraint == null || constraint.length() == 0) {
					results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
				} else {
					// Both sides are lowercased with the default locale, so the match ignores
					// case: "fav" keeps a heading row named "Favorites".
					constraint = constraint.toString().toLowerCase();   
					for (int i = 0; i < mOriginalValues.size(); i++) {
						TerminalModel value = mOriginalValues.get(i);
						if ((value.getTerminalLocation().toLowerCase().contains(constraint.toString()))) {
							values.add(value);
						}
					}
					results.count = values.size();
					results.values = values;
				}
				return results;
			}
		};
	}
	
	@SuppressWarnings("deprecation")
	private void createErrorDialogBoxText(String header, String body, Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();

		dialog.setTitle(header);
		dialog.setMessage(body);
		dialog.setIcon(R.drawable.tick);
		dialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
		dialog.show();
	}
	
	/**
	 * True only when an active network exists and reports connected; needs mContext, set by
	 * getView.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Reads the favorite id list from preferences; Gson returns null for a missing value, so an
	 * empty list is used. An add writes only a new id; a remove always writes.
	 */
	private void favButtonClicked(boolean isAdd, String terminalId) {
		SharedPreferences mPrefs = mContext.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		Gson gson = new Gson();
		String json = mPrefs.getString(FAV_SHARED_PREFERENCE_TERMINAL,null);
		Type type = new TypeToken<ArrayList<String>>(){}.getType();
		ArrayList<String> listOfFavoriteTerminals = gson.fromJson(json, type);
		if(listOfFavoriteTerminals == null) 
			listOfFavoriteTerminals = new ArrayList<String>();
		if(isAdd) {
			if(!listOfFavoriteTerminals.contains(terminalId)) {
				listOfFavoriteTerminals.add(terminalId);
				Gson favGson = new Gson();
				String favjson = favGson.toJson(listOfFavoriteTerminals);
				prefsEditor.putString(FAV_SHARED_PREFERENCE_TERMINAL, favjson);
				// commit writes synchronously on the calling thread, the main thread here.
				prefsEditor.commit();
			}
		} else {
			listOfFavoriteTerminals.remove(terminalId);
			Gson favGson = new Gson();
			String favjson = favGson.toJson(listOfFavoriteTerminals);
			prefsEditor.putString(FAV_SHARED_PREFERENCE_TERMINAL, favjson);
			prefsEditor.commit();
		}
		// The refresh always receives the updated list, even when an add found the id already
		// present.
		if(mContext instanceof TerminalsListActivity) {
			((TerminalsListActivity)mContext).refreshList(listOfFavoriteTerminals);;
		}
		
	}
	
	  // Keeps publishing the loading message until initializationDone is set
	  public class TimeConsumingTask extends AsyncTask<String, String, Void> implements DialogInterface.OnCancelListener {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			/**
			 * Calls publishProgress with the first argument, or "" when none is given, as fast as
			 * it can until the flag turns true.
			 */
			@Override
			protected Void doInBackground(String... args) {
				while (!initializationDone) {
					publishProgress(args.length > 0 ? args[0] : "");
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
				initializationDone = false;
			}
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
	    }
}
