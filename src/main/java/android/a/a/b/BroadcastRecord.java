/*
 * Queue entry of LocalBroadcastManager: sendBroadcast fills it with the ReceiverRecords that
 * already matched, and executePendingBroadcasts delivers the intent to each in list order.
 */
package android.a.a.b;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Holds one intent and its receiver list. Both fields are set once, in the constructor.
 */
class BroadcastRecord {
    final Intent intent;
    final ArrayList receivers;

    BroadcastRecord(Intent intent, ArrayList receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
