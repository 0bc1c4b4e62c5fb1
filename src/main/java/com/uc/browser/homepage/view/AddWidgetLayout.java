/*
 * Screen for adding a home widget. It holds a title bar, a URL input with an OK button, a tab
 * container with one top-sites tab, and a bottom control bar with one item, id 106.
 * onFinishInflate finds and styles every view and wires the listeners, so the other methods assume
 * it has run. Tapping a bookmark in the list forwards it to the AddWidgetCallback and copies its
 * display URL into the input. The bar item and the back key both report dismissal through the same
 * callback. Touching the list container hides the soft keyboard.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.BarLayout;
import com.uc.browser.TabItem;
import com.uc.browser.TopSitesPanel;
import com.uc.browser.bookmark.BookmarkListener;
import com.uc.browser.bookmark.BookmarkTabContainer;
import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;
import com.uc.widget.BarItem;
import com.uc.widget.OnBarItemClickListener;

import unnamed.BookmarkItem;
import unnamed.ResourceManager;
import unnamed.StringUtils;

public class AddWidgetLayout extends RelativeLayout implements BookmarkListener, OnBarItemClickListener
{
	Context context;
	private TextView titleView;
	private BarItem toolbarItem;
	private BarLayout controlBar;
	private BookmarkTabContainer tabContainer;
	private TopSitesPanel tabAdapter;
	private View editLayout;
	EditText urlInput;
	Button okButton;
	/**
	 * May be null; every use checks it first.
	 */
	AddWidgetCallback listener;
	
	public AddWidgetLayout(Context ctx, AttributeSet attrs)
	{
	    super(ctx, attrs);
	    context = ctx;
	}
	
	/**
	 * controlBar is set only in onFinishInflate, and the height is meaningful only after layout.
	 */
	public final int getBarHeight()
	{
	    return controlBar.getHeight();
	}
	
	/**
	 * Only id 106 is handled, matching the single BarItem created in onFinishInflate.
	 */
	@Override
	public final void onBarItemClick(int itemId)
	{
	    switch (itemId)
	    {
	    case 106:
	    	if (listener != null)
	    	{
	    		listener.onDismissed();
		    }
	    	break;
		}
	}
	
	/**
	 * Uses the given view's window token with flags 0.
	 */
	public final void hideSoftInput(View view)
	{
	    ((InputMethodManager)context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	@Override
	public final void onBookmarkCheck(BookmarkItem item, boolean flag){}
	
	/**
	 * The callback receives the item before the input text is replaced. A null URL leaves the
	 * input unchanged.
	 */
	@Override
	public final void onBookmarkClick(BookmarkItem item)
	{
		if (listener != null)
		{
			listener.onWidgetSelected(item);
	    }
	    
	    if (item.getUrl() != null)
	    {
	    	urlInput.setText(StringUtils.toDisplayUrl(item.getUrl()));
	    }
	}
	
	@Override
	public final void onBookmarkMove(BookmarkItem item, int toStep, int fromStep){}
	
	/**
	 * Lets the list area dismiss the keyboard opened by the URL input.
	 */
	@Override
	public final void onContainerTouch()
	{
	    hideSoftInput(urlInput);
	}
	
	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    ResourceManager res = ResourceManager.getInstance();
	    titleView = (TextView)findViewById(R.id.Browser_TitleBar);
	    titleView.setText(res.getString(1));
	    titleView.setOnClickListener(new TitleClickListener());
	    urlInput = (EditText)findViewById(R.id.mynavi_url);
	    // 6 is EditorInfo.IME_ACTION_DONE.
	    urlInput.setImeOptions(6);
	    urlInput.setHint(res.getString(8));
	    urlInput.setTextColor(ResourceManager.getColor(179));
	    urlInput.setHintTextColor(ResourceManager.getColor(77));
	    urlInput.addTextChangedListener(new AddWidgetTextWatcher(this));
	    urlInput.setOnEditorActionListener(new AddWidgetEditorActionListener(this));
	    editLayout = findViewById(R.id.mynavi_edit_layout);
	    editLayout.setBackgroundDrawable(CardFactory.getDrawable(context, 10113));
	    okButton = (Button)findViewById(R.id.mynavi_ok_button);
	    okButton.setText(res.getString(400));
	    // The OK button starts disabled.
	    okButton.setEnabled(false);
	    okButton.setTextColor(ResourceManager.getColor(181));
	    okButton.setBackgroundDrawable(res.getDrawable(10281));
	    okButton.setOnClickListener(new OkClickListener(this));
	    tabContainer = (BookmarkTabContainer)findViewById(R.id.container);
	    tabContainer.setHistoryNeetStar(false);
	    tabContainer.setListPadding(0, 0, 0, res.getDimension(R.dimen.mynavi_edit_list_tail_height));
	    tabContainer.setBookmarkListener(this);
	    tabContainer.setTabImage(CardFactory.getDrawable(context, 10113), res.getDrawable(10117));
	    tabContainer.setTabTextColor(ResourceManager.getColor(179), ResourceManager.getColor(179));
	    tabContainer.invalidate();
	    tabContainer.loadDimensions();
	    controlBar = (BarLayout)findViewById(R.id.controlbar);
	    // The bar is emptied before the single item is added, then arranged, refreshed and given
	    // this as its click listener.
	    controlBar.itemBar.clear();
	    ResourceManager res2 = ResourceManager.getInstance();
	    int itemWidth = res2.getDimension(R.dimen.controlbar_item_width_2);
	    int itemHeight = res2.getDimension(R.dimen.controlbar_height);
	    int textSize = res2.getDimension(R.dimen.controlbar_text_size);
	    int paddingTop = res2.getDimension(R.dimen.controlbar_item_paddingTop);
	    controlBar.itemBar.setItemSize(itemWidth, itemHeight);
	    context.getResources();
	    // Id 106 doubles as the string id for the label and the id checked in onBarItemClick.
	    toolbarItem = new BarItem(106);
	    toolbarItem.resetStyle();
	    toolbarItem.setTextSize(textSize);
	    toolbarItem.setText(ResourceManager.getInstance().getString(106));
	    toolbarItem.setPaddingTop(paddingTop);
	    toolbarItem.setEnabled(true);
	    controlBar.addItem(toolbarItem);
	    controlBar.itemBar.arrangeItems();
	    controlBar.itemBar.refresh();
	    controlBar.setOnBarItemClickListener(this);
	    controlBar.updateItems();
	    setBackgroundColor(ResourceManager.getColor(40));
	    tabAdapter = new TopSitesPanel(tabContainer);
	    String title = res.getString(194);
	    // The container gets exactly one tab, index 0, backed by a TopSitesPanel.
	    tabContainer.addTab(new TabItem(0, title, tabAdapter, tabContainer));
	}
	
	/**
	 * Key code 4 is KEYCODE_BACK. It is consumed only when a listener is set; otherwise
	 * RelativeLayout handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean handled;
	    if (keyCode == 4 && listener != null)
	    {
	    	listener.onDismissed();
	    	handled = true;
	    }
	    else
	    {
	    	handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}
	
	public void setAddWidgetLayoutListener(AddWidgetCallback callback)
	{
	    listener = callback;
	}
}
