/*
 * Runs a full-window search dialog: a text field whose suggestion list is filtered again after
 * every text change, a tab bar of search categories, and a drop-down grid of the engines in the
 * selected category. Categories and engines come from the SearchConfig singleton; engineManager
 * holds the selected category, engines holds its items, and engineViews holds one grid cell per
 * engine at the same index. Both show methods reset the text, hint and suggestion filter, show the
 * dialog, post SEARCH_DIALOG_SHOWN to the BrowserController and close the engine grid. Submitting
 * a query records history outside private mode, builds a URL for the current engine, reports the
 * search and passes the URL to the listener set by setListener, which must be called before any
 * search is submitted.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.bordcast.DrawableLoader;
import com.uc.browser.tr.R;
import com.uc.browser.widget.TabViewContainer;
import com.uc.platform.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.MessageCodes;
import unnamed.PresetStore;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.SearchCategory;
import unnamed.SearchConfig;
import unnamed.SearchIconDrawable;
import unnamed.SettingsManager;
import unnamed.StringUtils;
import unnamed.UserHistory;

/**
 * Dialog that also watches its own text field and re-themes itself whenever the ResourceManager
 * reports a resource change.
 */
public final class SearchDialog extends Dialog implements TextWatcher, ResourceChangeListener {

    LinearLayout engineList;
    private RelativeLayout rootLayout;
    UCEditText searchInput;
    private RelativeLayout searchBarLayout;
    WebsiteSearchListView suggestionList;
    private TextView cancelButton;
    View engineIconLayout;
    ImageView engineIcon;
    private RelativeLayout engineIconContainer;
    TabViewContainer tabContainer;
    /**
     * Category list from SearchConfig; one tab is added for each non-null entry.
     */
    ArrayList engineTabs;
    BookmarkItem listener;
    /**
     * Grid cells built by buildEngineList, one LinearLayout per engine, kept in the same order as
     * engines so an index picks the same engine in both lists.
     */
    List engineViews;
    Animation showAnimation;
    private Animation hideAnimation;
    private int engineListWidth;
    private int engineWidth;
    private int engineHeight;
    /**
     * Items of the selected category (engineManager); replaced whenever the category changes.
     */
    ArrayList engines;
    private Drawable background;
    TextView searchBarText;
    private TextView engineNameView;
    Bitmap engineBitmap;
    SearchIconDrawable iconDrawable;
    private String defaultHint;
    private String urlHint;
    private boolean needsLayout = true;
    SuggestionAdapter suggestionAdapter;
    private ImageView clearButton;
    private boolean animationsEnabled = true;
    /**
     * Lighting filter with a fixed multiply color and no added color, applied to engine icons
     * whenever ActivityBrowser.isFlagSet() is true.
     */
    private ColorFilter iconColorFilter = new LightingColorFilter(-7829368, 0);
    private Context context;
    private String categoryName = null;
    private ImageView dropdownIcon;
    private ImageView dropdownDivider;
    InputMethodManager inputMethodManager;
    /**
     * True from the start of an animated or direct hide; while set, hide() will not start a second
     * animated hide.
     */
    boolean hiding = false;
    /**
     * An animated hide only proceeds when this is true; hide() clears it as soon as it starts.
     */
    boolean pendingHide = false;
    /**
     * One-shot flag read by onTextChanged: while true, the next text change keeps searchType and
     * selectedIndex instead of resetting them.
     */
    boolean suppressReset = false;
    DialogInterface.OnDismissListener dismissListener;
    View engineListCover;
    /**
     * Value reported with each search; 3 is the state after typing, and selectSuggestion sets 0, 1
     * or 2 from the kind of suggestion picked.
     */
    int searchType = 3;
    /**
     * One-based position of the picked suggestion, so 0 means no suggestion was picked.
     */
    int selectedIndex = 0;
    /**
     * Currently selected search category; its select index decides which engine icon the search
     * bar shows.
     */
    SearchCategory engineManager;

    public SearchDialog(Context context1) {
        super(context1, R.style.Transparent2);
        context = context1;
        // The input method service is kept so the dialog can show or hide the soft keyboard when
        // the engine grid opens, closes or the input mode changes.
        InputMethodManager manager = (InputMethodManager)context1.getSystemService("input_method");
        inputMethodManager = manager;

        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context1).inflate(R.layout.searchdialog, null);
        rootLayout = layout;
        LinearLayout list = (LinearLayout)rootLayout.findViewById(R.id.search_engine_list);
        engineList = list;

        View cover = rootLayout.findViewById(R.id.engine_list_cover);
        engineListCover = cover;
        // The cover sits behind the engine grid while it is open, so a tap outside the grid
        // reaches this listener instead of the views underneath.
        cover.setOnClickListener(new EngineCoverClickListener(this));

