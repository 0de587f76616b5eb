/*
 * Answers questions about the screen. Two checks read the size class from the application
 * context's configuration, one converts 100 dp to pixels for an activity, and one reads a tablet
 * flag from boolean resources, whose value can differ by resource qualifier.
 */
package com.meltavex.storage.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;

public class ScreenHelper {

    public static boolean isLarge() {
        try {
            int screenLayout = MeltaVexApplication.getAppContext().getResources().getConfiguration().screenLayout;
            // Masking keeps only the size bits and then needs an exact match, so an xlarge screen
            // is false here and true only in isExtraLarge. Any exception while reaching the
            // context or resources also gives false.
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                return true;
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public static boolean isExtraLarge() {

        try {
            int screenLayout = MeltaVexApplication.getAppContext().getResources().getConfiguration().screenLayout;
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                return true;
        } catch (Exception ex) {
            return false;
        }
        return false;
    }
    
    public static int getSuitablePixNumber(Activity activity) {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
        // At density 2.0, 100 dp becomes 200 pixels. Fractional results are truncated by the cast:
        // density 1.33 gives 133.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());

    }

    /**
     * Returns whichever value the resource system picks for the current configuration; this needs
     * a caller-supplied context rather than the application context.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getBoolean(R.bool.isTablet));
    }


}
