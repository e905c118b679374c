package android.a.a.a;

import android.app.Activity;

class d {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        // An e activity is given the request code before the system request starts.
        if(activity instanceof e) {
            ((e)activity).a(requestCode);
        }

        activity.requestPermissions(permissions, requestCode);
    }
}
