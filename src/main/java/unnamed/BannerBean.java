/*
 * Holds a list of BannerMessage records in field 1 and returns the first non-null one, or null
 * when the list has none.
 */
package unnamed;

import java.util.ArrayList;

public final class BannerBean extends DataBean {
	public BannerBean() {
		this("BannerBean");
	}

	private BannerBean(String str) {
		super(0, str, 2);
	}

	@Override
	public final void defineFields() {
		addListField(1, "BannerMessage", new BannerMessage(1, "BannerMessage", 1));
	}

	public final BannerMessage getBanner() {
		ArrayList tempList = new ArrayList();
		// Null rows are skipped, so a null first row does not hide a later banner.
		ArrayList list = getList(1);
		for (int i = 0; i < list.size(); i++) {
			NodeRecord row = (NodeRecord) list.get(i);
			if (row != null) {
				tempList.add(new BannerMessage(row));
			}
		}
		return tempList.isEmpty() ? null : (BannerMessage) tempList.get(0);
	}
}
