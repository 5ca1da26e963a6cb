package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The recommend list, in the order the server or the store gave it. */
public final class AppInfoList {
	private List<RecommendItem> items = new ArrayList<RecommendItem>();

	public final synchronized int size() {
		return items.size();
	}

	public final synchronized RecommendItem get(int index) {
		return items.get(index);
	}

	public final List<RecommendItem> getItems() {
		return items;
	}

	/** An item whose appId is already listed replaces the old one. */
	public final synchronized void add(RecommendItem item) {
		if (item == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			RecommendItem old = items.get(i);
			if (old != null && old.appId != null && old.appId.equals(item.appId)) {
				items.set(i, item);
				return;
			}
		}
		items.add(item);
	}

	public final synchronized RecommendItem getItem(String appId) {
		if (appId == null) {
			return null;
		}
		for (int i = 0; i < items.size(); i++) {
			RecommendItem item = items.get(i);
			if (item != null && appId.equals(item.appId)) {
				return item;
			}
		}
		return null;
	}
}
