package unnamed;

import com.quararex.cloudary.service.NetService;

/**
 * NetService's book update: each book of the local shelf is refreshed from the server (name,
 * author, chapter count, update time), with the progress notice up meanwhile.
 */
public final class UpdateThread extends Thread {
    private final NetService service;
    private final ServiceNotifier notifier;

    public UpdateThread(NetService service, ServiceNotifier notifier) {
        super("NetServiceUpdate");
        this.service = service;
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        try {
            if (!service.destroyed) {
                NetService.syncLocalBooks(service);
            }
        } finally {
            synchronized (service) {
                service.updateThread = null;
            }
            if (!service.destroyed) {
                service.stopIfIdle();
            }
        }
    }
}
