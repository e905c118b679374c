/*
 * Static helpers for screen sizing, image sizing and fonts. initScreenSize must run first with an
 * Activity context, because the scale methods, icon sizes and screen getters read the static
 * screenWidth and screenHeight it fills, and return 0 until then. Other helpers read a drawable's
 * pixel bounds, size an ImageView to a target height at the same aspect ratio, and apply the
 * bundled font asset to text views, walking view trees recursively.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DisplayUtils {
    /**
     * Pixel size of the default display, held as float and written only by initScreenSize.
     */
    public static float screenWidth = 0;
    public static float screenHeight = 0;

    /**
     * Scales against a 320 px reference width where one unit is 52 px; on a 640 px screen
     * scaleWidth(2) = 640/320*52*2 = 208.
     */
    public static int scaleWidth(float value) {
        return (int) ((screenWidth / 320.0f * 52.0f) * value);
    }

    /**
     * Same for height against a 480 px reference with a 50 px unit; on a 960 px screen
     * scaleHeight(1) = 100.
     */
    public static int scaleHeight(float value) {
        return (int) ((screenHeight / 480.0f * 50.0f) * value);
    }

    /**
     * 40 px on the 320 by 480 reference, scaled to the real display; getIconHeight does the same
     * vertically.
     */
    public static int getIconWidth() {
        return (int) ((screenWidth / 320.0f * 40.0f));
    }

    public static int getIconHeight() {
        return (int) ((screenHeight / 480.0f * 40.0f));
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    public static int toUnsignedByte(byte value) {
        return value & 0xFF;
    }

    /**
     * Uses the system display density and truncates toward zero; at density 2.75, 10 dp gives 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Looks up the platform title divider by name and tints it light grey. Any failure, such as
     * the view not being found, is caught and printed.
     */
    public static void tintDialogDivider(AlertDialog dialog)  {
        try {
            Context ctx = dialog.getContext();
            int alertTitleDividerId = ctx.getResources().getIdentifier("titleDivider", "id", "android");
            View alertTitleDivider = dialog.getWindow().getDecorView().findViewById(alertTitleDividerId);
            alertTitleDivider.setBackgroundColor(Color.rgb(214,211,211));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initScreenSize(Context context) {
        // A context that is not an Activity makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * Each call, including every recursive one, first sets the bundled font and size 25 on the
     * platform action bar title if it is found. A ViewGroup then recurses into each child, and a
     * TextView, including subclasses such as Button, gets the font. An exception stops the rest of
     * the walk and is printed.
     */
    public static void applyAppFont(Context context, View view) {
        try {
            int actionBarId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
            TextView actionBarTitle = (TextView) ((Activity) context).getWindow().findViewById(actionBarId);
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");

            if (actionBarTitle != null) {
                actionBarTitle.setTypeface(customFont);
                actionBarTitle.setTextSize(25f);
            }

            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyAppFont(context, child);
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
            }
        }

            catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageResourceFitHeight(ImageView imageView, int resourceId, int targetHeightPx) {
        int[] dim = getBitmapSize(imageView.getContext(), resourceId);
        int originalW = dim[0];
        int originalH = dim[1];
        if (resourceId == 0) resourceId = android.R.color.transparent;
        imageView.setImageResource(resourceId);
        // Keeps the aspect ratio: a 200x100 bitmap at target height 50 gets width 50*200/100 =
        // 100. The view must already have layout params.
        int newW = (int) (targetHeightPx * ((double) originalW / originalH));
        imageView.getLayoutParams().width = newW;
        imageView.getLayoutParams().height = targetHeightPx;
        imageView.invalidate();
    }

    public static int[] getBitmapSize(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no bitmap is kept; the method returns {outWidth, outHeight}.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        return new int[] { options.outWidth, options.outHeight };
    }


    /**
     * Sets the text, a size in sp, a color string in #RRGGBB or #AARRGGBB form and the bundled
     * font, and turns off ellipsizing. An unparsable color string makes Color.parseColor throw.
     */
    public static void styleText(TextView textView, String text, float sizeSp, String colorHex) {
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.parseColor(colorHex));
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        textView.setEllipsize(null);
    }

    public static int getScreenWidth() {
        return (int) screenWidth;
    }

    public static int getScreenHeight() {
        return (int) screenHeight;
    }


}
