/*
 * Reports the device screen's size and a tablet guess, read from the display of the shared main
 * activity. Heights and widths come from the full real display size, and height in dp divides
 * pixels by the display density. The tablet check turns display metrics into a diagonal in inches
 * and compares it with 7.
 */
package com.syvevia.opalib.helpers;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.syvevia.opalib.activity.OpalibActivity;

public class ScreenHelper{

    public static float heightInDp(){
        // Density is the pixel-per-dp factor, so 1920 px at density 3.0 gives 640 dp.
        final float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        return (heightInPixels() / scale);
    }

    public static float heightInPixels(){
        Point size = new Point();

        OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);

        return size.y;
    }

    public static float widthInPixels(){
        Point size = new Point();

        OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);

        return size.x;
    }

    public static boolean isTablet(){
        DisplayMetrics metrics = new DisplayMetrics();
        OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpi = metrics.densityDpi;
        double xInches= metrics.widthPixels/dpi;
        double yInches= metrics.heightPixels/dpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

        // The diagonal is rounded to two decimals before the comparison, so 6.996 in becomes 7.0
        // and counts as a tablet. For example, 1200x1920 px at 320 dpi gives 3.75 by 6.0 in, a
        // diagonal of about 7.08.
        if (Math.round(diagonalInches * 100) / 100.0f >= 7.0){
            return true;
        }else{
            return false;
        }
    }
}
