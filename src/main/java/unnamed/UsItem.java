package unnamed;

/**
 * One item of a UsResponse: 1 name, 2 md5, 3 recycle seconds, 4 package size, 5 compress type
 * (1 = gzip), 6 etag, 7 data (the bean bytes of that name).
 */
public final class UsItem extends DataBean {
    public UsItem() {
        super(1, "UsItem", 1);
    }

    public UsItem(NodeRecord record) {
        super(record);
    }

    @Override
    public void defineFields() {
        addField(1, "name", 2, 12);
        addField(2, "md5", 1, 12);
        addField(3, "recycle", 1, 1);
        addField(4, "packageSize", 1, 1);
        addField(5, "compressType", 1, 1);
        addField(6, "etag", 1, 12);
        addField(7, "data", 1, 13);
    }

    public String getName() {
        return getString(1);
    }

    public String getMd5() {
        return getString(2);
    }

    public int getRecycle() {
        return getInt(3);
    }

    public int getPackageSize() {
        return getInt(4);
    }

    public int getCompressType() {
        return getInt(5);
    }

    public String getEtag() {
        return getString(6);
    }

    public byte[] getData() {
        return getBytes(7);
    }
}
