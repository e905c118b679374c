/*
 * TextView that, when built from layout attributes, loads its typeface from a font file bundled in
 * the app's assets.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class customFont extends TextView {

    public customFont(final Context context, final AttributeSet attrs){
        super(context, attrs);
        // The layout editor cannot load app assets, so the custom font is skipped in edit mode.
        if (!isInEditMode()){
            final Typeface font = Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
            setTypeface(font);
        }
    }

}
