package android.a.a.b;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Holds one intent and its receiver list. Both fields are set once, in the constructor.
 */
class d {
    final Intent a;
    final ArrayList b;

    d(Intent intent, ArrayList receivers) {
        this.a = intent;
        this.b = receivers;
    }
}
