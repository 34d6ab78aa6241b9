/*
 * Takes a one-time snapshot of display and configuration facts in the constructor. It reads the
 * default display, the resource configuration and the display metrics, and picks older fallbacks
 * by API level or when reflection fails. Physical size comes from pixels divided by dots per inch,
 * and dp sizes come from pixels divided by density. Values that cannot be read on the running
 * level keep the -255 marker. The getters return stored fields, read Build directly, or turn
 * stored configuration codes into localized strings through the passed Context; nothing is
 * refreshed after construction.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.cynevo.studio.clean.booster.master.R;

import java.lang.reflect.Method;

public class DeviceInfo {
    private int screenSize;
    private Display display;
    private int screenWidthPx;
    private int screenHeightPx;
    // -255 marks a value that is not available
    private int realWidthPx = -255;
    private int realHeightPx = -255;
    private int screenHeightDp;
    private int screenWidthDp = -255;
    private int smallestWidthDp = -255;
    private int densityDpi;
    private float ydpi;
    private float xdpi;
    private Configuration configuration;
    private double density;
    private float scaledDensity;
    private double widthInches;
    private double heightInches;
    private double diagonalInches;
    private double diagonalMm;
    private int screenLayoutLong;
    private int orientation;
    private int touchscreen;
    private int pixelFormat;
    private float refreshRate;
    private String rotation;

    @SuppressLint("NewApi")
    public DeviceInfo(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        configuration = context.getResources().getConfiguration();
        // Keeps only the size bits of screenLayout, such as small, normal, large or xlarge.
        screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // screen size
        try {
            // Reflection lets this run where getSize is missing; any failure falls back to the
            // deprecated getWidth and getHeight.
            Method getSizeMethod = this.display.getClass().getMethod("getSize", Point.class);
            Point size = new Point();
            getSizeMethod.invoke(this.display, size);
            this.screenWidthPx = size.x;
            this.screenHeightPx = size.y;
        } catch (Exception e) {
            this.screenWidthPx = this.display.getWidth();
            this.screenHeightPx = this.display.getHeight();
        }

        // Get the real display metrics if we find ourselves on a JellyBean MR1 or higher device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics give the full display size without subtracting system decorations such
            // as the navigation bar.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            this.realWidthPx = displayMetrics.widthPixels;
            this.realHeightPx = displayMetrics.heightPixels;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.display.getMetrics(displayMetrics);
        int realOrNotScreenHeightPx = this.realHeightPx == -255
                ? this.screenHeightPx : this.realHeightPx;
        // Adding 0.5 before the int cast rounds to the nearest value; a real height of 1920 px at
        // density 2.0 gives 960.5, stored as 960 dp.
        this.screenHeightDp = (int) ((double) realOrNotScreenHeightPx / displayMetrics.density + 0.5);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.screenWidthDp = configuration.screenWidthDp;
            this.smallestWidthDp = configuration.smallestScreenWidthDp;
        } else {
            int realOrNotScreenWidthPx = this.realWidthPx == -255
                    ? this.screenWidthPx : this.realWidthPx;
            this.screenWidthDp = (int) ((double) realOrNotScreenWidthPx / displayMetrics.density + 0.5);
            // The smallest width is the lesser of the two dp sides, whatever the orientation.
            this.smallestWidthDp = this.screenWidthDp > this.screenHeightDp ? this.screenHeightDp : this.screenWidthDp;
        }

        this.densityDpi = displayMetrics.densityDpi;
        this.xdpi = displayMetrics.xdpi;
        this.ydpi = displayMetrics.ydpi;
        this.density = displayMetrics.density;
        this.scaledDensity = displayMetrics.scaledDensity;
        double widthDpi = displayMetrics.xdpi;
        double heightDpi = displayMetrics.ydpi;
        // When xdpi or ydpi is reported below 1, the generalized densityDpi is used instead so the
        // inch division stays meaningful.
        if (widthDpi < 1) {
            widthDpi = displayMetrics.densityDpi;
        }
        if (heightDpi < 1) {
            heightDpi = displayMetrics.densityDpi;
        }

        // These use the app-visible pixel counts from getMetrics, not the real pixel counts.
        this.widthInches = displayMetrics.widthPixels / widthDpi;
        this.heightInches = displayMetrics.heightPixels / heightDpi;
        double diagonalInches = Math.sqrt(Math.pow(this.widthInches, 2) + Math.pow(this.heightInches, 2));
        // Rounded to one decimal. At 1080 x 1920 px and 440 dpi on both axes, the sides are about
        // 2.45 and 4.36 in and the diagonal is about 5.0066; floor(50.066 + 0.5) / 10 gives 5.0.
        this.diagonalInches = Math.floor(diagonalInches * 10 + 0.5) / 10;
        // Uses the unrounded local diagonal: 5.0066 in times 25.4 is 127.17 mm, rounded to 127.
        this.diagonalMm = Math.floor(diagonalInches * 25.4 + 0.5);

        this.screenLayoutLong = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        this.orientation = configuration.orientation;
        this.touchscreen = configuration.touchscreen;

        updateRotation(context);

        // Stays -255 on Jelly Bean MR1 and later, since the pixel format is read only on older
        // levels.
        this.pixelFormat = -255;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.pixelFormat = display.getPixelFormat();
        }

        this.refreshRate = display.getRefreshRate();
    }

// Device Orientation

    private String getOrientationName(final Context context, int orientation) {
        // A value that is none of the Configuration orientations is shown as undefined.
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                return context.getString(R.string.undefined);

            case Configuration.ORIENTATION_PORTRAIT:
                return context.getString(R.string.orientation_portrait);

            case Configuration.ORIENTATION_LANDSCAPE:
                return context.getString(R.string.orientation_landscape);

            case Configuration.ORIENTATION_SQUARE:
                return context.getString(R.string.orientation_square);

            default:
                return context.getString(R.string.undefined);
        }
    }

    /**
     * Stores the rotation as degree text. If getRotation returns a value outside the four Surface
     * constants, rotation keeps its previous value, which is null on first use.
     */
    private void updateRotation(Context context) {
        try {
            Method rotationMethod = this.display.getClass().getMethod("getRotation");
            // Reflection lets a device without getRotation reach the catch branch below.
            int rotationInt = (Integer) rotationMethod.invoke(this.display);
            switch (rotationInt) {
                case Surface.ROTATION_0:
                    this.rotation = "0";
                    break;

                case Surface.ROTATION_90:
                    this.rotation = "90";
                    break;

                case Surface.ROTATION_180:
                    this.rotation = "180";
                    break;

                case Surface.ROTATION_270:
                    this.rotation = "270";
                    break;
            }
        } catch (Exception e) {
            // Method was not found, we use old approach
            this.rotation = getOrientationName(context, this.display.getOrientation());
        }
    }


// Getter DeviceInfos
    public String getModel() {
        // Read from Build on each call rather than stored by the constructor.
        return Build.MODEL;
    }


    /**
     * Uses the orientation captured at construction, so it does not follow later rotations.
     */
    public String getOrientationLabel(final Context context) {
        return getOrientationName(context, this.orientation);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getTouchscreenLabel(final Context context) {
        // Any touchscreen code other than the three known kinds is reported as undefined, just
        // like TOUCHSCREEN_UNDEFINED itself.
        switch (touchscreen) {
            case Configuration.TOUCHSCREEN_UNDEFINED:
                return context.getString(R.string.undefined);
            case Configuration.TOUCHSCREEN_NOTOUCH:
                return context.getString(R.string.touchscreen_none);
            case Configuration.TOUCHSCREEN_STYLUS:
                return context.getString(R.string.touchscreen_stylus);
            case Configuration.TOUCHSCREEN_FINGER:
                return context.getString(R.string.touchscreen_finger);
            default:
                return context.getString(R.string.undefined);
        }
    }

    public double getDiagonalInches() {
        return this.diagonalInches;
    }
}
