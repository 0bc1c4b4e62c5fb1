// Stand-in for the in-app page engine's page parser (Parser): reads nothing; write() serialises a protocol tree node by node.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Parser {
    public Parser(Object host, Panel panel, PageStats page, DataInputStream in, Reader reader, int mode) {
    }

    public void parse(String url, Object target) {
    }

    public void finish() {
    }

    public String getText() {
        return "";
    }

    public void close() {
    }

    /**
     * A chain of nodes: int count, then per node byte tag, byte label, byte type and the value
     * (1 int, 12 UTF text, 13 int length + bytes (-1 none), 14 int slot count + a chain per slot).
     */
    public static void write(DataOutputStream out, BookmarkEntry entry) throws IOException {
        int n = 0;
        for (BookmarkEntry e = entry; e != null; e = e.next) {
            n++;
        }
        out.writeInt(n);
        for (BookmarkEntry e = entry; e != null; e = e.next) {
            out.writeByte(e.tag);
            out.writeByte(e.label);
            out.writeByte(e.type);
            Object v = e.value;
            if (e.type == 1) {
                out.writeInt(v instanceof Number ? ((Number) v).intValue() : 0);
            } else if (e.type == 13) {
                out.writeInt(v instanceof byte[] ? ((byte[]) v).length : -1);
                out.write(v instanceof byte[] ? (byte[]) v : new byte[0]);
            } else if (e.type == 14) {
                Object[] slots = v instanceof Object[] ? (Object[]) v : new Object[0];
                out.writeInt(slots.length);
                for (Object slot : slots) {
                    write(out, slot instanceof BookmarkEntry ? (BookmarkEntry) slot : null);
                }
            } else {
                out.writeUTF(v == null ? "" : v instanceof String[] ? String.join(",", (String[]) v) : String.valueOf(v));
            }
        }
    }
}
