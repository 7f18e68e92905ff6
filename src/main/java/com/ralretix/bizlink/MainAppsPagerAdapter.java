/*
 * Drives a looping four-logo carousel: 400 pages, each mapped to a logo by position mod 4,
 * starting at page 200. While a page scrolls, the current page shrinks and the next one grows, and
 * when a page is selected the radio button that matches the logo is checked and is the only one
 * left enabled. Page views are found through the fragment tags that FragmentPagerAdapter gives its
 * fragments.
 */
package com.ralretix.bizlink;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MainAppsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
{
    /**
     * Activity used to create fragments and to look up the radio group.
     */
    public BizlinkPricing context;
    private FragmentManager fm;
    private float scale;
    private boolean radioclicked;
    /**
     * Set to 1 when a page is selected without a radio click.
     */
    int btnFlag;
    RadioGroup radioGroup;
    public ViewPager viewPager;
    RadioButton radio1,radio2,radio3,radio4;
    private MainAppsLinearLayout cur = null;
    private MainAppsLinearLayout next = null;

    public MainAppsPagerAdapter(BizlinkPricing context, FragmentManager fm, ViewPager viewpager,RadioButton radio1,RadioButton radio2,
    							RadioButton radio3,RadioButton radio4)
    {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.viewPager = viewpager;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
    }

    @Override
    public Fragment getItem(int position)
    {
        // the page at position 200 starts at full size, the others shrunk
        if (position == 200)
            scale = 1;
        else
            scale = 0.7f;

    	// Maps any page to one of the four logos; for example, page 203 shows logo 3 and page 200
    	// shows logo 0.
    	position = position % 4;
        return MainAppsFragment.newInstance(context, position, scale);
    }

    @Override
    public int getCount()
    {
    	// 400 pages give about 200 swipes of room on each side of page 200 before either end is
    	// reached.
    	return 400;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // shrink the current page and grow the next one while scrolling
        if(positionOffset >= 0 && positionOffset <=1){
            // Assumes the fragments at position and position+1 are already added with views
            // created, because findFragmentByTag would otherwise return null.
            cur = getRootView(position);
            // The last page has no next one.
            next = position + 1 < getCount() ? getRootView(position + 1) : null;

            // With offset 0.5, shrink is 0.15, so the current page goes to 0.85 and the next rises
            // from 0.7 to 0.85.
            float shrink = positionOffset * 0.3f;
            cur.setScaleBoth(1 - shrink);
            if (next != null)
                next.setScaleBoth(shrink + 0.7f);

            if (radioclicked == true)
            {
                radioclicked = false;
                // After a radio click that lands on page 201, page 200 is rescaled as well so it
                // does not stay at its earlier size.
                if (position == 201)
                {
                    getRootView(position - 1).setScaleBoth(shrink + 0.7f);
                }
            }
    }
    }

    @Override
    public void onPageSelected(int position)
    {
    	// Reduced mod 4 so that all 400 pages map onto the four radio buttons.
    	position = position % 4;
		radioGroup = (RadioGroup) context.findViewById(R.id.radiogroup_pagerid);
		if(radioclicked == false){
			btnFlag = 1;
		}
		else{
			radioclicked = true;
		}
		// Each case checks the matching button and disables the other three, so only the current
		// page's button can be tapped.
		switch(position){
			case 0:
				radioGroup.check(R.id.radiobutton_1);
				radio1.setEnabled(true);
				radio2.setEnabled(false);
				radio3.setEnabled(false);
				radio4.setEnabled(false);
				break;
			case 1:
				radioGroup.check(R.id.radiobutton_2);
				radio2.setEnabled(true);
				radio1.setEnabled(false);
				radio3.setEnabled(false);
				radio4.setEnabled(false);
				break;
			case 2:
				radioGroup.check(R.id.radiobutton_3);
				radio1.setEnabled(false);
				radio2.setEnabled(false);
				radio3.setEnabled(true);
				radio4.setEnabled(false);
				break;
			case 3:
				radioGroup.check(R.id.radiobutton_4);
				radio1.setEnabled(false);
				radio2.setEnabled(false);
				radio3.setEnabled(false);
				radio4.setEnabled(true);
				break;
		}
    }

    private MainAppsLinearLayout getRootView(int position)
    {
        // Fails with a NullPointerException if the tagged fragment has not been added or its view
        // has not been created yet.
        return (MainAppsLinearLayout) fm.findFragmentByTag(this.getFragmentTag(position)).getView()
                .findViewById(R.id.layout_apps_root);
    }

    private String getFragmentTag(int position)
    {
        // Rebuilds the tag format FragmentPagerAdapter gives each page fragment, made from the
        // pager's view id and the page position.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
