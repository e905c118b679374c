/*
 * Asks the context for a permission's state for this process's own pid and uid; the result is
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package android.a.a.b;

import android.content.Context;
import android.os.Process;

/**
 * Context helpers: the grant state of a permission for this process.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
