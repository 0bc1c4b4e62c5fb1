/*
 * Shows the clipboard history as a full-width dialog anchored at the bottom, with a title bar, a
 * clean button, and either a list or an empty-state panel. setItems must run before show, because
 * the list gets its adapter in onCreate, which the first show triggers. The views exist only from
 * then on, so updateEmptyState and applyTheme need a dialog that has been shown. Closing goes
 * through the overridden hide, which plays the exit animation and lets HideAnimationListener
 * dismiss the dialog when it ends. Title taps, touches on the dialog and pasting an entry all end
 * there.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.bordcast.CardFactory;
import com.uc.browser.UCEditText;
import com.uc.browser.tr.R;

import java.util.ArrayList;

public final class ClipboardDialog extends Dialog implements ResourceChangeListener {
	private RelativeLayout rootView;
	private RelativeLayout titleBar;
	private TextView titleView;
	private Button cleanButton;
	LinearLayout container;
	private RelativeLayout emptyContainer;
	private ListView listView;
	private View.OnClickListener cleanClickListener = new ClearButtonListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ClipItemClickListener(this);
	private Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_menubox);
	private Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_menubox);
	private int orientation = 1;
	private ImageView emptyImage;
	private TextView emptyText;
	/**
	 * Null unless the dialog was opened for a UCEditText; ClipItemClickListener only pastes when
	 * it is set.
	 */
	protected UCEditText editText;
	/**
	 * items and adapter are replaced together by setItems and read directly by the click
	 * listeners.
	 */
	ClipListAdapter adapter;
	ArrayList items;
	private ClipboardDialog(Context paramContext)
	{
		super(paramContext, R.style.multi_window_dialog);
	}

	public ClipboardDialog(Context paramContext, View paramView, int paramInt)
	{
		this(paramContext);
		if (paramView instanceof UCEditText)
		{
			this.editText = ((UCEditText) paramView);
		}
		this.orientation = paramInt;
	}

	public void applyTheme()
	{
		ResourceManager res = ResourceManager.getInstance();
		this.titleBar.setBackgroundColor(ResourceManager.getColor(298));
		this.titleView.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(10037), null, null, null);
		this.titleView.setBackgroundDrawable(res.getDrawable(10321));
		this.titleView.setTextColor(ResourceManager.getColor(20));
		this.cleanButton.setBackgroundDrawable(res.getDrawable(10290));
		this.cleanButton.setTextColor(ResourceManager.getColor(20));
		this.listView.setBackgroundColor(ResourceManager.getColor(299));
		this.listView.setDivider(new ColorDrawable(ResourceManager.getColor(301)));
		this.listView.setDividerHeight(res.getDimensionPixelSize(R.dimen.clipboard_listeview_item_divider_height));
		this.emptyContainer.setBackgroundColor(ResourceManager.getColor(299));
		this.emptyImage.setImageDrawable(res.getDrawable(10036));
		this.emptyText.setTextColor(ResourceManager.getColor(303));
	}

	@Override
	public final void onThemeChanged()
	{
		applyTheme();
	}

	public final void setItems(String[] paramArrayOfString)
	{
		// Each call replaces both the list and the adapter, wrapping each string unchanged in a
		// ClipTextItem.
		items = new ArrayList();
		for (int i = 0; i < paramArrayOfString.length; i++)
			items.add(new ClipTextItem(paramArrayOfString[i]));
		adapter = new ClipListAdapter(getContext(), items);
		adapter.notifyDataSetChanged();
	}

	public final void updateEmptyState()
	{
		// 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the list and the empty panel
		// takes space; a null list counts as empty.
		if ((this.items != null) && (this.items.size() > 0))
		{
			this.listView.setVisibility(0);
			this.emptyContainer.setVisibility(8);
			return;
		}
		this.listView.setVisibility(8);
		this.emptyContainer.setVisibility(0);
	}

	// Plays the exit animation; the dialog is dismissed when it ends
	@Override
	public final void hide()
	{
		this.exitAnimation.setAnimationListener(new HideAnimationListener(this));
		this.container.startAnimation(this.exitAnimation);
	}

	@Override
	protected final void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		ResourceManager res = ResourceManager.getInstance();
		this.rootView = ((RelativeLayout) LayoutInflater.from(super.getContext()).inflate(R.layout.clipboard, null));
		this.container = ((LinearLayout) this.rootView.findViewById(R.id.clipboard_container));

		this.emptyContainer = ((RelativeLayout) this.container.findViewById(R.id.clipdata_content_container));
		this.listView = ((ListView) this.container.findViewById(R.id.clipdatalist));
		this.listView.setOnItemClickListener(this.itemClickListener);
		ViewGroup.LayoutParams lp = this.listView.getLayoutParams();
		// 2 is Configuration.ORIENTATION_LANDSCAPE; every other value gets the portrait height.
		if (2 == this.orientation)
			lp.height = res.getDimensionPixelSize(R.dimen.clipboard_listeview_landspace_height);
		else
			lp.height = res.getDimensionPixelSize(R.dimen.clipboard_listeview_height);
		this.listView.setLayoutParams(lp);
		// The same LayoutParams object goes to both views, so the empty panel takes the list's
		// height.
		this.emptyContainer.setLayoutParams(lp);
		CardFactory.setupListView(getContext(), this.listView);
		if (this.adapter != null)
			this.listView.setAdapter(this.adapter);
		this.titleBar = ((RelativeLayout) this.rootView.findViewById(R.id.clipdata_titlebar));
		this.titleView = ((TextView) this.titleBar.findViewById(R.id.clipboard_title));
		this.titleView.setText(res.getString(88));
		this.titleView.setPadding(0, 0, res.getDimensionPixelSize(R.dimen.setting_titlebar_textview_padding_right), 0);
		// Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is taken as raw pixels.
		this.titleView.setTextSize(0, res.getDimensionPixelSize(R.dimen.setting_title_text_size));
		// 19 is Gravity.LEFT (3) plus Gravity.CENTER_VERTICAL (16).
		this.titleView.setGravity(19);
		this.titleView.setOnClickListener(new DialogHideListener(this));
		this.cleanButton = ((Button) this.titleBar.findViewById(R.id.clipdata_clean_button));
		this.cleanButton.setOnClickListener(this.cleanClickListener);
		this.cleanButton.setText(res.getString(63));
		this.emptyImage = ((ImageView) this.emptyContainer.findViewById(R.id.clipboard_nocotent_image));
		this.emptyText = ((TextView) this.emptyContainer.findViewById(R.id.clipboard_nocotent_text));
		this.emptyText.setText(res.getString(64));
		this.emptyText.setTextSize(0, res.getDimensionPixelSize(R.dimen.clipboard_listeview_item_text_fontsize));
		// Runs after all views are looked up, since both calls touch them.
		updateEmptyState();
		applyTheme();
		setContentView(this.rootView);
	}
	@Override
	public final boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		// Action 1 is MotionEvent.ACTION_UP, so a finished tap closes the dialog; every event is
		// reported as consumed.
		if (paramMotionEvent.getAction() == 1)
		{
			hide();
			return true;
		}
		return true;
	}
	
	@Override
	public final void show()
	{
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// -2 is WRAP_CONTENT, so the window spans the display width and fits its height; 80 is
		// Gravity.BOTTOM.
		getWindow().setLayout(width, -2);
		getWindow().setGravity(80);
		super.show();
		// The enter animation starts only after super.show(), which creates the content and the
		// container on first use.
		this.container.startAnimation(this.enterAnimation);
		this.container.setVisibility(0);
	}

}
