/*
 * Entry shared by both indexes of LocalBroadcastManager. One object sits in its receiver's list
 * and in the list of every action of its filter, so unregisterReceiver removes it by identity.
 */
package android.a.a.b;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Pairs a receiver with its filter. Flag broadcasting starts false and is the only field that can change.
 */
class ReceiverRecord {
    final IntentFilter filter;
    final BroadcastReceiver receiver;
    /**
     * Set only within a single sendBroadcast pass, under the manager's lock, and cleared again
     * before that pass returns.
     */
    boolean broadcasting;

    ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
        this.filter = filter;
        this.receiver = receiver;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("Receiver{");
        builder.append(this.receiver);
        builder.append(" filter=");
        builder.append(this.filter);
        builder.append("}");
        return builder.toString();
    }
}
