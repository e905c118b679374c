/*
 * Handler bound to the main looper of its LocalBroadcastManager. sendBroadcast posts what 1 only
 * when none is queued, so one message can stand for many broadcasts.
 */
package android.a.a.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message code 1 calls the owner's executePendingBroadcasts() on this looper. Other codes fall through to Handler.
 */
class BroadcastHandler extends Handler {
    final LocalBroadcastManager owner;

    BroadcastHandler(LocalBroadcastManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                // One message drains every queued broadcast, because executePendingBroadcasts
                // loops until the queue is empty.
                this.owner.executePendingBroadcasts();
                break;
            default:
                super.handleMessage(msg);
        }

    }
}
