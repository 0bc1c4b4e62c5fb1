// Stand-in for the in-app page engine's entry list (EntryList): an empty list.
package unnamed;

import java.util.Vector;

public class EntryList extends EntrySource {
    public static Vector entries = new Vector();
    public int selectedGroup;
    public int scrollPosition;

    public EntryList(EntrySource source) {
    }

    public void load() {
    }

    public static Group findGroup(int id) {
        return null;
    }

    public static class Group {
        public byte id;
    }
}
