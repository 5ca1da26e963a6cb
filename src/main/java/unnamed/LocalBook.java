package unnamed;

import com.quararex.cloudary.service.NetService;

/** A book row of the local shelf as NetService compares it with the server: row id, rpid_bookid key, update time. */
public final class LocalBook {
    final NetService service;
    public int id;
    public String rpidBookId;
    public String updateTime;

    public LocalBook(NetService service) {
        this.service = service;
    }
}
