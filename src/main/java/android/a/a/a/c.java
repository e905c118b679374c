package android.a.a.a;

/**
 * Receives permission results, where grantResults[i] is the state for permissions[i].
 */
public abstract interface c {
    public abstract  void a(int requestCode, String[] permissions, int[] grantResults);
}
