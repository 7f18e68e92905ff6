package com.ralretix.bizlink;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height is capped at maxHeightDp, which is read from the XML attribute of the
 * same name.
 */
public class MaxHeightLinearLayout extends LinearLayout {

    private int maxHeightDp;

    public MaxHeightLinearLayout(Context c) {
        super(c);
    }

    public MaxHeightLinearLayout(Context c, AttributeSet a) {
        super(c, a);

        TypedArray styles = c.getTheme().obtainStyledAttributes(a, R.styleable.MaxHeightLinearLayout,0,0);
        try {
            maxHeightDp = styles.getInteger(R.styleable.MaxHeightLinearLayout_maxHeightDp, 0);
        } finally {
            styles.recycle();
        }
    }

    public MaxHeightLinearLayout(Context c, AttributeSet a, int d) {
        super(c, a, d);

        TypedArray styles = c.getTheme().obtainStyledAttributes(a, R.styleable.MaxHeightLinearLayout, d, 0);
        try {
            maxHeightDp = styles.getInteger(R.styleable.MaxHeightLinearLayout_maxHeightDp, 0);
        } finally {
            styles.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST the cap, e.g. 200 becomes at most
        // dpToPx(200) pixels. With the default 0, which is all the one-argument constructor
        // gives, the height is at most 0.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(ViewUtils.dpToPx(this.maxHeightDp), View.MeasureSpec.AT_MOST));
    }

    public void setMaxHeightDp(int maxHeightDp) {
        this.maxHeightDp = maxHeightDp;
        requestLayout();
        invalidate();
    }
}
