/*
 * Keeps one lazily created process-wide ARCallbackManager, built through double-checked locking on
 * a volatile field and a private lock object. CallbackHolder wraps an ARCallback, and two holders
 * compare equal when their callbacks are equal; otherwise equality is left to CallbackInfo.
 */
package location.callback;

import com.huawei.location.base.activity.callback.ARCallback;

import manager.CallbackManagerBase;

public class ARCallbackManager<ARCallBackInfo> extends CallbackManagerBase {
    public static volatile ARCallbackManager INSTANCE = null;
    public static final byte[] LOCK = new byte[0];
    public static class CallbackHolder extends CallbackInfo {
        public ARCallback callback;

        @Override
        public boolean equals(Object other) {
            if(other == null) {
                return false;
            } else if(other instanceof CallbackHolder) {
                CallbackHolder holder = (CallbackHolder)other;
                // Any holder of another type goes straight to the base class equality.
                if(this.callback.equals(holder.callback)) {
                    return true;
                }

                return super.equals(other);
            } else {
                return super.equals(other);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
    public ARCallbackManager() {
        super(2);
    }

    public static ARCallbackManager getInstance() {
        // The first check skips locking once the instance exists; volatile makes a fully built
        // instance visible to other threads.
        if(INSTANCE == null) {
            synchronized (LOCK) {
                if(INSTANCE == null) {
                    INSTANCE = new ARCallbackManager();
                }
            }
        }
        return INSTANCE;
    }
    @Override
    public String getName() {
        return "ARCallbackManager";
    }
}
