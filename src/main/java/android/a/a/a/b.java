package android.a.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reports each permission's current grant state to the activity, which must implement c. Results
 * keep the request order.
 */
final class b implements Runnable {
    final Activity b;
    final String[] a;
    final int c;

    b(String[] permissions, Activity activity,int requestCode) {
        this.a = permissions;
        this.b = activity;
        this.c = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[this.a.length];
        PackageManager packageManager = this.b.getPackageManager();
        String packageName = this.b.getPackageName();
        int count = this.a.length;

        for(int index = 0; index < count; ++index) {
            grantResults[index] = packageManager.checkPermission(this.a[index], packageName);
        }

        ((c)this.b).a(this.c, this.a, grantResults);
    }
}
