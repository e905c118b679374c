package android.a.a.a;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class a extends android.a.a.b.a {
    /**
     * Requests permissions directly on API 23 and later. Earlier, only an activity implementing c
     * gets a result, built from the current grant state.
     */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        if(Build.VERSION.SDK_INT >= 23) {
            d.a(activity, permissions, requestCode);
        } else if(activity instanceof c) {
            // Before API 23 the result is reported on the main thread from the current grant state
            (new Handler(Looper.getMainLooper())).post(new b(permissions, activity, requestCode));
        }

    }
}
