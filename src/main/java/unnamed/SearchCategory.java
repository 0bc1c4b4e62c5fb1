package unnamed;

import java.util.ArrayList;

/**
 * One tab of the search dialog (web, images, ...): its engines (BookmarkItem: title, URL template
 * with "{q}" for the encoded text, icon) and the engine chosen in it.
 */
public final class SearchCategory {
    private final String name;
    private final ArrayList items = new ArrayList();
    private int selectIndex;

    public SearchCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void addEngine(String title, String urlTemplate) {
        BookmarkItem engine = new BookmarkItem();
        engine.setTitle(title);
        engine.setUrl(urlTemplate);
        // No engine art here: the search dialog's own engine placeholder stands for each icon.
        engine.setIcon(ResourceManager.getInstance().getBitmap(10003));
        this.items.add(engine);
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    /** An index outside the engines is ignored. */
    public void setSelectIndex(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.selectIndex = index;
        }
    }

    public BookmarkItem getItem(int index) {
        return index >= 0 && index < this.items.size() ? (BookmarkItem) this.items.get(index) : null;
    }

    public BookmarkItem getSelectedItem() {
        return getItem(this.selectIndex);
    }
}
