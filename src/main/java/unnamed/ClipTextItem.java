/*
 * Holds one clipboard history text; the text may be null.
 */
package unnamed;

public final class ClipTextItem {
	private String itemText;

	public ClipTextItem(String paramString) {
		this.itemText = paramString;
	}

	public final String getText() {
		return this.itemText;
	}
}
