/*
 * Stores one locally cached service item as a record holding key, name, md5, a recycle period in
 * seconds, data bytes, an update URL, an update time in milliseconds and a resourceType flag, each
 * behind a typed getter or setter. UsDataManager creates, batches and expires entries through
 * these fields, and gives the name "null" to entries that carry no service name.
 */
package unnamed;

public final class UsItemLocal extends BaseRecord {

    public UsItemLocal() {
    	this("UsItemLocal");
    }

    private UsItemLocal(String s) {
    	super(s, 41);
    }

    public UsItemLocal(NodeRecord nodeRecord) {
        super(nodeRecord);
        // When the base constructor leaves node null, an empty UsItemLocal node is created so
        // later accessors have one to work on.
        if (node == null) {
          node = new NodeRecord(0, "UsItemLocal", 1, 41);
        }
    }

    public final String getKey() {
        return getString(1);
      }

      public final void setRecycle(int i) {
        setInt(4, "recycle", i);
      }

      public final void setUpdateTime(long l) {
        setLong(7, "updateTime", l);
      }

      public final void setKey(String str) {
        setString(1, "key", str);
      }

      public final void setData(byte[] bArray) {
        setBytes(5, "data", bArray);
      }

      public final String getName() {
        return getString(2);
      }

      public final void setName(String str) {
        setString(2, "name", str);
      }

      public final String getMd5() {
        return getString(3);
      }

      public final void setMd5(String str) {
        setString(3, "md5", str);
      }

      public final int getRecycle() {
        return getInt(4);
      }

      public final void setUpdateUrl(String str) {
        setString(6, "updateUrl", str);
      }

      public final byte[] getData() {
        return getBytes(5);
      }

      public final String getUpdateUrl() {
        return getString(6);
      }

      public final long getUpdateTime() {
        return getLong(7);
      }

      /**
       * Sets resourceType to 1; getUsFlag reads the same field 8 back, widened to a long.
       */
      public final void markAsResource() {
        setInt(8, "resourceType", 1);
      }

      public final long getUsFlag() {
        return getInt(8);
      }
}
