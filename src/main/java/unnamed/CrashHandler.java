/*
 * Reports uncaught exceptions through Logger, stops the player service, and then passes the
 * exception to the handler that was the default when this object was built.
 */
package unnamed;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.Logger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Logger.getInstance().reportCrash("UVANUncaughtExceptionHandler", e);
        PlayerCommands.stopService(CloudaryApplication.getAppContext());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
    
    /**
     * Read at construction, so creating this before installing it makes it forward to the previous
     * default handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
}
