/*
 * Shows a static About screen under a custom action bar with a red background, a heading and a
 * Close button that finishes the activity. The bar's built-in home and title parts are turned off
 * so that only the inflated view shows. Each time the screen resumes it reports the About screen
 * to Firebase Analytics.
 */
package com.ralretix.bizlink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MainAboutBizlink extends AppCompatActivity {

	ActionBar actionBar;
	TextView heading;
	public FirebaseAnalytics mFirebaseAnalytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about_bizlink_pricing);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		// Setting the display options to show only the custom view clears the home and title
		// flags, so only the inflated view appears.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = getLayoutInflater();
		View abView = inflater.inflate(com.ralretix.bizlink.R.layout.main_actionbar_style, null);
		abView.setBackgroundResource(R.color.title_bar_red);
		actionBar.setCustomView(abView);
		((Toolbar)abView.getParent()).setContentInsetsAbsolute(0,0);

		// The heading and button are looked up from the activity, which finds them inside the
		// custom action bar view attached above.
		heading = (TextView) findViewById(com.ralretix.bizlink.R.id.text_actionbar_heading);
		heading.setText("About BizLink");
		Button btnClose = (Button) findViewById(com.ralretix.bizlink.R.id.btn_actionbar_close);
		btnClose.setText("Close");
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so returning from another screen logs the view again.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setCurrentScreen(this,"AboutBizlink","AboutBizlink");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
