// Stand-in for the in-app page engine's page layout state (PageStats): the fields and calls the stats/page builders use; building a page records nothing.
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PageStats {
    public static Object lineBreak = "\n";
    public static int commandOffset;

    public int redrawFlags;
    public int state;
    public int focusBlock;
    public int focusIndex;
    public Vector currentBlock = new Vector();
    public int selectedIndex;
    public int scrollTarget;
    public int scrollY;
    public View view = new View();
    public int layoutFlags;
    public EntryList entryList;
    public int windowId;
    public int alignBlock;
    public int alignIndex;
    public int alignment;
    public int[] cursor = new int[4];
    public Vector lineTables = new Vector();

    public static void writeShort(DataOutputStream out, int value) throws IOException {
        out.writeShort(value);
    }

    public void suspendLayout(boolean b) {
    }

    public void resumeLayout(boolean b) {
    }

    public void addAction(Object action) {
    }

    public Object createAction(String command) {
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

    public int allocate(int size) {
        return 0;
    }

    public int getLineTableIndex() {
        return 0;
    }

    public void setMode(int a, int b) {
    }

    public static class View {
        public void scrollTo(int y) {
        }
    }
}