        RelativeLayout inputLayout = (RelativeLayout)rootLayout.findViewById(R.id.search_bar_input);
        searchBarLayout = inputLayout;

        WebsiteSearchListView list1 = (WebsiteSearchListView)rootLayout.findViewById(R.id.search_input_list);
        suggestionList = list1;

        TextView view = (TextView)rootLayout.findViewById(R.id.search_input_cancle);
        cancelButton = view;
        view.setTextSize(0, (float)ResourceManager.getInstance().getDimension(R.dimen.add_sch_state_text));

        UCEditText edit = (UCEditText)rootLayout.findViewById(R.id.search_bar_editText);
        searchInput = edit;
        // Caps the custom edit field's height, a property of UCEditText itself.
        edit.maxHeight = 60;

        ImageView image = (ImageView)rootLayout.findViewById(R.id.search_engine_downicon);
        dropdownIcon = image;

        TabViewContainer container = new TabViewContainer(context1);
        tabContainer = container;
        container.setTabBarStyle(1);
        tabContainer.setTabBarHeight(ResourceManager.getInstance().getDimension(R.dimen.download_tab_height));
        tabContainer.setTextSize(ResourceManager.getInstance().getDimension(R.dimen.download_tab_text_size));
        tabContainer.setContentType(0);

        // initViews must run after the views above are looked up, because it uses rootLayout,
        // searchInput, cancelButton, dropdownIcon and tabContainer.
        initViews();
        // Registers for theme changes so onResourceChanged runs again whenever the resources
        // change.
        ResourceManager.getInstance().addListener(this);

