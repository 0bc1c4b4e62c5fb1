package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Download reports waiting to be sent. toBytes() takes the pending batch for sending; reset()
 * (the send failed) puts it back; onIdle() (nothing left to send) drops the sent batch.
 */
public final class ReportBuffer {
    private final Vector pending = new Vector();
    private final Vector sent = new Vector();

    public synchronized void add(TaskRecord task) {
        pending.add(task);
    }

    public synchronized boolean hasPending() {
        return !pending.isEmpty();
    }

    public synchronized void onIdle() {
        sent.clear();
    }

    public synchronized void reset() {
        pending.addAll(0, sent);
        sent.clear();
    }

    /** Per task: url, file name, file size, state, error code. */
    public synchronized byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(pending.size());
            for (Object o : pending) {
                TaskRecord t = (TaskRecord) o;
                out.writeUTF(StringUtils.nullToEmpty(t.getRawUrl()));
                out.writeUTF(StringUtils.nullToEmpty(t.getFileName()));
                out.writeLong(t.getFileSize());
                out.writeByte(t.getState());
                out.writeInt(t.getErrorCode());
            }
        } catch (Exception ignored) {
        }
        sent.addAll(pending);
        pending.clear();
        return bytes.toByteArray();
    }
}
