/*
 * A record for one thread's range: the start offset as a long at tag 1 and the end offset at tag
 * 2. A fresh ThreadItem node is made when none is supplied.
 */
package unnamed;

public final class ThreadItemMsg extends BaseRecord {
    
    public ThreadItemMsg() {
        this(null);
    }

    public ThreadItemMsg(NodeRecord entity) {
        super(entity);
        if (node == null) {
            node = new NodeRecord( 0, "ThreadItem", 2, 52);
        }
    }


    public final long getFrom() {
        return getLong(1);
    }


    public final void setFrom(long value) {
        putLong( 1, "from", value);
    }


    public final long getEnd() {
        return getLong(2);
    }


    public final void setEnd(long value) {
        putLong( 2, "end", value);
    }

}
