/*
 * Callback shared by both request paths; before API 23, PermissionResultsRunnable calls it on the
 * main thread with the arrays it built.
 */
package android.a.a.a;

/**
 * Receives permission results, where grantResults[i] is the state for permissions[i].
 */
public abstract interface OnRequestPermissionsResultCallback {
    public abstract  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
