/*
 * Requests runtime permissions on every API level. From API 23 the call goes to
 * ActivityCompatApi23; on earlier levels a PermissionResultsRunnable reports the current grant
 * states to the activity. Extending ContextCompat also makes checkSelfPermission callable through
 * this class.
 */
package android.a.a.a;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ActivityCompat extends android.a.a.b.ContextCompat {
    /**
     * Requests permissions directly on API 23 and later. Earlier, only an activity implementing
     * OnRequestPermissionsResultCallback gets a result, built from the current grant state.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result then arrives through the activity's platform permission callback, not
            // through this class.
            ActivityCompatApi23.requestPermissions(activity, permissions, requestCode);
        } else if(activity instanceof OnRequestPermissionsResultCallback) {
            // Before API 23 the result is reported on the main thread from the current grant state
            (new Handler(Looper.getMainLooper())).post(new PermissionResultsRunnable(permissions, activity, requestCode));
        }

    }
}
