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
public class b {
    private static b f;
    private final Context a;
    private final HashMap<BroadcastReceiver, ArrayList<e>> b = new HashMap<>();
    private final HashMap<String, ArrayList<e>> c = new HashMap<>();
    private final ArrayList<d> d = new ArrayList<>();
    private final c e;

    private b(Context context) {
        this.a = context;
        this.e = new c(this, context.getMainLooper());
    }

    public static synchronized b a(Context context) {
        if(f == null) {
            f = new b(context.getApplicationContext());
        }
        return f;
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized(this.b) {
            e record = new e(filter, receiver);
            ArrayList<e> filters = this.b.get(receiver);
            if(filters == null) {
                filters = new ArrayList<>();
                this.b.put(receiver, filters);
            }
            filters.add(record);
            for(int index = 0; index < filter.countActions(); ++index) {
                ArrayList<e> entries = this.c.get(filter.getAction(index));
                if(entries == null) {
                    entries = new ArrayList<>();
                    this.c.put(filter.getAction(index), entries);
                }
                entries.add(record);
            }
        }
    }

    public void a(BroadcastReceiver receiver) {
        synchronized(this.b) {
            ArrayList<e> filters = this.b.remove(receiver);
            if(filters == null) {
                return;
            }
            for(e record : filters) {
                for(int index = 0; index < record.a.countActions(); ++index) {
                    ArrayList<e> entries = this.c.get(record.a.getAction(index));
                    if(entries != null) {
                        entries.remove(record);
                        if(entries.isEmpty()) {
                            this.c.remove(record.a.getAction(index));
                        }
                    }
                }
            }
        }
    }

    public boolean a(Intent intent) {
        synchronized(this.b) {
            ArrayList<e> entries = this.c.get(intent.getAction());
            if(entries == null) {
                return false;
            }
            ArrayList<e> receivers = new ArrayList<>();
            for(e record : entries) {
                if(!record.c && record.a.match(intent.getAction(), intent.resolveTypeIfNeeded(this.a.getContentResolver()), intent.getScheme(), intent.getData(), intent.getCategories(), "b") >= 0) {
                    receivers.add(record);
                    record.c = true;
                }
            }
            for(e record : receivers) {
                record.c = false;
            }
            if(receivers.isEmpty()) {
                return false;
            }
            this.d.add(new d(intent, receivers));
            if(!this.e.hasMessages(1)) {
                this.e.sendEmptyMessage(1);
            }
            return true;
        }
    }

    void a() {
        while(true) {
            d[] pending;
            synchronized(this.b) {
                if(this.d.isEmpty()) {
                    return;
                }
                pending = this.d.toArray(new d[0]);
                this.d.clear();
            }
            for(d record : pending) {
                for(Object receiver : record.b) {
                    ((e)receiver).b.onReceive(this.a, record.a);
                }
            }
        }
    }
}
