package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.cloudary.service.NetService;

/**
 * NetService's work, on its own thread. Messages (from the service_op of the start intent): 1 the
 * service is gone, quit; 3 sync (op 3, retry, unknown ops); 8 a book removed from the shelf (op 5):
 * push the pending shelf changes; 4, 12, 14 one book (op 2 from the reader, op 8, op 9 after an
 * order): refresh it from the server; 10 (op 6) update all books; 11 the shelf's first start
 * that never synced (op 7), 15 a later start (op 10): sync.
 */
public final class ServiceHandler extends Handler {
    private final NetService service;

    public ServiceHandler(NetService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            getLooper().quit();
            break;
        case 4:
        case 12:
        case 14:
            if (msg.obj != null) {
                NetService.syncOneBook(service, (String) msg.obj);
            }
            service.stopIfIdle();
            break;
        case 8:
            NetService.runBookAddDelete(service);
            service.stopIfIdle();
            break;
        case 10:
            NetService.startUpdate(service);
            break;
        case 11:
            NetService.setFirstSync(service, true);
            NetService.startSync(service);
            break;
        default:
            NetService.startSync(service);
            break;
        }
    }
}
