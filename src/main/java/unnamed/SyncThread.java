package unnamed;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.service.NetService;

/**
 * NetService's sync: the signed-in user's server shelf into the local one, then the books of the
 * local shelf against the server. The service stops itself when no other work is left.
 */
public final class SyncThread extends Thread {
    private final NetService service;
    private final ServiceNotifier notifier;

    public SyncThread(NetService service, ServiceNotifier notifier) {
        super("NetServiceSync");
        this.service = service;
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        try {
            if (UserAccount.isLoggedIn() && !service.destroyed) {
                NetService.syncShelf(service, true);
            }
            if (!service.destroyed) {
                NetService.syncLocalBooks(service);
            }
        } finally {
            synchronized (service) {
                service.syncThread = null;
            }
            if (!service.destroyed) {
                service.stopIfIdle();
            }
        }
    }
}
