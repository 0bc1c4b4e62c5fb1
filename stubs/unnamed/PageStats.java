// Stand-in for the in-app page engine's page layout state (PageStats): the fields and calls the stats/page builders use; building a page records nothing.
package unnamed;

import java.util.Vector;

public class PageStats {
    public static Object lineBreak = "\n";
    public static int commandOffset;

    public int redrawFlags;
    public int state;
    public Block focusBlock;
    public int focusIndex;
    public Block currentBlock = new Block();
    public int selectedIndex;
    public int scrollTarget;
    public int scrollY;
    public View view = new View();
    public int layoutFlags;
    public EntryList entryList;
    public int windowId;
    public Block alignBlock;
    public int alignIndex;
    public int alignment;
    public int[] cursor = new int[4];
    public Vector lineTables = new Vector();

    /** Writes a short big-endian into a page buffer at the offset. */
    public static void writeShort(byte[] buffer, int offset, short value) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    public void suspendLayout(boolean b) {
    }

    public void resumeLayout(boolean b) {
    }

    public void addAction(Object action, Object target, String label, int windowId) {
    }

    public Object createAction(String command, int type, int flags, Object data) {
        return command;
    }

    public void beginLink(String url) {
    }

    public void endLink() {
    }

    public void appendText(char[] text) {
    }

    public void append(Object item) {
    }

    public void setStyle(int a, int b) {
    }

    public void markField(int a, int b) {
    }

    public byte[] allocate(int size, int[] cursor) {
        return new byte[size + 8];
    }

    public int getLineTableIndex() {
        return 0;
    }

    public void setMode(int a, int b) {
    }

    public static class View {
        public void scrollTo(Block block, int index, int offset) {
        }
    }

    /** A run of laid-out items of a page. */
    public static class Block {
        public int size;
    }
}
