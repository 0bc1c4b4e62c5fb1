/*
 * A typed view over a record for a task in progress: sequence at tag 1, current size at tag 2,
 * thread count at tag 3 and repeated thread items at tag 4. Its tags differ from DownloadTaskMsg,
 * where current size sits at tag 15 and thread items at tag 25.
 */
package unnamed;

import java.util.ArrayList;

public final class DownloadingTaskMsg extends BaseRecord {
    
    public DownloadingTaskMsg() {
        this(null);
    }

    
    public DownloadingTaskMsg(NodeRecord entity) {
        // Wraps the given node; a fresh DownloadingTask node is made only when node is still null
        // after the base constructor.
        super(entity);
        if (node == null) {
            node = new NodeRecord(0, "DownloadingTask", 2, 53);
        }
    }

    public final int getSeq() {
        return getInt(1);
    }

    public final void setSeq(int value) {
        putInt( 1, "seq", value);
    }

    public final void setCurrentSize(long value) {
        putLong( 2, "currentSize", value);
    }

    public final void setThreadItems(ThreadItemMsg value) {
        putRecord( 4, "threaditems", value);
    }


    public final long getCurrentSize() {
        return getLong(2);
    }


    public final void setThreadCount(int value) {
        putInt( 3, "threadcount", value);
    }


    public final int getThreadCount() {
        return getInt(3);
    }


    public final ArrayList getThreadItems() {
        ArrayList values = new ArrayList();
        int size = getCount(4);
        for (int i = 0; i < size; i++) {
            NodeRecord value = (NodeRecord) getItem(4, i);
            values.add(new ThreadItemMsg(value));
        }
        return values;
    }

}
