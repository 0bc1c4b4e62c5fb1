/*
 * Holds one md5 string in field 1, written by setMd5 and read by getMd5; BannerSetting keeps a
 * list of these.
 */
package unnamed;

final class IgnoreMd5 extends DataBean {

	public IgnoreMd5(String s) {
        super(1, s, 1);
    }

    public IgnoreMd5(NodeRecord record) {
        super(record);
    }

    @Override
    public final void defineFields() {
        addField(1, "md5", 1, 12);
    }

    public final void setMd5(String str) {
        setString(1, "md5", str);
    }

    public final String getMd5() {
        return getString(1);
    }
}
