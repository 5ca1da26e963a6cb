package unnamed;

import java.util.ArrayList;

/** One page of a server list: its items and the list's info (header) as the server gave it. */
public final class PagedList {
    private Object info;
    private ArrayList items = new ArrayList();

    public final Object getInfo() {
        return info;
    }

    public final void setInfo(Object info) {
        this.info = info;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final int size() {
        return items.size();
    }

    public final Object get(int index) {
        return items.get(index);
    }

    public final void add(Object item) {
        items.add(item);
    }
}
