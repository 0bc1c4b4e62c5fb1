/*
 * Keeps named UsItemLocal entries as nodes in slot 1 of a BaseRecord, plus a boolean flag in slot
 * 2. Each lookup rebuilds the whole list through getAll and scans it by key. save therefore
 * updates the entry with the same key, or appends a new one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemStore extends BaseRecord {
	public ItemStore() {
		this("UsDataLocal");
	}

	private ItemStore(String recordName) {
		super(recordName, 40);
	}

	public final UsItemLocal findByName(String collectName) {
		Iterator iter = getAll().iterator();
		while (iter.hasNext()) {
			UsItemLocal usData = (UsItemLocal) iter.next();
			// collectName must not be null, since equals is called on it.
			if (collectName.equals(usData.getKey()))
				return usData;
		}
		return null;
	}

	public final ArrayList getAll() {
		int nodeCount = this.getNodeCount(1);
		final ArrayList items = new ArrayList();
		for (int i = 0; i < nodeCount; i++) {
			UsItemLocal item = new UsItemLocal((NodeRecord) this.getNode(1, i));
			items.add(item);
		}
		return items;
	}

	public final void save(UsItemLocal item) {
		UsItemLocal origin = findByName(item.getKey());
		if (origin != null) {
			replaceNode(1, origin, item);
		} else {
			addNode(1, "items", item);
		}
	}

	public final void setCheckSubus() {
		setBoolean(2, "checksubus", true);
	}

	public final void removeByName(String s) {
		UsItemLocal item = findByName(s);
		if (item != null)
			removeNode(1, item);
	}

	public final boolean isCheckSubus() {
		return getBoolean(2);
	}

	public final void removeFlagged() {
		// Iterates over the fresh list from getAll, so removing nodes does not disturb the loop;
		// every entry with flag 1 is removed.
		for (Iterator iter = getAll().iterator(); iter.hasNext();) {
			UsItemLocal item = (UsItemLocal) iter.next();
			boolean predicate = item.getUsFlag() == 1L;
			if (predicate) {
				removeNode(1, item);
			}
		}
	}
}
