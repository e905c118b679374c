package android.a.a.b;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Pairs a receiver with its filter. Flag c starts false and is the only field that can change.
 */
class e {
    final IntentFilter a;
    final BroadcastReceiver b;
    boolean c;

    e(IntentFilter filter, BroadcastReceiver receiver) {
        this.a = filter;
        this.b = receiver;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("Receiver{");
        builder.append(this.b);
        builder.append(" filter=");
        builder.append(this.a);
        builder.append("}");
        return builder.toString();
    }
}
