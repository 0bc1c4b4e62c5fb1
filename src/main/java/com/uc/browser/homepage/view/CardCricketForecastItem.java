/*
 * Card row showing a cricket match forecast: a location title, two team names around a versus
 * label, and an info line, flanked by left and right arrow images. The constructor registers the
 * row with ResourceManager so theme changes reach applyTheme. onFinishInflate finds the views,
 * attaches click listeners built with this row, and applies the theme once. bindData copies a
 * CompetitionItem's text into the views and keeps it in item.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;

import unnamed.CardItem;
import unnamed.CompetitionItem;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class CardCricketForecastItem extends RelativeLayout implements ResourceChangeListener
{
	/**
	 * Set through setOnCardArrowListener; it may stay null.
	 */
	CardArrowListener arrowListener;
	SearchListener itemListener;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private RelativeLayout panelRow;
	private TextView titleView;
	private TextView term1View;
	private TextView vsView;
	private TextView term2View;
	private TextView infoView;
	/**
	 * Last item passed to bindData.
	 */
	CompetitionItem item;
	
	public CardCricketForecastItem(Context ctx, AttributeSet attrs)
	{
	    super(ctx, attrs);
	    // Registration happens before inflation, while the view fields are still null.
	    ResourceManager.getInstance().addListener(this);
	}
	
	@Override
	public final void applyTheme()
	{
	    ResourceManager res = ResourceManager.getInstance();
	    leftArrow.setImageDrawable(res.getDrawable(10063));
	    CardFactory.applyBackground(leftArrow, ResourceManager.getInstance().getDrawable(10306));
	    rightArrow.setImageDrawable(res.getDrawable(10064));
	    CardFactory.applyBackground(rightArrow, ResourceManager.getInstance().getDrawable(10306));
	    panelRow.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10306));
	    titleView.setTextColor(ResourceManager.getColor(94));
	    infoView.setTextColor(ResourceManager.getColor(94));
	    term1View.setTextColor(ResourceManager.getColor(91));
	    vsView.setTextColor(ResourceManager.getColor(91));
	    term2View.setTextColor(ResourceManager.getColor(91));
	}
	
	public final void bindData(CardItem cardItem)
	{
	    // Throws ClassCastException if the item is not a CompetitionItem; the views must already
	    // be inflated.
	    item = (CompetitionItem)cardItem;
	    titleView.setText(item.getLocation());
	    term1View.setText(item.getTeam1());
	    vsView.setText(item.getVersus());
	    term2View.setText(item.getTeam2());
	    infoView.setText(item.getInfo());
	}
	
	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    leftArrow = (ImageView)findViewById(R.id.left_arrow);
	    // The left arrow, right arrow and panel row each get their own listener built with this
	    // row.
	    leftArrow.setOnClickListener(new CricketDislikeClickListener(this));
	    rightArrow = (ImageView)findViewById(R.id.right_arrow);
	    rightArrow.setOnClickListener(new CricketLikeClickListener(this));
	    panelRow = (RelativeLayout)findViewById(R.id.panel_row);
	    panelRow.setOnClickListener(new CricketActionClickListener(this));
	    titleView = (TextView)findViewById(R.id.panel_title);
	    term1View = (TextView)findViewById(R.id.panel_term_1);
	    vsView = (TextView)findViewById(R.id.panel_vs);
	    term2View = (TextView)findViewById(R.id.panel_term_2);
	    infoView = (TextView)findViewById(R.id.panel_info);
	    // Applies the current theme once the views exist.
	    applyTheme();
	}
	
	public void setOnCardArrowListener(CardArrowListener callback)
	{
	    arrowListener = callback;
	}
	
	public void setOnCardItemListener(SearchListener callback)
	{
	    itemListener = callback;
	}
}
