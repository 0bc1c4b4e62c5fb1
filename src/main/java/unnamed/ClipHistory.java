package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The clipboard history, newest first, kept in the preferences file "clip_history" so every
 * instance sees the same list. Entries are ClipTextItem.
 */
public final class ClipHistory {
    /** The oldest entries beyond this count are dropped. */
    private static final int MAX_ENTRIES = 20;
    private static final String PREFS = "clip_history";
    private static final String KEY = "entries";
    private final ArrayList<ClipTextItem> entries = new ArrayList<ClipTextItem>();

    public ClipHistory() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                this.entries.add(new ClipTextItem(array.getString(i)));
            }
        } catch (JSONException e) {
        }
    }

    private static SharedPreferences prefs() {
        Context context = BaseHandler.appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (ClipTextItem item : this.entries) {
            array.put(item.getText() == null ? "" : item.getText());
        }
        prefs.edit().putString(KEY, array.toString()).commit();
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    /** Puts text in front as the newest entry. */
    public void add(String text) {
        this.entries.add(0, new ClipTextItem(text));
        while (this.entries.size() > MAX_ENTRIES) {
            this.entries.remove(this.entries.size() - 1);
        }
        save();
    }

    /** Makes entry index the newest one; an index outside the list changes nothing. */
    public void select(int index) {
        if (index > 0 && index < this.entries.size()) {
            this.entries.add(0, this.entries.remove(index));
            save();
        }
    }

    public void clear() {
        this.entries.clear();
        save();
    }
}
