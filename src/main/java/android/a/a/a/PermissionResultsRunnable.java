/*
 * Builds a permission result without showing a dialog: it asks the PackageManager for each
 * permission's state in this package, then passes the arrays to the activity's callback.
 * ActivityCompat posts it to the main looper, so the callback runs after requestPermissions has
 * returned.
 */
package android.a.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reports each permission's current grant state to the activity, which must implement
 * OnRequestPermissionsResultCallback. Results keep the request order.
 */
final class PermissionResultsRunnable implements Runnable {
    final Activity activity;
    final String[] permissions;
    final int requestCode;

    PermissionResultsRunnable(String[] permissions, Activity activity,int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Same length and order as permissions; an empty array still produces a callback, with
        // empty results.
        int[] grantResults = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int count = this.permissions.length;

        for(int index = 0; index < count; ++index) {
            // Each value is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this
            // package.
            grantResults[index] = packageManager.checkPermission(this.permissions[index], packageName);
        }

        ((OnRequestPermissionsResultCallback)this.activity).onRequestPermissionsResult(this.requestCode, this.permissions, grantResults);
    }
}
