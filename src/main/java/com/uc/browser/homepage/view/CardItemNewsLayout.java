/*
 * Shows one news item as an optional title row with an icon, optional body text and a time line,
 * colored from ResourceManager. onFinishInflate finds the views and applies the theme once.
 * refreshTheme recolors them again, and bindData fills them from a ContentItem.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.BitmapCache;
import unnamed.ContentItem;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

import com.uc.bordcast.CardFactory;

public class CardItemNewsLayout extends LinearLayout implements ResourceChangeListener {
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageView titleImage;
	private TextView contentText;
	private TextView timeText;
	
	public CardItemNewsLayout(Context context) {
		super(context);
	}

	public CardItemNewsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private ContentItem newsItem;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The title text and icon are found inside this row because bindData shows or hides the
		// whole row at once.
		this.titleLayout = (RelativeLayout)this.findViewById(R.id.homepage_card_item_news_title_layout);
		
		//access subView by titleLayout.findViewById(int id).
		this.titleText = (TextView)this.titleLayout.findViewById(R.id.homepage_card_item_news_title_text);
		this.titleImage = (ImageView)this.titleLayout.findViewById(R.id.homepage_card_item_news_title_image);
		
		//access subView by this.findViewById(int id).
		this.contentText = (TextView)this.findViewById(R.id.homepage_card_item_news_content_text);
		this.timeText = (TextView)this.findViewById(R.id.homepage_card_item_news_time_text);
		
		// Runs only after every view is found, so all colors apply on first display.
		this.refreshTheme();
	}
	
	/**
	 * The null checks let this run before onFinishInflate has found the views; the background is
	 * set in every case.
	 */
	@Override
	public final void refreshTheme() {
		//apply this's background.
		CardFactory.setBackground(this, ResourceManager.getInstance().getDrawable(10306));
		
		//apply subViews' themes.
		if (this.titleText != null) {
			ResourceManager.getInstance();
			this.titleText.setTextColor(ResourceManager.getColor(104));
		}
		if (this.contentText != null) {
			ResourceManager.getInstance();
			this.contentText.setTextColor(ResourceManager.getColor(105));
		}
		if (this.timeText != null) {
			ResourceManager.getInstance();
			this.timeText.setTextColor(ResourceManager.getColor(106));
		}
	}

	/**
	 * A null item only clears the stored reference and leaves the earlier content on screen. The
	 * views are used without checks, so this must follow onFinishInflate.
	 */
	public final void bindData(ContentItem data) {
		this.newsItem = data;
		if (this.newsItem != null) {
			//bind the text of the title.
			String title = this.newsItem.getTitle();
			BitmapDrawable backgroundDrawable = BitmapCache.getInstance().loadFromFile(this.newsItem.getIconPath());
			// The row hides only when the title is empty and no icon loads; an icon alone still
			// shows the row with empty text.
			if (TextUtils.isEmpty(title) && backgroundDrawable == null) {
				//if both title and image of this title is null, hide it.
				this.titleLayout.setVisibility(View.GONE);
			} else {
				// A reused view may have been hidden by an earlier item, so visibility is restored
				// here.
				if (this.titleLayout.getVisibility() != View.VISIBLE) {
					this.titleLayout.setVisibility(View.VISIBLE);
				}
				this.titleText.setText(title);
				this.titleImage.setImageDrawable(backgroundDrawable);
			}
			
			//bind the text of the content.
			String content = this.newsItem.getContent();
			// Empty or null content removes the body from the layout rather than leaving a blank
			// line.
			if (TextUtils.isEmpty(content)) {
				this.contentText.setVisibility(View.GONE);
			} else {
				if (this.contentText.getVisibility() != View.VISIBLE) {
					this.contentText.setVisibility(View.VISIBLE);
				}
				this.contentText.setText(content);
			}
			
			//bind the text of the time.
			this.timeText.setText(this.newsItem.getTimeText());
		}
	}
}
