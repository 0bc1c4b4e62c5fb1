/*
 * Describes one broadcast message: a Detail child for its content, plus type, ltext, lurl, rtext,
 * rurl, msgId, date and title fields. Getters cover the content, type, msgId and title.
 */
package unnamed;

public final class BroadcastItem extends DataBean {
	public BroadcastItem() {
		this(0, "BroadcastItem", 2);
	}

	public BroadcastItem(int type, String str, int encrypt) {
		super(type, str, encrypt);
	}

	public BroadcastItem(NodeRecord record) {
		super(record);
	}

	@Override
	public final void defineFields() {
		addChild(new Detail(1, "content", 1));
		addField(2, "type", 1, 1);
		addField(3, "ltext", 1, 12);
		addField(4, "lurl", 1, 12);
		addField(5, "rtext", 1, 12);
		addField(6, "rurl", 1, 12);
		addField(7, "msgId", 1, 1);
		addField(8, "date", 1, 12);
		addField(9, "title", 1, 12);
	}

	/**
	 * Wraps the current child node in a fresh Detail on each call.
	 */
	public final Detail getContent() {
		return new Detail(getChildNode());
	}

	public final int getType() {
		return getInt(2);
	}

	public final int getMsgId() {
		return getInt(7);
	}

	public final String getTitle() {
		return getString(9);
	}
}
