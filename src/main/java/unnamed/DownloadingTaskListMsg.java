/*
 * A record named DownloadingTaskList whose only field is the repeated task list at tag 4. getTasks
 * wraps each stored node in a DownloadingTaskMsg and returns a fresh list, which is empty when
 * nothing is stored.
 */
package unnamed;

import java.util.ArrayList;

public final class DownloadingTaskListMsg extends BaseRecord {
    
    public DownloadingTaskListMsg() {
        this("DownloadingTaskList");
    }

    private DownloadingTaskListMsg(String name) {
        super(name, 2);
    }

    public final ArrayList getTasks() {
        ArrayList values = new ArrayList();
        int size = getCount(4);
        for (int i = 0; i < size; i++) {
            NodeRecord value = (NodeRecord) getItem(4, i);
            values.add(new DownloadingTaskMsg(value));
        }
        return values;
    }

    public final void setTasks(DownloadingTaskMsg value) {
        putRecord( 4, "tasks", value);
    }

}
