/*
 * Keeps a short list of MD5 strings in field 1, each wrapped in an IgnoreMd5 record. addIgnoredMd5
 * rejects empty or already listed values, and getIgnoredMd5s rebuilds the string list from the
 * stored rows on each call.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class BannerSetting extends DataBean {
    public BannerSetting() {
        this("BannerSetting");
    }

    private BannerSetting(String s) {
        super(0, s, 2);
    }

    @Override
    public final void defineFields() {
        addListField(1, "IgnoreMd5List", new IgnoreMd5("IgnoreMd5"));
    }

    public final void addIgnoredMd5(String str) {
    	if (str == null || TextUtils.isEmpty(str)) {
            return;
        }

        List<String> ignoredMd5s = getIgnoredMd5s();
        if (ignoredMd5s.contains(str)) {
            return;
        }

        // With three or more stored, removeFromList(1, 1) runs before the new value is appended;
        // with fewer, the value is simply added.
        if (ignoredMd5s.size() >= 3) {
            removeFromList(1, 1);
        }

        IgnoreMd5 item = new IgnoreMd5("IgnoreMd5");
        item.setMd5(str);
        addListItem(item);
    }

    /**
     * Returns a new list holding the md5 of every non-null row in stored order, so changes to the
     * result do not touch the bean.
     */
    public final List getIgnoredMd5s() {
        ArrayList arrayList = new ArrayList();
        ArrayList nodes = getList(1);
        for (int i = 0; i < nodes.size(); i++) {
            NodeRecord record = (NodeRecord) nodes.get(i);
            if (record != null) {
                arrayList.add(new IgnoreMd5(record).getMd5());
            }
        }
        return arrayList;
    }
}
