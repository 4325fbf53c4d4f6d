/*
 * Estimates the physical screen diagonal in whole inches from the default display's pixel size and
 * density, and as a side effect stores the pixel width and height in static fields.
 */
package com.prirodex;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/*
* Abstract class to handle screen geometry params
* */
public abstract class ScreenMetrics {
    static int screenWidth;
    static int screenHeight;

    public static int getScreenDiagonal(Context context) {
        // Measure Screen Size
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Pixels divided by dots per inch give inches: 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57, a
        // diagonal of about 5.24, which ceil rounds up to 6.
        float widthDp = screenWidth / dm.xdpi;
        float heightDp = screenHeight / dm.ydpi;

        double diagonalInches = Math.sqrt(widthDp * widthDp + heightDp * heightDp);
        return (int) Math.ceil(diagonalInches);
    }
}
