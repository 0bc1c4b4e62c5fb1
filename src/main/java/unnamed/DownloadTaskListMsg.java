/*
 * A record named DownloadTaskList that holds a task sequence number at tag 1 and a repeated list
 * of task records at tag 4.
 */
package unnamed;

import java.util.ArrayList;

public final class DownloadTaskListMsg extends BaseRecord {
    
    public DownloadTaskListMsg() {
        this("DownloadTaskList");
    }

    private DownloadTaskListMsg(String name) {
        super(name, 2);
    }

    public final int getTaskSeq() {
        return getInt(1);
    }

    public final void setTaskSeq(int value) {
        putInt( 1, "taskSeq", value);
    }

    public final void setTasks(DownloadTaskMsg value) {
        putRecord( 4, "tasks", value);
    }

    public final ArrayList getTasks() {
        // Builds a new list on each call by wrapping every node stored at tag 4 in a
        // DownloadTaskMsg; when no items are stored it returns an empty list.
        ArrayList values = new ArrayList();
        int size = getCount(4);
        for (int i = 0; i < size; i++) {
            NodeRecord value = (NodeRecord) getItem(4, i);
            values.add(new DownloadTaskMsg(value));
        }
        return values;
    }

}
