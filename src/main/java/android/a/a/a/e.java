package android.a.a.a;

/**
 * Given the request code just before permissions are requested on API 23 and later.
 */
public abstract interface e {
    public abstract  void a(int requestCode);
}
