/*
 * Calls the platform Activity.requestPermissions, which exists only from API 23. ActivityCompat
 * reaches this class only after it has checked SDK_INT.
 */
package android.a.a.a;

import android.app.Activity;

class ActivityCompatApi23 {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A RequestPermissionsRequestCodeValidator activity is given the request code before the
        // system request starts.
        if(activity instanceof RequestPermissionsRequestCodeValidator) {
            ((RequestPermissionsRequestCodeValidator)activity).validateRequestPermissionsRequestCode(requestCode);
        }

        activity.requestPermissions(permissions, requestCode);
    }
}
