package com.ralretix.bizlink;

import android.content.res.Resources;

public class ViewUtils {

    /**
     * Converts density-independent pixels to pixels by the display density, e.g. 200 at density
     * 2.0 gives 400.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
