/*
 * The login button leads to logIn, which checks input and connectivity on the main thread and then
 * runs the rest on a worker thread. The worker first asks the SOAP service in checkAvailability
 * whether the app may be used, then registers the user through SMPActivity. After that,
 * loadUserAndCustomers reads the profile and the customers over OData, and openTerminals reads a
 * single customer's terminals. Every result the worker must show goes back through runOnUiThread
 * in hideProgress or showMessage. Login hands its data to the next screens through static fields:
 * USERNAME here, MainSharedDelegate, and the static lists and flags of CustomersListView and
 * TerminalsListActivity.
 */
package com.ralretix.bizlink;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.bizlink.Models.CustomerModel;
import com.ralretix.bizlink.Models.MainXmlValuesModel;
import com.ralretix.bizlink.Models.TerminalModel;
import com.ralretix.bizlink.Models.UserModel;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.InputSource;

/**
 * The login screen, which every start, logout and timeout leads to. A login checks that the app is
 * available (for this user too), registers the user, reads the user's profile into
 * MainSharedDelegate and opens the customer list, or the terminals of a single customer. It also
 * holds the apps carousel and the terms and privacy documents.
 */
public class BizlinkPricing extends AppCompatActivity {

	/**
	 * Static, so later screens can read it; it is set only after a successful registration and is
	 * null before the first login in the process.
	 */
	public static String USERNAME;
	/** Bookmarks and their filters, parallel lists filled from SQLite by the screens that show them. */
	public static ArrayList<HashMap<String, String>> bookmarkList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<Integer, String>> filterList = new ArrayList<HashMap<Integer, String>>();
	/** Key of the default-screen flag in BIZ_LINK_PREFERENCES: true for Prices, false for Supply. */
	public static final String BIZLINK_ISPRICES_DEFAULT = "BIZLINK_ISPRICES_DEFAULT";
	/**
	 * Method name of the availability call; SOAP_ACTION_AVAILABILITY below is the SOAPAction
	 * header sent with it.
	 */
	static final String METHOD_NAME_AVAILABILITY = "GetAppAvailability";
	static final String SOAP_ACTION_AVAILABILITY = "http://tempuri.org/GetAppAvailability";

