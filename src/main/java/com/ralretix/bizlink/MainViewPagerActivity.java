/*
 * Pages through an array of drawable resource ids passed as the "Image" intent extra, one
 * full-screen image per page, with Previous and Next buttons and a zoom-out swipe effect. onCreate
 * builds the custom action bar with a close button, then stores the ids in pics and their count in
 * the static NUM_VIEWS. It then wires MyPagerAdapter, ZoomOutPageTransformer and the buttons. The
 * page listener and both button handlers keep the buttons in step with the current page: Previous
 * is disabled and black on the first page, and Next reads Finish on the last.
 */
package com.ralretix.bizlink;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/*
 * This is a View Pager for dynamic screens in one activity
 * This View pager takes images as input to show on screens
 *
 * ActionBar
 * View Pager implementation
 * */


public class MainViewPagerActivity extends AppCompatActivity {
    private int[] pics;
    private MyPagerAdapter adapter;

    private ViewPager pager;
    ActionBar actionB;
    /**
     * Opaque black in ARGB, used for the disabled Previous text; the enabled text is opaque white,
     * 0xFFFFFFFF.
     */
    int COLOR_BLACK = 0xFF000000;

    /**
     * MIN_SCALE is the smallest size a page shrinks to while swiping, and MIN_ALPHA is its opacity
     * at that size.
     */
    private static float MIN_SCALE = 0.85f;
    private static float MIN_ALPHA = 0.5f;

    /**
     * Static, so it is shared by every instance and holds the count from the one created most
     * recently; the adapter's getCount reads it.
     */
    private static int NUM_VIEWS;
    protected Button btnNext;
    protected Button btnPrevious;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_view_pager);

        // Create and initialize Action Bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.main_actionbar_style, null);
        actionBar.setCustomView(v);
        Toolbar parent = (Toolbar)v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // Initialize Variables
        ImageButton btnClose  = (ImageButton) findViewById(R.id.imagebtn_actionbar_rightButton);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra must be an int[] of drawable ids; anything else makes this cast throw
        // ClassCastException.
        pics = (int[]) getIntent().getExtras().get("Image");
        NUM_VIEWS = pics.length;
        adapter = new MyPagerAdapter();
        pager = (ViewPager) findViewById(R.id.viewpager_main);
        pager.setAdapter(adapter);

        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Fires for swipes and for the buttons' setCurrentItem calls alike, so both paths end with
        // the same button state. The buttons are assigned below, before any page change can run
        // this listener.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // With 3 images, pages 0 and 1 show Next and page 2 shows Finish.
                if (pager.getCurrentItem() < (NUM_VIEWS - 1)) {
                    btnNext.setText(getString(R.string.menu_options_next));
                } else {
                    btnNext.setText(getString(R.string.menu_options_Finish));
                }
                if (pager.getCurrentItem() == 0){
                    btnPrevious.setEnabled(false);
                    btnPrevious.setTextColor(COLOR_BLACK);
                } else {
                    btnPrevious.setEnabled(true);
                    btnPrevious.setTextColor(0xFFFFFFFF);
                }
            }
        });

        //Previous and Next Buttons
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrevious = (Button) findViewById(R.id.btn_previous);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int current = pager.getCurrentItem();
                // With 3 images, a tap on page 2 finishes the activity. A tap on page 1, which is
                // NUM_VIEWS - 2, moves to page 2 and switches the label to Finish right away.
                if (current == (NUM_VIEWS - 1)) {
                    finish();
                } else if (current < NUM_VIEWS) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    btnPrevious.setEnabled(true);
                    btnPrevious.setTextColor(0xFFFFFFFF);
                    if(current == (NUM_VIEWS - 2)) {
                        btnNext.setText(getString(R.string.menu_options_Finish));
                    }
                }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Moving back always leaves a later page, so the label returns to Next; Previous
                // is disabled again only on reaching page 0.
                pager.setCurrentItem(pager.getCurrentItem()-1);
                btnNext.setText(getString(R.string.menu_options_next));

                if (pager.getCurrentItem() == 0){
                    btnPrevious.setEnabled(false);
                    btnPrevious.setTextColor(COLOR_BLACK);
                }
            }
        });

    }

    /**
     * Builds pages on demand. instantiateItem adds a new ImageView for the id at that position and
     * returns the view itself as the key. destroyItem removes that view, and isViewFromObject
     * matches by identity. It uses the older View-based PagerAdapter overloads.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return NUM_VIEWS;
        }
        @Override
        public Object instantiateItem(View collection, int position) {
            ImageView view = new ImageView(MainViewPagerActivity.this);
            view.setImageResource(pics[position]);
            ((ViewPager) collection).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((ImageView) arg2);
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((ImageView) arg1);
        }
        /**
         * Returning null saves no adapter state; pages are rebuilt from pics whenever they are
         * needed.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void startUpdate(View arg0) {
        }
        @Override
        public void finishUpdate(View arg0) {
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    /**
     * position is a page's offset from the current page: 0 is centred, -1 is one full width to the
     * left, and 1 is one full width to the right.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            }else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // scaleFactor is 0.9 at position 0.1 and stays at 0.85 from 0.15 outward. The
                // margins are the space freed by shrinking: a 1000 by 1600 page at scale 0.9 has
                // margins of 50 and 80.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifting by horzMargin - vertMargin / 2 (10 px in that example) moves left pages
                // right and right pages left, back toward the centre.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // The fade below maps scaleFactor linearly from MIN_SCALE to 1 onto MIN_ALPHA to
                // 1: 0.85 gives 0.5, 0.9 gives about 0.67, and 1 gives 1.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]

                // Pages more than one width to the right are hidden, just like those far to the
                // left.
                view.setAlpha(0);
            }



        }
    }
}
