package unnamed;

/** A row of a list payload: name, address, extra text and flags. */
public class ListItem {
    public String name;
    public String url;
    public String extra;
    public int flags;
}
