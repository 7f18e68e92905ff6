package com.ralretix.bizlink;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a carousel page. The pager shrinks and grows it while pages scroll.
 */
public class MainAppsLinearLayout extends LinearLayout {

    public MainAppsLinearLayout(Context context) {
        super(context);
    }

    public MainAppsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scales the page on both axes around its centre, e.g. 0.7 for a page beside the current one. */
    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
