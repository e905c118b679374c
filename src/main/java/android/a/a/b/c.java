package android.a.a.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message code 1 calls the owner's a() on this looper. Other codes fall through to Handler.
 */
class c extends Handler {
    final b a;

    c(b owner, Looper looper) {
        super(looper);
        this.a = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                this.a.a();
                break;
            default:
                super.handleMessage(msg);
        }

    }
}
