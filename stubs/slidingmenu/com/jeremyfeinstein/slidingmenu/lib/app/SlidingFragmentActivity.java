/*
 * Stand-in for the sliding-menu library's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu),
 * which no registry serves here. Written from the app's callers: an AppCompatActivity whose window
 * content is one SlidingMenu holding the content view and the behind (menu) view, so that
 * findViewById and fragment transactions reach both.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	/** Whether the action bar slides with the content; this stand-in keeps the bar in place. */
	public void setSlidingActionBarEnabled(boolean enabled) {
		mSlidingActionBarEnabled = enabled;
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
