/*
 * Process-wide list of broadcast items that holds at most one item per type, looked up by message
 * id with linear scans. The list is created on the first addOrReplace; before that, every lookup
 * reports absent.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemRegistry {
	private static ItemRegistry INSTANCE = new ItemRegistry();
	private ArrayList items;

	private ItemRegistry() {
	}

	public static final ItemRegistry getInstance() {
		return INSTANCE;
	}

	private int indexOfId(int id) {
		if (null != items) {
			for (int i = 0; i < items.size(); i++) {
				// If several items share an id, the earliest one wins.
				if (((BroadcastItem) items.get(i)).getMsgId() == id)
					return i;
			}
			return -1;
		} else
			return -1;
	}

	private BroadcastItem findById(int id) {
		int index = indexOfId(id);
		return index == -1 ? null : (BroadcastItem) items.get(index);
	}

	/**
	 * 若已存在同类型条目，则后面的将覆盖前面的条目
	 * 
	 * @return 条目所在位置
	 */
	public final int addOrReplace(BroadcastItem item) {
		if (null == items)
			items = new ArrayList();

		// Keeps the replaced item's position: with types [A, B], adding another B overwrites index
		// 1 and returns 1.
		for (int i = 0; i < items.size(); i++) {
			if (((BroadcastItem) items.get(i)).getType() == item.getType()) {
				items.set(i, item);
				return i;
			}
		}

		items.add(item);
		return items.size() - 1;
	}

	public final boolean contains(int msgId) {
		return indexOfId(msgId) != -1;
	}

	public final Detail getDetailsById(int id) {
		BroadcastItem item = findById(id);
		return item != null ? item.getContent() : null;
	}

	public final String getNameById(int id) {
		BroadcastItem item = findById(id);
		return item != null ? item.getTitle() : null;
	}
}
