/*
 * Optional: ActivityCompatApi23 skips an activity that does not implement it.
 */
package android.a.a.a;

/**
 * Given the request code just before permissions are requested on API 23 and later.
 */
public abstract interface RequestPermissionsRequestCodeValidator {
    public abstract  void validateRequestPermissionsRequestCode(int requestCode);
}