	ActionBar actionBar;
	TextView heading;
	EditText userName;
	EditText password;
	ViewPager appsPager;
	LinearLayout progressBarLayout;
	ProgressBar progressBar;
	private AlertDialog alertDialog;
	private Dialog infoDialog;
	/**
	 * Set on the worker thread in loadUserAndCustomers and then used by openTerminals; it is null
	 * before a login gets past registration.
	 */
	protected SMPActivity smpActivity;
	public FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login);

		actionBar = getSupportActionBar();
		// Hides the home icon and the title so that only the custom view below fills the action
		// bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View v = getLayoutInflater().inflate(R.layout.main_actionbar_style, null);
		actionBar.setCustomView(v);
		// The view was inflated without a parent; setCustomView places it in the Toolbar, whose
		// insets are zeroed so the custom bar spans the full width.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		heading = (TextView) findViewById(R.id.text_actionbar_heading);
		heading.setText("");

		userName = (EditText) findViewById(R.id.editText_login_username);
		password = (EditText) findViewById(R.id.editText_login_password);
		progressBarLayout = (LinearLayout) findViewById(R.id.progressDialogLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressDialog);
		// Tints the indeterminate spinner white; SRC_ATOP keeps the drawable's shape and replaces
		// its colour.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

		Button login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the user name is trimmed, so leading or trailing spaces in a password are
				// sent as typed.
				logIn(userName.getText().toString().trim(), password.getText().toString());
			}
		});

		TextView forgotPassword = (TextView) findViewById(R.id.text_login_forgot);
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(BizlinkPricing.this, MainWebViewActivity.class);
				// MainWebViewActivity chooses what to load from the "index" extra; 4 is the value
				// this link passes.
				in.putExtra("index", 4);
				startActivity(in);
			}
		});

		ImageButton infoButton = (ImageButton) findViewById(R.id.imagebtn_actionbar_leftButton2);
		infoButton.setVisibility(View.VISIBLE);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoSheet();
			}
		});

		// The carousel starts in the middle of its 400 positions so it can be swiped both ways.
		appsPager = (ViewPager) findViewById(R.id.viewpager_apps);
		MainAppsPagerAdapter appsAdapter = new MainAppsPagerAdapter(this, getSupportFragmentManager(), appsPager,
				(RadioButton) findViewById(R.id.radiobutton_1), (RadioButton) findViewById(R.id.radiobutton_2),
				(RadioButton) findViewById(R.id.radiobutton_3), (RadioButton) findViewById(R.id.radiobutton_4));
		appsPager.setAdapter(appsAdapter);
		appsPager.addOnPageChangeListener(appsAdapter);
		appsPager.setCurrentItem(200);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Reports this screen to Analytics under the name "Login".
		mFirebaseAnalytics.setCurrentScreen(this, "Login", "Login");
	}

	/** The bottom sheet with the terms and privacy documents. */
	private void showInfoSheet() {
		infoDialog = new Dialog(BizlinkPricing.this, R.style.CustomTheme);
		infoDialog.setContentView(R.layout.actionsheet_beforelogin);
		// Each entry's text names its document, as MainPDFActivity expects in the "pdf" extra.
		View.OnClickListener openDocument = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
				Intent pdf = new Intent(BizlinkPricing.this, MainPDFActivity.class);
				pdf.putExtra("pdf", ((TextView) v).getText().toString());
				startActivity(pdf);
			}
		};
		infoDialog.findViewById(R.id.preTermsCondition).setOnClickListener(openDocument);
		infoDialog.findViewById(R.id.prePrivacy).setOnClickListener(openDocument);
		TextView cancel = (TextView) infoDialog.findViewById(R.id.preTvCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
		// The width is set before show() so the sheet spans the screen; gravity is set after
		// show() to pin it to the bottom edge.
		infoDialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;
		infoDialog.show();
		infoDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	private void logIn(final String user, final String pass) {
		// The user name is already trimmed, so a name made only of spaces counts as empty here.
		if (user.length() == 0 || pass.length() == 0) {
			createErrorDialogBoxText("Invalid Input", "Please enter your user name and password");
			return;
		}
		if (!isNetworkAvailable()) {
			createErrorDialogBoxText("Network unavailable", "Please check internet connection and try again");
			return;
		}
		// Each path in the worker below ends in showMessage or hideProgress, and both of them hide
		// this overlay again.
		progressBarLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a Looper, which any Handler created on this thread
				// requires; the loop itself is never started.
				Looper.prepare();
				try {
					MainXmlValuesModel availability = checkAvailability(user);
					// The checks run in order: app-wide availability, then availability for this
					// user, then the credentials. Calling "False".equalsIgnoreCase keeps a null
					// value from throwing and treats it as available.
					if ("False".equalsIgnoreCase(availability.getAppAvailable())) {
						showMessage("BizLink Mobile", availability.getAppMessage());
					} else if ("False".equalsIgnoreCase(availability.getAppAvailableUser())) {
						showMessage("BizLink Mobile", availability.getAppMessageUser());
					} else if (!SMPActivity.getInstance().registerUser(user, pass)) {
						showMessage("Login Failed", "Invalid user name or password. Please try again");
					} else {
						// USERNAME stays set even if loading the profile below fails.
						USERNAME = user;
						loadUserAndCustomers(user);
					}
				} catch (Exception e) {
					// Catches SOAP faults, network and parse errors, and the
					// IndexOutOfBoundsException from an empty availability result; all of them get
					// the same generic message.
					e.printStackTrace();
					showMessage("Error Occured", "An error occurred during the request. Please try again");
				}
			}
		}).start();
	}

	/** Asks the web service whether the app, and the app for this user, is available. */
	private MainXmlValuesModel checkAvailability(String user) throws Exception {
		SoapObject request = new SoapObject(MainActivity.NAMESPACE, METHOD_NAME_AVAILABILITY);
		request.addProperty("userName", user);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 encode the request in the style a .NET web service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(BuildConfig.URL);
		// A blocking network call, so it must stay on the worker thread.
		transport.call(SOAP_ACTION_AVAILABILITY, envelope);
		SoapObject response = (SoapObject) envelope.getResponse();

		// The result is the text of a DataSet: NewDataSet/Table with the availability values.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		MainXMLParser parser = new MainXMLParser();
		// Property 0 of the response is the DataSet's XML as text; MainXMLParser collects its
		// Table rows into list.
		factory.newSAXParser().parse(new InputSource(new StringReader(response.getProperty(0).toString())), parser);
		// Only the first row is read; an empty list throws here, and logIn catches the exception.
		return parser.list.get(0);
	}

	/** Runs on the worker thread after a good registration. */
	private void loadUserAndCustomers(String user) throws Exception {
		smpActivity = SMPActivity.getInstance();
		JSONArray userResults = smpActivity.retrieveData("UserDetails('" + user + "')");
		// No result or an empty array means no profile, and login stops with an error.
		if (userResults == null || userResults.length() == 0) {
			showMessage("Error Occured", "An error occurred during the request. Please try again");
			return;
		}
		// Only the first element of the UserDetails result is mapped into the profile.
		UserModel userModel = new Gson().fromJson(userResults.getJSONObject(0).toString(), UserModel.class);
		MainSharedDelegate.setHasPricing(userModel.isBizlinkPricingMember());
		MainSharedDelegate.setHasSupply(userModel.isBizlinkSupplyMember());
		MainSharedDelegate.setHasCarrierSupply(userModel.isCarrierSupplyAcceptedMember());
		MainSharedDelegate.setHasSpoofing(userModel.isInternal());
		MainSharedDelegate.setUserEmail(userModel.getUserEmail());
		MainSharedDelegate.setUserPhone(userModel.getUserPhone());
		SharedPreferences sharedPref = getSharedPreferences("BIZ_LINK_PREFERENCES", MODE_PRIVATE);
		// When the preference was never saved, the default is true, which makes Prices the default
		// screen.
		MainSharedDelegate.setPriceSelectedAsDefault(sharedPref.getBoolean(BIZLINK_ISPRICES_DEFAULT, true));
		// Reset on each login because a previous session may have set it to true in openTerminals.
		MainSharedDelegate.setHasSkippedCustomerScreen(false);

		// Internal users search for customers on the customer screen.
		ArrayList<CustomerModel> customers = new ArrayList<CustomerModel>();
		// An internal user keeps the empty list, so the count below is 0 and the customer screen
		// opens with no customers.
		if (!userModel.isInternal()) {
			JSONArray customerResults = smpActivity.retrieveData("UserCompanies?userid=" + user);
			if (customerResults == null) {
				showMessage("Error Occured", "An error occurred during the request. Please try again");
				return;
			}
			Type type = new TypeToken<ArrayList<CustomerModel>>() {
			}.getType();
			// An empty JSON array yields an empty list, and the customer screen then opens with
			// nothing to show.
			customers = new Gson().fromJson(customerResults.toString(), type);
		}
		// Exactly one customer skips the customer screen; 0 or 2 or more open CustomersListView.
		// For example, one company leads to openTerminals, and three companies lead to the list.
		if (customers.size() == 1) {
			openTerminals(user, customers.get(0));
		} else {
			hideProgress();
			Intent intent = new Intent(BizlinkPricing.this, CustomersListView.class);
			// Passed as a Serializable extra; both ArrayList and CustomerModel are Serializable.
			intent.putExtra("list", customers);
			// These static flags keep their values across sessions in the same process, so they
			// are reset before the screen starts.
			CustomersListView.timeOutHappened = false;
			CustomersListView.FIRST_TIME = true;
			startActivity(intent);
		}
	}

	/** A single customer skips the customer screen: its terminals load as CustomersListView loads them. */
	private void openTerminals(String user, CustomerModel customer) {
		MainSharedDelegate.setHasSkippedCustomerScreen(true);
		MainSharedDelegate.setCustomerNo(customer.getCustomerNumber());
		MainSharedDelegate.setCustomerName(customer.getCustomerName());
		// The OData $expand option asks the service to include each terminal's AlertCollection in
		// the same response.
		JSONArray terminalResults = smpActivity.retrieveData("MobileTerminalDetails?userid=" + user + "&custnumber="
				+ customer.getCustomerNumber() + "&$expand=AlertCollection");
		// Unlike the customer list, an empty terminal list is treated as an error.
		if (terminalResults == null || terminalResults.length() == 0) {
			showMessage("Error Occured", "An error occurred during the request. Please try again");
			return;
		}
		Type type = new TypeToken<List<TerminalModel>>() {
		}.getType();
		// Replaces the static terminal data of CustomersListView, which later screens read, with
		// this customer's terminals.
		CustomersListView.terminal_list = new Gson().fromJson(terminalResults.toString(), type);
		CustomersListView.locationMap = new HashMap<String, String>();
		CustomersListView.locationTypeMap = new HashMap<String, String>();
		CustomersListView.locationArray = new TerminalModel[CustomersListView.terminal_list.size()];
		for (int i = 0; i < CustomersListView.terminal_list.size(); i++) {
			TerminalModel terminal = CustomersListView.terminal_list.get(i);
			// Both maps are keyed by location, so when two terminals share a location the later
			// one's values win. The array still holds every terminal in service order.
			CustomersListView.locationMap.put(terminal.getTerminalLocation(), terminal.getTerminalId());
			CustomersListView.locationTypeMap.put(terminal.getTerminalLocation(), terminal.getLocationType());
			CustomersListView.locationArray[i] = terminal;
		}
		hideProgress();
		Intent intent = new Intent(BizlinkPricing.this, TerminalsListActivity.class);
		intent.putExtra(TerminalsListActivity.TERMINAL_LOC_MAP, CustomersListView.locationMap);
		// The terminal array goes into the Intent inside a TerminalAlertWrapper.
		intent.putExtra(TerminalsListActivity.TERMINAL_LOC_ARRAY, new TerminalAlertWrapper(CustomersListView.locationArray));
		intent.putExtra(TerminalsListActivity.TERMINAL_LOC_TYPE, CustomersListView.locationTypeMap);
		// Reset for the same reason as the CustomersListView flags: static values survive from an
		// earlier session.
		TerminalsListActivity.timeOutHappened = false;
		TerminalsListActivity.FIRST_TIME = true;
		startActivity(intent);
	}

	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBarLayout.setVisibility(View.GONE);
			}
		});
	}

	/** Hides the progress overlay and shows a message; callable from the worker thread. */
	private void showMessage(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBarLayout.setVisibility(View.GONE);
				// The dialog is built here on the UI thread, because the worker thread must not
				// touch views.
				createErrorDialogBoxText(title, message);
			}
		});
	}

	private void createErrorDialogBoxText(String title, String message) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.tick);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Login can finish after the user has left this screen, so the dialog is shown only while
		// the activity is not finishing.
		if (!isFinishing()) {
			alertDialog.show();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
