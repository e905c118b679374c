/*
 * Keeps two indexes under one lock: receiver to its ReceiverRecords, and action to the records
 * listening for it. sendBroadcast matches synchronously, queues a BroadcastRecord and posts
 * message 1 to BroadcastHandler. executePendingBroadcasts later runs on the main looper, takes the
 * queue under the lock and calls onReceive outside it. getInstance hands out a single instance
 * held in a static field.
 */
package android.a.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Broadcasts intents to receivers registered in this process. Receivers are matched by their
 * filter's actions and called on the main looper, in order of registration.
 */
public class LocalBroadcastManager {
    /**
     * Created lazily by getInstance and never reset, so the first caller's application context is
     * used for the whole process.
     */
    private static LocalBroadcastManager instance;
    private final Context appContext;
    /**
     * This map is the lock for both maps and for pendingBroadcasts; every method that touches them
     * synchronizes on it.
     */
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    /**
     * An action's key is removed when its list empties, so any key present here has at least one
     * record.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    private final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();
    private final BroadcastHandler handler;

    private LocalBroadcastManager(Context context) {
        this.appContext = context;
        // Delivery always happens on the main looper, whatever thread calls sendBroadcast.
        this.handler = new BroadcastHandler(this, context.getMainLooper());
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if(instance == null) {
            // Only the application context is kept, so the lifetime of the context passed in does
            // not matter.
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized(this.receivers) {
            // Registering the same receiver again adds a second record, so it is called once per
            // matching record.
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = this.receivers.get(receiver);
            if(filters == null) {
                filters = new ArrayList<>();
                this.receivers.put(receiver, filters);
            }
            filters.add(record);
            // A filter with no actions is stored under the receiver, but no broadcast can reach
            // it.
            for(int index = 0; index < filter.countActions(); ++index) {
                ArrayList<ReceiverRecord> entries = this.actions.get(filter.getAction(index));
                if(entries == null) {
                    entries = new ArrayList<>();
                    this.actions.put(filter.getAction(index), entries);
                }
                entries.add(record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized(this.receivers) {
            // Removing from receivers first means that an unknown receiver returns with nothing
            // changed.
            ArrayList<ReceiverRecord> filters = this.receivers.remove(receiver);
            if(filters == null) {
                return;
            }
            for(ReceiverRecord record : filters) {
                for(int index = 0; index < record.filter.countActions(); ++index) {
                    ArrayList<ReceiverRecord> entries = this.actions.get(record.filter.getAction(index));
                    if(entries != null) {
                        // ReceiverRecord does not override equals, so remove takes out this exact
                        // record and leaves other records for the same receiver.
                        entries.remove(record);
                        if(entries.isEmpty()) {
                            this.actions.remove(record.filter.getAction(index));
                        }
                    }
                }
            }
        }
    }

    public boolean sendBroadcast(Intent intent) {
        synchronized(this.receivers) {
            ArrayList<ReceiverRecord> entries = this.actions.get(intent.getAction());
            if(entries == null) {
                return false;
            }
            ArrayList<ReceiverRecord> receivers = new ArrayList<>();
            for(ReceiverRecord record : entries) {
                // match returns a negative code on mismatch, and its last argument is only a log
                // tag. The flag stops a record from being added twice when its filter lists the
                // action twice, e.g. "X" and "X" in one filter gives one delivery.
                if(!record.broadcasting && record.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(this.appContext.getContentResolver()), intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    receivers.add(record);
                    record.broadcasting = true;
                }
            }
            for(ReceiverRecord record : receivers) {
                // Flags are reset before returning, so the next call starts with every record
                // unmarked.
                record.broadcasting = false;
            }
            if(receivers.isEmpty()) {
                return false;
            }
            // The receiver list is fixed here, so a receiver unregistered before delivery is still
            // called for this intent.
            this.pendingBroadcasts.add(new BroadcastRecord(intent, receivers));
            // At most one message 1 is queued; when it runs, it picks up every broadcast added
            // before then.
            if(!this.handler.hasMessages(1)) {
                this.handler.sendEmptyMessage(1);
            }
            // true means at least one receiver will be called, not that it already has been.
            return true;
        }
    }

    /**
     * Called by BroadcastHandler on the main looper.
     */
    void executePendingBroadcasts() {
        while(true) {
            BroadcastRecord[] pending;
            synchronized(this.receivers) {
                if(this.pendingBroadcasts.isEmpty()) {
                    return;
                }
                // Copy and clear under the lock, then deliver unlocked so that receivers can
                // register, unregister or send; anything they send is caught by the next pass of
                // the loop.
                pending = this.pendingBroadcasts.toArray(new BroadcastRecord[0]);
                this.pendingBroadcasts.clear();
            }
            for(BroadcastRecord record : pending) {
                for(Object receiver : record.receivers) {
                    ((ReceiverRecord)receiver).receiver.onReceive(this.appContext, record.intent);
                }
            }
        }
    }
}