        ImageView clear = (ImageView)rootLayout.findViewById(R.id.clear_button);
        clearButton = clear;
        // The field is usually empty here, so the clear button starts out invisible.
        setClearVisibility(searchInput != null && (searchInput.getText().toString()).length() > 0, clear);
    }

    /**
     * Wraps the current engineBitmap in a new drawable, or returns null when there is no bitmap;
     * when tinted is true the shared icon filter is applied.
     */
    private Drawable makeIconDrawable(boolean tinted) {
        Drawable lastDrawable;
        if (engineBitmap == null) {
            lastDrawable = null;
        }else {
            lastDrawable = new BitmapDrawable(engineBitmap);
            if (tinted) {
                lastDrawable.setColorFilter(iconColorFilter);
            }
        }
        return lastDrawable;
    }

    /**
     * Returns null when the field or its editable is null; otherwise returns the raw text without
     * trimming.
     */
    public static String textOf(EditText text) {
        String t = null;
        if (text != null && text.getText() != null) {
            t = text.getText().toString();
        }
        return t;
    }

    // Records the picked suggestion position and derives the search type from the item kind.
    void selectSuggestion(int position) {
        // A position is stored plus one, so the first row is reported as 1 and 0 stays free for a
        // search that was typed.
        selectedIndex = position + 1;
        unnamed.BookmarkItem item = (unnamed.BookmarkItem)suggestionAdapter.getItem(position);
        // A missing item counts as type 3. Example: a type 5 item sets searchType to 1, and any
        // type other than 3, 5 or 7 leaves the previous searchType in place.
        switch (item == null ? 3 : item.getType()) {
            case 3:
                searchType = 0;
                break;
            case 5:
                searchType = 1;
                break;
            case 7:
                searchType = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Uses View.VISIBLE or View.INVISIBLE, so a hidden button keeps its space and the field does
     * not shift; a null view is ignored.
     */
    private static void setClearVisibility(boolean visible, ImageView view) {
        if (view != null) {
            int visibility;
            if (visible) {
                visibility = 0;
            }else {
                visibility = 4;
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * Tests view-local coordinates; x may equal the width but y must stay below the height.
     * Example: for a 100x50 view, (100, 10) is inside and (10, 50) is not.
     */
    static boolean isInsideView(float x, float y, View view) {
        return view != null && 0.0F <= x && x <= view.getWidth() && 0.0F <= y && y < view.getHeight();
    }

    /**
     * Puts the caret after the last character; a null field or null text is ignored.
     */
    static void moveCursorToEnd(EditText text) {
        if (text != null) {
            String content;
            if (text.getText() != null) {
                content = text.getText().toString();
            } else {
                content = null;
            }
            if (content != null) {
                text.setSelection(content.length());
            }
        }
    }

    /**
     * Any exception from SearchConfig is swallowed and the fields keep their earlier values; the
     * tabs are rebuilt only when both the category list and the selected category exist.
     */
    private void loadEngineTabs() {
        try {
            ArrayList categories = SearchConfig.getInstance().getCategories();
            engineTabs = categories;
            SearchCategory mgr = SearchConfig.getInstance().getSelectedCategory();
            engineManager = mgr;
        }catch (Exception e) {
        }
        if (engineTabs != null && engineManager != null) {
            tabContainer.clearTabs();
            ArrayList items = engineManager.getItems();
            engines = items;

            // Each tab wraps its content in width and fills the bar's height; the same params
            // object is reused for every tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
            int index = 0;
            while (index < engineTabs.size()) {

                SearchCategory category = (SearchCategory)engineTabs.get(index);
                if (category != null) {
                    tabContainer.addTab(rootLayout, category.getName(), params);
                }

                index += 1;
            }
            // All tabs share rootLayout as their content, and the callback reacts to tab switches;
            // the tab for the stored category index is selected afterwards.
            tabContainer.setTabContent(rootLayout, new TabContentCallback(this));
            tabContainer.setTab(SearchConfig.getInstance().getSelectedCategoryIndex());
        }
    }

    /**
     * Returns true only when the grid was not already GONE, which lets the back key close the grid
     * first and the dialog only on a later press.
     */
    final boolean hideEngineList() {
        boolean changed = false;
        if(engineList.getVisibility() != 8) {

            engineList.setVisibility(8);
            engineListCover.setVisibility(8);
            searchInput.requestFocus();
            // Focus and the keyboard go back to the field, and moving down from the field leads
            // into the suggestion list again.
            inputMethodManager.showSoftInput(searchInput, 0);

            engineList.startAnimation(hideAnimation);
            searchInput.setNextFocusDownId(suggestionList.getId());
            changed = true;
        }
        return changed;
    }

    void showEngineList() {
        // The keyboard is hidden first so it does not cover the grid.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        engineListCover.setVisibility(0);
        // The cover is brought to the front before the grid, so the grid ends up above the cover
        // and the cover only catches taps outside it.
        engineListCover.bringToFront();
        engineList.setVisibility(0);
        engineList.bringToFront();
        if (engineViews.size() > 0) {
            searchInput.setNextFocusDownId(0);
        }
        engineList.startAnimation(showAnimation);
    }

    /**
     * Returns -1 when the view is not one of the grid cells.
     */
    public final int indexOfEngine(View engine) {
        return engineViews.indexOf(engine);
    }

    /** Makes engine index the chosen engine of the current category and shows its icon. */
    final void selectEngine(int index) {
        // Indexes outside the engine list are ignored. The chosen engine is stored on the category
        // and its icon replaces the one in the search bar.
        if (engineManager != null && index >= 0 && index < engines.size()) {
            engineManager.setSelectIndex(index);
            engineBitmap = ((unnamed.BookmarkItem) engines.get(index)).getIcon();
            engineIcon.setImageDrawable(makeIconDrawable(ActivityBrowser.isFlagSet()));
        }
    }

    /** Makes category index the search category; its engines fill the grid. */
    final void selectCategory(int index) {
        // Stores the new category in SearchConfig, rebuilds the grid cells for its engines, then
        // places them in rows.
        SearchConfig.getInstance().setSelectedCategory(index);
        engineManager = SearchConfig.getInstance().getSelectedCategory();
        engines = engineManager.getItems();
        buildEngineList();
        layoutEngines();
    }

    /** Submits the typed text and closes the dialog; an empty field does nothing. */
    final void submitTyped() {
        String text = textOf(searchInput);
        // Text that is only whitespace is ignored; otherwise the trimmed text is submitted before
        // the dialog hides.
        if (StringUtils.isNotEmpty(text) && text.trim().length() > 0) {
            submitSearch(text.trim());
            hide();
        }
    }

    @Override
    public final void onResourceChanged() {
        // Keeps the window background transparent so the dialog's own layouts draw everything.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ResourceManager resMgr = ResourceManager.getInstance();
        Drawable indicator = resMgr.getDrawable(10236);
        ResourceManager.getInstance();
        int color = ResourceManager.getColor(258);
        tabContainer.setTabbarBg(DrawableLoader.load(getContext(), 10235));
        tabContainer.setTabDrawable(0, DrawableLoader.load(getContext(), 10235));
        tabContainer.setTabDrawable(1, indicator);
        tabContainer.setTabTextColor(0, color);
        tabContainer.setTabTextColor(1, color);
        tabContainer.refresh();

        // The search bar icon drawable is created on the first call only and reused after that;
        // initViews depends on it existing, which is why it calls this method first.
        if(iconDrawable == null) {
            iconDrawable = new SearchIconDrawable();
        }
        iconDrawable.setMode(2);
        iconDrawable.setActive(true);
        ((ImageView)rootLayout.findViewById(R.id.address_bar_view)).setImageDrawable(iconDrawable);
        background = ResourceManager.getInstance().getDrawable(10084);
        engineList.setBackgroundDrawable(background);
        searchBarLayout.setBackgroundColor(0);
        WebsiteSearchListView list = suggestionList;
        ResourceManager.getInstance();
        list.setDivider(new ColorDrawable(ResourceManager.getColor(192)));
        suggestionList.setDividerHeight(1);
        // Looked up here, so initViews can size this label after calling this method.
        engineNameView = (TextView)rootLayout.findViewById(R.id.search_engine_text);
        engineNameView.setText(resMgr.getString(6));
        cancelButton.setBackgroundColor(0);
        cancelButton.setOnTouchListener(new CancelTouchListener(this));
        searchInput.setTextSize(0, (float)ResourceManager.getInstance().getDimension(R.dimen.add_sch_edittext));
        searchInput.setBackgroundColor(0);
        searchInput.setPadding(0, 0, 0, 0);
        UCEditText editText = searchInput;
        ResourceManager.getInstance();
        editText.setTextColor(ResourceManager.getColor(45));
        UCEditText editText2 = searchInput;
        ResourceManager.getInstance();
        editText2.setHighlightColor(ResourceManager.getColor(0));
        dropdownIcon.setImageDrawable(ResourceManager.getInstance().getDrawable(10234));
        // Also found here for the first time, before initViews sets its layout params.
        dropdownDivider = (ImageView)rootLayout.findViewById(R.id.search_engine_divider);
        dropdownDivider.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10085));

        // Re-themes the existing grid cells: the cell background, the text color of child 101, and
        // the icon of child 100, which is tinted only when the engine has an icon and the flag is
        // set.
        if(engines != null && engineViews != null) {
            for (int e = 0; e < engines.size(); e++) {
                ((LinearLayout) engineViews.get(e)).setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10319));
                TextView text = (TextView) ((LinearLayout) engineViews.get(e)).findViewById(101);
                ResourceManager.getInstance();
                text.setTextColor(ResourceManager.getColor(43));
                unnamed.BookmarkItem engine = (unnamed.BookmarkItem) engines.get(e);
                if (engineViews != null) {
                    LinearLayout icon = (LinearLayout) engineViews.get(e);
                    Bitmap flagSet = engine.getIcon();
                    Drawable drawable = new BitmapDrawable(flagSet);
                    if (engine.getIcon() != null && ActivityBrowser.isFlagSet()) {
                        drawable.setColorFilter(iconColorFilter);
                    }
                    icon.findViewById(100).setBackgroundDrawable(drawable);
                }
            }
        }
        engineNameView = (TextView)rootLayout.findViewById(R.id.search_engine_text);
        TextView view = engineNameView;
        ResourceManager.getInstance();
        view.setTextColor(ResourceManager.getColor(43));
        if (searchBarText != null) {
            TextView view1 = searchBarText;
            ResourceManager.getInstance();
            view1.setBackgroundColor(ResourceManager.getColor(191));
        }
        // Looked up again on every theme change so the clear button's image matches the current
        // resources.
        ImageView clear = (ImageView)rootLayout.findViewById(R.id.clear_button);
        clearButton = clear;
        clear.setImageDrawable(ResourceManager.getInstance().getDrawable(10323));
    }

    /**
     * Always lays the grid out again first. Mode 1 shows the keyboard only while the field has
     * focus, the dialog is showing and the grid is GONE; mode 2 hides the keyboard under the same
     * focus and showing conditions.
     */
    public final void updateSoftInput(int inputMode) {
        layoutEngines();
        if (inputMode == 1) {
            if (searchInput != null && searchInput.hasFocus() && isShowing() && engineList.getVisibility() == View.GONE) {
                inputMethodManager.showSoftInput(searchInput, 1);
            }
        } else if (inputMode == 2 && searchInput != null && searchInput.hasFocus() && isShowing()) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Besides storing the listener, wires the cancel button and builds the dismiss listener.
     */
    public final void setListener(BookmarkItem listener) {
        this.listener = listener;
        SearchCancelClickListener listener1 = new SearchCancelClickListener(this);
        cancelButton.setOnClickListener(listener1);
        dismissListener = new DismissListener(this);
    }

    /**
     * Any exception during showing is swallowed, so a failure leaves the dialog as it was.
     */
    public final void showWithQuery(String query) {
        try {
            ActivityBrowser.applyFullscreen(getWindow());
            suggestionList.setAdapter(suggestionAdapter);
            if(engines != null && engines.size() > 0) {

                // Shows the icon of the category's selected engine; an index outside the list
                // leaves the previous icon.
                int index = engineManager.getSelectIndex();
                if(index >= 0 && index < engines.size()) {

                    unnamed.BookmarkItem engine = (unnamed.BookmarkItem)engines.get(index);
                    engineBitmap = engine.getIcon();
                    Drawable drawable = makeIconDrawable(ActivityBrowser.isFlagSet());
                    engineIcon.setImageDrawable(drawable);
                }
            }
            rootLayout.setBackgroundColor(0);
            // The watcher is detached while the text is set by code, so onTextChanged does not
            // run; the hint and filter are set directly below, and searchType and selectedIndex
            // keep their values.
            searchInput.removeTextChangedListener(this);
            if(query != null && query.length() > 0) {
                searchInput.setText(query);
                // Selecting the whole query means the first key typed replaces it.
                searchInput.selectAll();
                iconDrawable.setHint(urlHint);
                suggestionAdapter.filter(query.trim());
            }else {
                searchInput.setText("");
                iconDrawable.setHint(defaultHint);
                suggestionAdapter.filter("");
            }
            boolean visible = searchInput != null && (searchInput.getText().toString()).length() > 0;
            setClearVisibility(visible, clearButton);

            searchInput.addTextChangedListener(this);
            searchInput.requestFocus();
            super.show();
            // Engines are laid out again on every show, after the dialog window exists.
            layoutEngines();
            if(BrowserController.getInstance() != null) {

                BrowserController ctrl = BrowserController.getInstance();
                ctrl.sendEmptyMessage(MessageCodes.SEARCH_DIALOG_SHOWN);

            }
            // Makes sure the dialog always opens with the grid closed; the return value is not
            // needed here.
            hideEngineList();
        }catch (Exception ex) {
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Suggestions are filtered by the trimmed text, so leading or trailing spaces do not
        // change the results.
        suggestionAdapter.filter(s.toString().trim());
    }

    /**
     * Places the grid cells in two rows: count is how many cells fit across the list width, the
     * first count cells go in the top row, and every later cell goes in the second row.
     */
    public final void layoutEngines() {
        if(rootLayout != null && engineList != null && engineViews != null) {
            engineListWidth = ResourceManager.getInstance().getDimension(R.dimen.add_sch_enginelist_width);
            engineWidth = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_width);
            engineHeight = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_height);

            // Example: a list 300 wide with cells 60 wide gives count 5; with 7 engines, cells 0
            // to 4 sit at left 0 to 240 on top, and cells 5 and 6 sit at left 0 and 60 one
            // cell-height down.
            int count = engineListWidth / engineWidth;
            if(engines != null) {

                int e = 0;
                while (e < count) {

                    if(e < engines.size()) {

                        LinearLayout engine = (LinearLayout)engineViews.get(e);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(engineWidth, engineHeight);
                        params.topMargin = 0;
                        params.leftMargin = e * engineWidth;
                        engine.setLayoutParams(params);
                    }

                    e += 1;
                }

                int f = count;
                while (f < engines.size()) {

                    LinearLayout engine = (LinearLayout)engineViews.get(f);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(engineWidth, engineHeight);
                    params1.topMargin = engineHeight;
                    params1.leftMargin = (f - count) * engineWidth;
                    engine.setLayoutParams(params1);

                    f += 1;
                }
            }
        }
    }

    /**
     * Differs from showWithQuery: it has no exception guard, fills the root with a color, lays the
     * grid out only on the first show, and keeps the text watcher attached while setting the text.
     */
    public final void showWithEngineIcon(String query) {
        ActivityBrowser.applyFullscreen(getWindow());
        suggestionList.setAdapter(suggestionAdapter);
        if(engines != null) {
            SearchCategory category = engineManager;
            unnamed.BookmarkItem cur = category.getItem(category.getSelectIndex());
            Bitmap icon = cur.getIcon();
            // When the selected engine has no icon and there is more than one engine, the first
            // engine's icon is used, or a resource bitmap if that is missing too; with a single
            // engine the previous bitmap stays.
            if(icon != null) {

                engineBitmap = icon;
                Drawable iconDraw = makeIconDrawable(ActivityBrowser.isFlagSet());
                engineIcon.setImageDrawable(iconDraw);

            }else if(engines.size() > 1) {

                unnamed.BookmarkItem first = (unnamed.BookmarkItem)engines.get(0);
                engineBitmap = first.getIcon();

                if(engineBitmap == null) {
                    engineBitmap = ResourceManager.getInstance().getBitmap(10003);
                }

                Drawable iconDraw1 = makeIconDrawable(ActivityBrowser.isFlagSet());
                engineIcon.setImageDrawable(iconDraw1);
            }
        }

        RelativeLayout root = rootLayout;
        ResourceManager.getInstance();
        root.setBackgroundColor(ResourceManager.getColor(191));
        // The suggestion list is made visible and reachable by moving down only when the adapter
        // already has rows.
        boolean hide = suggestionList.getCount() > 0;
        if(hide) {

            suggestionList.setVisibility(0);
            searchInput.setNextFocusDownId(suggestionList.getId());
        }
        // Removing the watcher before adding it keeps it from being attached twice. It stays
        // attached during setText, so onTextChanged resets searchType and selectedIndex and
        // updates the clear button.
        searchInput.removeTextChangedListener(this);
        searchInput.addTextChangedListener(this);
        if(query != null && query.length() > 0) {

            searchInput.setText(query);
            searchInput.selectAll();
            iconDrawable.setHint(urlHint);
            suggestionAdapter.filter(query.trim());

        }else {

            searchInput.setText("");
            iconDrawable.setHint(defaultHint);
            suggestionAdapter.filter("");
        }

        searchInput.requestFocus();
        super.show();
        // needsLayout is cleared after the first layout, so later shows keep the positions set
        // then.
        if(needsLayout) {
            layoutEngines();
            needsLayout = false;
        }

        if(BrowserController.getInstance() != null) {

            BrowserController ctrl = BrowserController.getInstance();
            ctrl.sendEmptyMessage(MessageCodes.SEARCH_DIALOG_SHOWN);

        }
        hideEngineList();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * onResourceChanged must run first, because it creates iconDrawable and finds engineNameView,
     * dropdownDivider and clearButton, which are all used below.
     */
    public final void initViews() {
        onResourceChanged();
        defaultHint = ResourceManager.getInstance().getString(523);
        urlHint = ResourceManager.getInstance().getString(524);
        PresetStore.getInstance().getKeywords();
        iconDrawable.setHint(defaultHint);
        // IME action 3 is the search action, so the keyboard's action key fires the editor action
        // listener.
        searchInput.setImeOptions(3);
        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        searchInput.setOnClickListener(new EditClickListener(this));
        searchInput.setOnKeyListener(new EditKeyListener(this));
        searchInput.setOnCreateContextMenuListener(new ContextMenuListener());

        suggestionList = (WebsiteSearchListView)rootLayout.findViewById(R.id.search_input_list);
        // The suggestion list fills the dialog below the search bar; its top margin is the bar's
        // height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.setMargins(0, ResourceManager.getInstance().getDimension(R.dimen.add_sch_height), 0, 0);
        suggestionList.setLayoutParams(params);
        cancelButton.setNextFocusDownId(suggestionList.getId());
        suggestionList.setOnScrollListener(new ScrollListener(this));
        // The adapter is created once and kept across theme changes; it starts with an empty
        // filter.
        if(suggestionAdapter == null) {
            suggestionAdapter = new SuggestionAdapter();
        }
        suggestionAdapter.filter("");
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.setListener(new SuggestionListener(this));
        suggestionList.setOnItemClickListener(new ItemClickListener(this));
        engineIconLayout = rootLayout.findViewById(R.id.search_engine_icon_layout);
        engineIcon = (ImageView)rootLayout.findViewById(R.id.search_engine_icon);
        engineIconLayout.setOnClickListener(new EngineIconClickListener(this));
        engineIconContainer = (RelativeLayout)rootLayout.findViewById(R.id.search_engine_list_icon);
        engineIconContainer.removeAllViews();
        engineIconContainer.setClickable(true);
        int padding = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_padding);
        engineIconContainer.setPadding(padding, padding, padding, padding);
        // loadEngineTabs must come before buildEngineList, which reads engineManager and engines.
        loadEngineTabs();
        buildEngineList();
        int dividerWidth = ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_divider_width);
        int dividerHeight = ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_divider_height);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dividerWidth, dividerHeight);
        dividerParams.leftMargin = ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_divider_marginleft);
        dropdownDivider.setLayoutParams(dividerParams);
        LinearLayout.LayoutParams engineNameParams = new LinearLayout.LayoutParams(-1, ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_text_height));
        int labelMarginTop = ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_text_marginTop);
        engineNameParams.setMargins(ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_text_marginLeft), labelMarginTop, 0, 0);
        engineNameView.setLayoutParams(engineNameParams);
        engineNameView.setTextSize(0, (float)ResourceManager.getInstance().getDimension(R.dimen.add_sch_engine_textsize));
        TextView view = engineNameView;
        ResourceManager.getInstance();
        view.setTextColor(ResourceManager.getColor(43));

        searchBarText = (TextView)rootLayout.findViewById(R.id.search_bar_textView);
        TextView view1 = searchBarText;
        ResourceManager.getInstance();
        view1.setBackgroundColor(ResourceManager.getColor(191));

        // Scales the grid on both axes from 0 to 1 over 100 ms, pivoting on the grid itself at 10%
        // of its width along its top edge; hideAnimation runs the same scale the other way.
        showAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.1F, 1, 0.0F);
        showAnimation.setDuration(100L);
        hideAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.1F, 1, 0.0F);
        hideAnimation.setDuration(100L);

        clearButton.setOnClickListener(new SearchClearClickListener(this));
    }

    public final void submitSearch(String text) {
        SearchConfig.getInstance();
        SettingsManager settings = SettingsManager.getInstance();
        // In private mode no URL or keyword history is recorded, but the search still runs.
        boolean notPrivate = !settings.isPrivateMode();
        if(notPrivate) {
            boolean isEmpty = StringUtils.isEmpty(text);
            if(!isEmpty) {
                String addr = text;
                if(text.startsWith("http://")){
                    addr = addr.substring(7);
                }
                if(addr.startsWith("https://")) {
                    addr = addr.substring(8);
                }
                if(StringUtils.isNotEmpty(addr)) {
                    // An address is kept as a typed URL, words as a search keyword.
                    if(SearchConfig.isAddress(text)) {
                        UserHistory.getInstance().addUrl(addr);
                    } else {
                        SearchConfig.addSearchHistory(addr);
                    }
                }
            }
        }
        // The URL is built from the text exactly as passed in, not from the stripped address.
        String url = SearchConfig.getInstance().buildSearchUrl(text);
        if(engineManager != null) {
            categoryName = engineManager.getName();
            // The category name sent with the report is cut to at most 50 characters.
            if(StringUtils.isNotEmpty(categoryName) && categoryName.length() > 50) {
                categoryName = categoryName.substring(0, 50);
            }
        }
        SearchReporter.init();
        SearchReporter.report(searchType, 1, selectedIndex, categoryName, text, url);
        // Hands the finished URL to the listener set by setListener.
        listener.onSearch(url);
    }

    /**
     * Rebuilds every grid cell for the current engines: a vertical LinearLayout whose id is its
     * index, holding an icon view with id 100 and a label with id 101. Each cell then finds its
     * own children through findViewById.
     */
    public final void buildEngineList() {
        int count;
        engineIconContainer.removeAllViews();
        engineViews = new ArrayList();
        int index = engineManager.getSelectIndex();
        engineWidth = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_width);
        if(engines != null) {
            engines.size();
            // Engines per row, from the same width layoutEngines uses.
            count = ResourceManager.getInstance().getDimension(R.dimen.add_sch_enginelist_width) / engineWidth;
        }else {
            count = 0;
        }

        if(engines != null) {

            int g = 0;
            while (g < engines.size()) {

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setId(g);
                linearLayout.setOrientation(1);
                RelativeLayout.LayoutParams layoutFrame = new RelativeLayout.LayoutParams(engineWidth, ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_height));
                // Cells start in a single row; layoutEngines later wraps them into two rows.
                layoutFrame.leftMargin = g * engineWidth;
                engineIconContainer.addView(linearLayout, layoutFrame);
                ImageView engineIcon = new ImageView(context);
                engineIcon.setId(100);
                int iconSize = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_image_size);
                LinearLayout.LayoutParams engineParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                int iconTop = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_img_paddingtop);
                int iconBottom = ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_img_paddingbottom);
                engineParams.setMargins(0, iconTop, 0, iconBottom);
                engineParams.gravity = 17;
                linearLayout.addView(engineIcon, engineParams);
                TextView engineName = new TextView(context);

                // The first entry covers the pressed state and the empty set is the default.
                // colors[1] is overwritten with a resource color, so the flag only changes the
                // pressed color.
                int[][] states = new int[][]{{16842919}, new int[0]};
                int[] colors;
                if(ActivityBrowser.isFlagSet()) {
                    colors = new int[]{-1, -7829368};
                }else {
                    colors = new int[]{-7829368, -7829368};
                }
                ResourceManager.getInstance();
                colors[1] = ResourceManager.getColor(43);
                ColorStateList colorStateList = new ColorStateList(states, colors);
                engineName.setTextColor(colorStateList);
                engineName.setClickable(true);
                engineName.setFocusable(true);
                engineName.setEnabled(true);
                engineName.setTextSize(0, (float)ResourceManager.getInstance().getDimension(R.dimen.add_sch_schengine_text));
                engineName.setSingleLine();
                engineName.setId(101);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
                textParams.gravity = 17;
                linearLayout.addView(engineName, textParams);
                linearLayout.setClickable(true);
                linearLayout.setFocusable(true);
                engineViews.add(linearLayout);

                g += 1;
            }
            int h = 0;
            while (h < engines.size()) {

                unnamed.BookmarkItem engine = (unnamed.BookmarkItem)engines.get(h);
                LinearLayout linearLayout1 = (LinearLayout)engineViews.get(h);
                Drawable engineDrawable = null;
                if(engine.getIcon() != null) {

                    engineDrawable = new BitmapDrawable(engine.getIcon());
                    if(ActivityBrowser.isFlagSet()) {
                        engineDrawable.setColorFilter(iconColorFilter);
                    }
                }
                String engineTitle = engine.getTitle();
                linearLayout1.findViewById(100).setBackgroundDrawable(engineDrawable);
                ((TextView)linearLayout1.findViewById(101)).setText(engineTitle);

                // Up from any cell leads to the field until a row link below overrides it; left
                // and right lead to neighbours, and right on the last cell stays on that cell.
                if(h == 0) {
                    linearLayout1.setNextFocusUpId(searchInput.getId());
                }

                if(h > 0) {

                    linearLayout1.setNextFocusLeftId(((LinearLayout)engineViews.get(h - 1)).getId());
                    linearLayout1.setNextFocusUpId(searchInput.getId());
                }

                if (h < engines.size() - 1) {
                    linearLayout1.setNextFocusRightId(((LinearLayout)engineViews.get(h + 1)).getId());
                    // Down on a cell points to the cell itself, until a cell one row below
                    // replaces that link in a later step of this loop.
                    linearLayout1.setNextFocusDownId(linearLayout1.getId());
                }

                if (h == engines.size() - 1) {
                    linearLayout1.setNextFocusRightId(linearLayout1.getId());
                }

                // Links cells one row apart. Example: with count 5, up from cell 6 goes to cell 1,
                // and down from cell 1 goes to cell 6.
                if (h > count - 1) {
                    linearLayout1.setNextFocusUpId(((LinearLayout) engineViews.get(h - count)).getId());
                    ((LinearLayout) engineViews.get(h - count)).setNextFocusDownId(linearLayout1.getId());
                }

                // The cell of the category's selected engine also sets the search bar icon;
                // engineIcon here is the field, because the local ImageView of the same name
                // exists only in the first loop.
                if(h == index) {
                    engineBitmap = engine.getIcon();
                    Drawable drawable = makeIconDrawable(ActivityBrowser.isFlagSet());
                    engineIcon.setImageDrawable(drawable);
                }
                linearLayout1.setOnKeyListener(new EngineKeyListener(this));
                linearLayout1.setOnClickListener(new EngineClickListener(this));
                linearLayout1.setOnTouchListener(new EngineTouchListener());

                h += 1;
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if(event.getKeyCode() == 4) {
            if(event.getAction() != 1){
                if(hideEngineList() == false) {
                    hide();
                }
            }
        }else if(event.getKeyCode() != 84) {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public final void hide() {
        // Without animations the dialog hides at once; with them, only when a hide is pending and
        // none is already running.
        boolean noAnimation = !animationsEnabled;
        // Without animations hide at once; otherwise only when a hide is pending and none is running.
        if(noAnimation || (!hiding && pendingHide)){
            Runnable hideRunnable = new HideRunnable(this);
            hiding=true;
            pendingHide=false;
            if(animationsEnabled) {
                // The controls vanish at once while the engine icon fades and the tab bar slides
                // up by one tab height, both over 250 ms.
                suggestionList.setVisibility(4);
                searchBarText.setVisibility(4);
                searchInput.setVisibility(4);
                if(tabContainer != null && searchInput != null) {

                    AlphaAnimation alpAni = new AlphaAnimation(1.0F, 0);
                    alpAni.setDuration(250L);
                    alpAni.setFillAfter(true);
                    alpAni.setFillEnabled(true);
                    AccelerateInterpolator interpolator = new AccelerateInterpolator(3.0F);
                    alpAni.setInterpolator(interpolator);
                    engineIconLayout.startAnimation(alpAni);

                    TranslateAnimation transAni = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)(-ResourceManager.getInstance().getDimension(R.dimen.download_tab_height)));
                    transAni.setDuration(250L);
                    transAni.setFillAfter(true);
                    transAni.setFillEnabled(true);
                    tabContainer.startAnimation(transAni);
                }
                // The hide runnable is posted with the same 250 ms delay as the animations, so the
                // dialog closes only once they finish.
                rootLayout.postDelayed(hideRunnable, 250L);
                BrowserController.getInstance().clearPageCache();
            }else {
                hideRunnable.run();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab container is the window content, and rootLayout is shown inside it as the tab
        // content.
        setContentView(tabContainer);
        getWindow().setSoftInputMode(36);
        // setOnShowListener only exists from SDK 8; on older releases animations are turned off,
        // so hide() runs its runnable at once.
        if(SystemInfo.getSdkVersion() >= 8) {
            getWindow().setSoftInputMode(34);
            try {
                setOnShowListener(new ShowListener(this));
            }catch (Exception e) {
            }
        }else {
            animationsEnabled=false;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field gets the default hint and the normal text color back; any text switches
        // to the URL hint.
        if(searchInput.getText().length() == 0) {

            UCEditText editText = searchInput;
            ResourceManager.getInstance();
            editText.setTextColor(ResourceManager.getColor(45));
            iconDrawable.setHint(defaultHint);

        }else {
            iconDrawable.setHint(urlHint);
        }
        // Typing resets the report state to a typed search, unless suppressReset was set for just
        // this change; the flag is cleared every time.
        if(!suppressReset) {
            searchType=3;
            selectedIndex=0;
        }
        suppressReset=false;
        boolean flag = searchInput != null && (searchInput.getText().toString()).length() > 0;
        setClearVisibility(flag, clearButton);
    }
}
