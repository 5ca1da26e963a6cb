package unnamed;

import android.os.Handler;

/**
 * 以 Callback 构造的 Handler 子类.
 * 
 */
public final class CallbackHandler extends Handler {
    /**
     * Messages go to the callback on the looper of the constructing thread.
     */
    public CallbackHandler(CallbackHandler.Callback pLevelCallback) {
        super(pLevelCallback);
    }
}
