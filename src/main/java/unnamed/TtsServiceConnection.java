/*
 * Passes binding callbacks to TtsManager: on connect it converts the binder to an ITtsService, and
 * on disconnect it clears ttsService, so the manager's null checks follow the binding state.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quararex.cloudary.util.Logger;
import com.quararex.tts.service.TtsServiceStub;

final class TtsServiceConnection implements ServiceConnection {

    final TtsManager owner;

    TtsServiceConnection(TtsManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        owner.ttsService = TtsServiceStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Clearing the field makes later speak calls go down the rebind path instead of calling a
        // dead service.
        owner.ttsService = null;
        Logger.getInstance();
        Logger.info(TtsManager.TAG, "onServiceDisconnected,mServiceBinder=" + owner.ttsService);
    }
}
