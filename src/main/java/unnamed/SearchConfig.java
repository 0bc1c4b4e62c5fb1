package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The search engines of the search dialog, by category, and which is chosen. Typed text that is
 * an address opens as it is; other text goes to the chosen engine of the chosen category.
 */
public final class SearchConfig {
    private static SearchConfig instance;
    private final ArrayList categories = new ArrayList();
    private int selectedCategory;
    private boolean loaded;

    private SearchConfig() {
        SearchCategory web = new SearchCategory("Web");
        web.addEngine("Google", "https://www.google.com/search?q={q}");
        web.addEngine("Bing", "https://www.bing.com/search?q={q}");
        web.addEngine("Yahoo", "https://search.yahoo.com/search?p={q}");
        web.addEngine("DuckDuckGo", "https://duckduckgo.com/?q={q}");
        web.addEngine("Wikipedia", "https://en.wikipedia.org/w/index.php?search={q}");
        SearchCategory images = new SearchCategory("Images");
        images.addEngine("Google", "https://www.google.com/search?tbm=isch&q={q}");
        images.addEngine("Bing", "https://www.bing.com/images/search?q={q}");
        SearchCategory video = new SearchCategory("Video");
        video.addEngine("YouTube", "https://www.youtube.com/results?search_query={q}");
        this.categories.add(web);
        this.categories.add(images);
        this.categories.add(video);
    }

    public static synchronized SearchConfig getInstance() {
        if (instance == null) {
            instance = new SearchConfig();
        }
        return instance;
    }

    public ArrayList getCategories() {
        return this.categories;
    }

    public int getSelectedCategoryIndex() {
        return this.selectedCategory;
    }

    public SearchCategory getSelectedCategory() {
        return (SearchCategory) this.categories.get(this.selectedCategory);
    }

    public void setSelectedCategory(int index) {
        if (index >= 0 && index < this.categories.size()) {
            this.selectedCategory = index;
        }
    }

    /** Back to the first engine of the first category. */
    public void resetSelection() {
        this.selectedCategory = 0;
        for (int i = 0; i < this.categories.size(); i++) {
            ((SearchCategory) this.categories.get(i)).setSelectIndex(0);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /** The server's engine list arrived; the engines kept here stay in use. */
    public void applyRemoteConfig(DataBean params) {
        this.loaded = params != null;
    }

    /** Restores the chosen category and engine saved with the user data. */
    public void readState(DataInputStream in) throws IOException {
        setSelectedCategory(in.readInt());
        getSelectedCategory().setSelectIndex(in.readInt());
        this.loaded = true;
    }

    /** Remembers a typed search text in the user history. */
    public static void addSearchHistory(String text) {
        UserHistory history = UserHistory.getInstance();
        history.addKeyword(text);
        history.save();
    }

    /** True for text that names an address rather than words to search for. */
    public static boolean isAddress(String text) {
        String t = text.trim();
        if (t.length() == 0 || t.indexOf(' ') >= 0) {
            return false;
        }
        if (hasScheme(t)) {
            return true;
        }
        int dot = t.indexOf('.');
        return dot > 0 && dot < t.length() - 1 || t.startsWith("localhost");
    }

    /** An address with its scheme: an internal "ext:" page, or one the page layer takes as it is. */
    private static boolean hasScheme(String t) {
        return t.startsWith("ext:") || t.equals(com.uc.browser.WebViewRequest.prepareUrl(t));
    }

    /** The URL to open for typed text: the address itself (http:// added) or an engine search. */
    public String buildSearchUrl(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (isAddress(t)) {
            return hasScheme(t) ? t : "http://" + t;
        }
        BookmarkItem engine = getSelectedCategory().getSelectedItem();
        String template = engine != null ? engine.getUrl() : "https://www.google.com/search?q={q}";
        try {
            return template.replace("{q}", URLEncoder.encode(t, "UTF-8"));
        } catch (Exception e) {
            return template.replace("{q}", t);
        }
    }
}
