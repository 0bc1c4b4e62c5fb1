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

    public static void write(DataOutputStream out, BookmarkEntry entry) throws IOException {
    }
}
