/*
 * Shows a PopupMenu's items as a floating list window placed near an anchor point and dismissed on
 * almost any interaction. The constructor calls initViews to build the list once, setAdapter binds
 * the PopupMenu, and show picks the anchor, offsets it, clamps the window inside the screen above
 * the control bar, and then shows it. A chosen row goes to the ItemClickHandler before dismissal;
 * the search key, any touch reaching the dialog's own handler and loss of window focus also
 * dismiss it. columnWidth is shared with PopupMenu, which grows it while drawing rows and reads it
 * to size the list.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.UCEditText;
import com.uc.browser.tr.R;

public final class PopupMenuDialog extends Dialog implements AdapterView.OnItemClickListener
{
    public ListView listView;
    private PopupMenu adapter;
	private int padding;
    private ItemClickHandler itemListener;
    /**
     * Starts from the menu_column_width dimension in initViews; PopupMenu raises it or resets it
     * to 0.
     */
    protected int columnWidth = 0;
	private AnchorProvider anchorProvider;
	private UCEditText editText;
    private int screenWidth;
    private int screenHeight;
	
	public PopupMenuDialog(Context context)
	{
		super(context, R.style.context_menu);
		initViews();
	}
    
	/**
	 * Rounds to the nearest pixel: at density 1.5, 13 dp gives 19.5 + 0.5 = 20 pixels.
	 */
	private int dpToPx(float fDip)
	{
		return (int)(fDip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
	
    /**
     * The null check keeps the first list on repeated calls; the list is measured against the
     * display size before any adapter is set.
     */
    public final void initViews()
	{
		if (listView == null)
        {
			Context context = getContext();
			Resources res = context.getResources();
			
			RelativeLayout rl = new RelativeLayout(context);
			rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rl.setPadding(2, 10, 2, 10);
			columnWidth = (int)res.getDimension(R.dimen.menu_column_width);
			res.getDimension(R.dimen.menu_v_space);
			padding = (int)res.getDimension(R.dimen.menu_padding);
			
			listView = new ListView(getContext());
			listView.setChoiceMode(0);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setSelector(ResourceManager.getInstance().getDrawable(10315));
			listView.setDividerHeight(0);
			listView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10083));
			listView.setPadding(padding, padding, padding, padding);
			listView.setFooterDividersEnabled(false);
			listView.setHeaderDividersEnabled(false);

            int width;
            int height;
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            width = d.getWidth();
            height = d.getHeight();
            listView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

            listView.setOnItemClickListener(this);

			rl.addView(listView);
			setContentView(rl);
			ActivityBrowser.isFlagSet();
		}
	}
	
    /**
     * Stores the adapter for onItemClick lookups as well as binding it to the list.
     */
    public final void setAdapter(PopupMenu listAdapter)
	{
		adapter = listAdapter;
		if(listView != null)
		{
			listView.setAdapter(adapter);
		}
	}
    
    /**
     * An anchor provider takes priority over an edit text in show; setEditText clears it again.
     */
    public final void setAnchorProvider(AnchorProvider callback)
	{
		anchorProvider = callback;
	}
    
    /**
     * Anchors the popup at the edit text's on-screen position; it replaces any anchor provider.
     */
    public final void setEditText(UCEditText text)
	{
		editText = text;
		anchorProvider = null;
	}
    
    public final void setItemListener(ItemClickHandler listener)
	{
		itemListener = listener;
	}
	
    /**
     * The search key dismisses the popup and is consumed; every other key gets Dialog's default
     * handling.
     */
    public final boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean result;
		if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
		{
			dismiss();
			result = true;
		}
		else
		{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
    
    /**
     * arg2 is the clicked position, looked up in the adapter's visible-item snapshot. The dialog
     * dismisses even when no listener or adapter is set.
     */
    public final void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3)
	{
		if(itemListener != null && adapter != null)
		{
			itemListener.onMenuItemSelected(adapter.getItem(arg2));
		}
		
		dismiss();
	}
	
    /**
     * Dismisses first, then leaves the event to Dialog's default handling.
     */
    public final boolean onTouchEvent(MotionEvent event)
	{
		dismiss();
		return super.onTouchEvent(event);
	}
	
    /**
     * Losing window focus closes the popup.
     */
    public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus)
		{
			dismiss();
		}
	}
	
    public final void show()
	{
		// Everything runs inside one try, so any exception during placement or showing is
		// swallowed and the popup stays hidden without notice.
		try
		{
			// the list is built once; its colours follow the theme of each showing
			listView.setSelector(ResourceManager.getInstance().getDrawable(10315));
			listView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10083));
			WindowManager.LayoutParams p = getWindow().getAttributes();
			Point point = null;
			if(anchorProvider != null)
			{
				point = anchorProvider.getAnchorPoint();
			}
			else if(editText != null)
			{
				int[] location = new int[2];
				editText.getLocationOnScreen(location);
				point = new Point(location[0], location[1]);
			}
			// With no provider and no edit text, the anchor falls back to the screen origin (0,
			// 0).
			if(point == null)
			{
				point = new Point();
			}
			// The popup's top-left corner sits 6 dp left of and 13 dp above the anchor.
			p.x = point.x - dpToPx(6);
			p.y = point.y - dpToPx(13);
			
			{
				// Screen size comes from the display of BrowserController's activity, while the
				// measuring height below comes from the dialog window's display.
				Display d = BrowserController.getInstance().getActivity().getWindowManager().getDefaultDisplay();
				screenWidth = d.getWidth();
				screenHeight = d.getHeight();
			}
			
			Display d = getWindow().getWindowManager().getDefaultDisplay();
			int windowHeight = d.getHeight();
			// A width spec of 0 is UNSPECIFIED, so the list takes its natural width; the height is
			// capped at the display height.
			listView.measure(0, View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.AT_MOST));
			int popupWidth  = listView.getMeasuredWidth();
			int popupHeight = listView.getMeasuredHeight();
			
			int width = screenWidth;
			// Example: on a 480-pixel screen at density 2, a 200-pixel popup at x 400 overflows,
			// so x becomes 480 - 200 - 40 = 240.
			if((p.x + popupWidth) > width)
			{
				p.x = width - popupWidth - dpToPx(20);
			}
			int contorlbarHeight = ResourceManager.getInstance().getDimension(R.dimen.controlbar_height);
			int height = screenHeight - contorlbarHeight;
			// If the bottom edge would overlap the control bar, the popup moves up to leave a 10
			// dp gap above it.
			if((p.y + popupHeight) > height)
			{
				p.y = screenHeight - popupHeight - contorlbarHeight - dpToPx(10);
			}
			
			// Replaces all window flags rather than adding to them; LEFT|TOP gravity makes x and y
			// offsets from the screen's top-left corner.
			p.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			p.gravity = Gravity.LEFT | Gravity.TOP;
			getWindow().setAttributes(p);
			super.show();
		}
		catch(Exception e)
		{
		}
	}
}
