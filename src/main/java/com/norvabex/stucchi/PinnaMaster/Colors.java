/*
 * Holds shared color constants; BLACK is opaque black built by Color.rgb.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Color;

public class Colors {
    public static final int BLACK = Color.rgb(0, 0, 0);
}
