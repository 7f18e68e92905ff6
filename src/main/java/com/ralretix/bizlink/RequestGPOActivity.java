package com.ralretix.bizlink;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralretix.bizlink.Models.GPORequestModel;
import com.ralretix.bizlink.Models.SupplyItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Requests a GPO for one of the supply allocations shown on PricesSupplyListActivity: those
 * outside the UB RACK groups with no GPO or GPO request pending. A sent request returns to the
 * supply list, which then reloads and shows it as a GPO Request row.
 */
public class RequestGPOActivity extends AppCompatActivity {

	/**
	 * 600000 ms, or 10 minutes, without a touch before the screen logs out.
	 */
	private static final long LONG_TIMEOUT = 600000L;
	/**
	 * Static and shared by all instances. True tells the pending inactivity timer to do nothing;
	 * it is set before leaving for another screen.
	 */
	protected static volatile boolean timeOutHappened = false;
	/**
	 * Static: only an onCreate that finds it true arms the timer and clears it, and after that the
	 * timer is armed by touches.
	 */
	protected static boolean FIRST_TIME = true;
	/**
	 * One timer for every instance; it is volatile because the timer thread reads and clears it.
	 */
	private static volatile Timer longTimer = null;

	ActionBar actionBar;
	TextView heading;
	Spinner productSpinner;
	EditText amount;
	Button expiration;
	EditText phone;
	EditText email;
	EditText comments;
	LinearLayout progressBarLayout;
	ProgressBar progressBar;
	private AlertDialog alertDialog;
	/** One entry per allocation id, in the order of the supply list. */
	private List<SupplyItems> entries = new ArrayList<SupplyItems>();
	private Date expirationDate;
	/**
	 * True between onPause and onResume; logOut skips navigation while it is set.
	 */
	boolean isAppInBackground = false;
	/**
	 * Set by logOut, so that onResume can send the user to login once the screen returns.
	 */
	boolean hasTimedout = false;
	private long lastRecordedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_gpo);
		FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Request_GPO", "Request_GPO");

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View v = getLayoutInflater().inflate(R.layout.main_actionbar_style, null);
		v.setBackgroundResource(R.color.title_bar_red);
		actionBar.setCustomView(v);
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		heading = (TextView) findViewById(R.id.text_actionbar_heading);
		heading.setText("Request GPO");
		Button btnClose = (Button) findViewById(R.id.btn_actionbar_close);
		btnClose.setText("Close");
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops this screen's pending timeout from acting, and lets the supply list's own
				// timer log out again.
				timeOutHappened = true;
				PricesSupplyListActivity.timeOutHappened = false;
				finish();
			}
		});

		progressBarLayout = (LinearLayout) findViewById(R.id.progressDialogLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressDialog);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

		LinkedHashMap<String, SupplyItems> byAllocation = new LinkedHashMap<String, SupplyItems>();
		for (SupplyItems item : MainSharedDelegate.getSupplyitems()) {
			String consigneeGroupName = item.getConsigneeGroupName();
			// For example, a group containing "UB RACK" or "UBRACK", a null group name, or a
			// pending request are all left out. A second item with an id already seen is dropped,
			// and the first one is kept.
			if (consigneeGroupName != null && !consigneeGroupName.contains("UB RACK") && !consigneeGroupName.contains("UBRACK") && !item.isgpoRequestPending()
					&& !byAllocation.containsKey(item.getId())) {
				byAllocation.put(item.getId(), item);
			}
		}
		// The LinkedHashMap keeps first-seen order, so entries follow the order of the supply
		// list.
		entries = new ArrayList<SupplyItems>(byAllocation.values());
		List<String> labels = new ArrayList<String>();
		for (SupplyItems item : entries) {
			// For example, a group "G1" with a consignee group ending in BR gives "G1 - " followed
			// by the branded label.
			labels.add(item.getGroupName() + " - " + channelOfTrade(item));
		}
		productSpinner = (Spinner) findViewById(R.id.spinner_gpo_product);
		ArrayAdapter<String> productAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(productAdapter);

		amount = (EditText) findViewById(R.id.editText_gpo_amount);
		phone = (EditText) findViewById(R.id.editText_gpo_phone);
		email = (EditText) findViewById(R.id.editText_gpo_email);
		comments = (EditText) findViewById(R.id.editText_gpo_comments);
		phone.setText(MainSharedDelegate.getUserPhone());
		email.setText(MainSharedDelegate.getUserEmail());

		expiration = (Button) findViewById(R.id.btn_gpo_expiration);
		expiration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date.
				Calendar today = Calendar.getInstance();
				new DatePickerDialog(RequestGPOActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						Calendar chosen = Calendar.getInstance();
						// clear() removes the current time of day. The date is then set to
						// 23:59:59 so that the whole chosen day is included; the picker's month is
						// zero-based, just as Calendar's is.
						chosen.clear();
						chosen.set(year, month, dayOfMonth, 23, 59, 59);
						expirationDate = chosen.getTime();
						// Shown as MM/dd/yyyy; submitRequest sends the same date in ISO form.
						expiration.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(expirationDate));
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		Button submit = (Button) findViewById(R.id.btn_gpo_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRequest();
			}
		});

		// Arms the inactivity timer once, on the first creation after FIRST_TIME was set.
		if (FIRST_TIME) {
			FIRST_TIME = false;
			setupLongTimeout(LONG_TIMEOUT);
		}
	}

	/** Branded or Unbranded, from the consignee group name's BR or UB ending. */
	private String channelOfTrade(SupplyItems item) {
		// Upper-casing makes an ending of "br" count too; any other ending, including UB, gives
		// Unbranded. The name is never null here because onCreate filtered out null names.
		return item.getConsigneeGroupName().toUpperCase(Locale.US).endsWith("BR") ? getString(R.string.supply_type_branded)
				: getString(R.string.supply_type_unbranded);
	}

	private void submitRequest() {
		String requestedAmount = amount.getText().toString().trim();
		// The empty check runs first; the text must then pass CustomersListView.isNumeric.
		if (requestedAmount.length() == 0 || !CustomersListView.isNumeric(requestedAmount)) {
			createErrorDialogBoxText("Invalid Input", "Please enter a valid requested amount");
			return;
		}
		if (expirationDate == null) {
			createErrorDialogBoxText("Invalid Input", "Please select a requested expiration date");
			return;
		}
		// The spinner position indexes entries directly, because the labels were built from
		// entries in the same order.
		SupplyItems entry = entries.get(productSpinner.getSelectedItemPosition());
		SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		final GPORequestModel request = new GPORequestModel();
		request.setProductAllocationId(entry.getId());
		request.setSoldTo(MainSharedDelegate.getCustomerNo());
		request.setProduct(entry.getGroupName());
		request.setChannelOfTrade(channelOfTrade(entry));
		request.setRequestedAmount(requestedAmount);
		// The chosen day goes out as yyyy-MM-dd'T'HH:mm:ss with the time 23:59:59.
		request.setRequestedExpiration(requestFormat.format(expirationDate));
		request.setRequestPhone(phone.getText().toString());
		request.setRequestEmail(email.getText().toString());
		request.setRequesterComments(comments.getText().toString());

		progressBarLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper, which a Handler created on it requires.
				Looper.prepare();
				// A blocking call on the worker thread; a null result is the only failure this
				// code detects.
				final JSONArray result = SMPActivity.getInstance().submitData("GpoRequests", request);
				// The overlay and the dialogs must be handled on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBarLayout.setVisibility(View.GONE);
						if (result == null) {
							createErrorDialogBoxText("Error Occured", "An error occurred during the request. Please try again");
						} else {
							showSubmitted();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * After OK, the supply list is created anew and reloads supply with the new request. It gets no
	 * price list, so it clears wasGPOSubmitted; its Prices segment reads TerminalsListActivity.pricingList.
	 */
	private void showSubmitted() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("BizLink Mobile");
		alertDialog.setMessage("Your GPO request has been submitted");
		alertDialog.setIcon(R.drawable.tick);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Keeps this screen's pending timer from logging out after it has closed.
				timeOutHappened = true;
				PricesSupplyListActivity.wasGPOSubmitted = true;
				PricesSupplyListActivity.timeOutHappened = false;
				PricesSupplyListActivity.FIRST_TIME = true;
				Intent intent = new Intent(RequestGPOActivity.this, PricesSupplyListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		alertDialog.show();
	}

	private void createErrorDialogBoxText(String title, String message) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.tick);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Each error dialog's OK button arms the inactivity timer again.
				timeOutHappened = false;
				setupLongTimeout(LONG_TIMEOUT);
			}
		});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Same as Close: this screen's timer is stopped and the supply list's timer is allowed to
		// run.
		timeOutHappened = true;
		PricesSupplyListActivity.timeOutHappened = false;
		finish();
	}

	/**
	 * Inactivity logout, as on the other screens: after timeout ms without a touch, unless
	 * timeOutHappened is set by then, the password is cleared and the login screen returns.
	 */
	synchronized void setupLongTimeout(long timeout) {
		// Cancels the previous timer, so that at most one timeout is pending for all instances.
		if (longTimer != null) {
			longTimer.cancel();
			longTimer = null;
		}
		longTimer = new Timer();
		longTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The flag is read when the timer fires, not when it was scheduled, so setting it
				// later still stops the logout.
				if (!timeOutHappened) {
					logOut();
				} else if (longTimer != null) {
					longTimer.cancel();
					longTimer = null;
				}
			}
		}, timeout);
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
		// A logout that fired in the background could not navigate, so it is completed here.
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
		// The stop time is saved so that onRestart can measure time spent in the background, when
		// no touches reset the timer.
		lastRecordedTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = getApplicationContext()
				.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putLong("LAST_RECORDED_TIME", lastRecordedTime);
		editor.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		long currentTime = System.currentTimeMillis();
		// The current time is the default, so a missing entry gives a difference of 0 and no
		// logout.
		long lastTime = getApplicationContext().getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE)
				.getLong("LAST_RECORDED_TIME", currentTime);
		// For example, a stop 11 minutes ago gives 660000, which is at least 600000, so the user
		// is logged out.
		if (currentTime - lastTime >= LONG_TIMEOUT) {
			logOut();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastRecordedTime = System.currentTimeMillis();
		// Every touch cancels the old timer and schedules a new one, so the 10 minutes count from
		// the last touch.
		setupLongTimeout(LONG_TIMEOUT);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Synchronized on this instance, as setupLongTimeout is; it can be called from the timer
	 * thread or from onRestart.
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
		// Clears the password kept in MainActivity, so the user must enter it again.
		MainActivity.passWord = "";
		hasTimedout = true;
		// In the background, only hasTimedout is set; onResume does the navigation later.
		if (!isAppInBackground) {
			Intent intent = new Intent(this, BizlinkPricing.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
