/*
 * Builds an activity with a sliding menu on the right whose behind view holds a filter list
 * fragment, and supplies a pager adapter over filter list fragments. onCreate takes the title from
 * the resource id given to the constructor, commits the menu fragment into the menu frame and
 * styles the menu. It also hooks the menu's fully-closed event to switchBackContent, which
 * forwards the call to mainActivity.
 */
package com.ralretix.bizlink;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends SlidingFragmentActivity {
	/**
	 * Fragment shown in the behind view; it is replaced with a new filter list on every onCreate.
	 */
	protected ListFragment mFrag;

	private int mTitleRes;
    PricesSupplyListActivity mainActivity;
    /**
     * Subclasses pass a string resource id here, and onCreate later uses it as the window title.
     */
    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);


        //set the Behind View
        setBehindContentView(R.layout.main_menu_frame);



        // Lets the action bar slide together with the content when the menu opens.
        setSlidingActionBarEnabled(true);

        // set the menu fragment
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        // The transaction replaces whatever sits in menu_frame, so a recreated activity never
        // stacks two menu fragments.
        mFrag = new PricesSupplyFilterListView();
        t.replace(R.id.menu_frame, mFrag);
        t.commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidth(15);
        sm.setShadowDrawable(R.drawable.shadow);
        // About 180 pixels of the main content stay visible beside the open menu.
        sm.setBehindOffset(180);
		sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The menu opens from the right edge, and with full-screen touch mode a swipe anywhere on
        // the content can drag it.
        sm.setMode(SlidingMenu.RIGHT);

        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            public void onOpen() {
            }
        });

        sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            public void onOpened() {
            }
        });

        sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            public void onClose() {
            }
        });

        // Only the fully-closed callback does any work; the other three listeners have empty
        // bodies.
        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            public void onClosed() {
            	// Runs after the close animation ends, so the content is restored once the menu is
            	// out of view.
            	BaseActivity.this.switchBackContent();
            }
        });
	}

	/**
	 * Delegates to the mainActivity field, so that field must refer to a PricesSupplyListActivity
	 * before the menu is first closed.
	 */
	public void switchBackContent() {
		mainActivity.switchBackContent();
	}
	
	/**
	 * Inner adapter that keeps its fragments in a list in the order they are added.
	 */
	public class BasePagerAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> mFragments = new ArrayList<Fragment>();
        private ViewPager mPager;

        public BasePagerAdapter(FragmentManager fm, ViewPager pager)
        {
            super(fm);
            mPager = pager;
            // The adapter is attached before any tab exists, so each addTab call must notify the
            // pager of the change.
            mPager.setAdapter(this);
            // Starts with three filter list pages.
            for (int i = 0; i < 3; i++)
                addTab(new PricesSupplyFilterListView());
        }

        public void addTab(Fragment frag)
        {
            mFragments.add(frag);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }
    }
}
