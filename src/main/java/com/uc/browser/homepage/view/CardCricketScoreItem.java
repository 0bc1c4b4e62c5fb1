/*
 * Card row showing a cricket score. It has a location title, then for each of two teams a name,
 * score and overs, and an info line, flanked by left and right arrow images. Both constructors
 * register the row with ResourceManager so theme changes reach applyTheme. onFinishInflate finds
 * the views, attaches click listeners built with this row, and applies the theme once. bindData
 * copies a CompetitionItem's text into the views and keeps it in item.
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

public class CardCricketScoreItem extends RelativeLayout implements ResourceChangeListener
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
	private TextView score1View;
	private TextView overs1View;
	private TextView term2View;
	private TextView score2View;
	private TextView overs2View;
	private TextView infoView;
	/**
	 * Last item passed to bindData.
	 */
	CompetitionItem item;
	
	/**
	 * Both constructors register with ResourceManager before any view field is assigned.
	 */
	public CardCricketScoreItem(Context ctx)
	{
	    super(ctx);
	    ResourceManager.getInstance().addListener(this);
	}
	
	public CardCricketScoreItem(Context ctx, AttributeSet attrs)
	{
	    super(ctx, attrs);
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
	    score1View.setTextColor(ResourceManager.getColor(91));
	    overs1View.setTextColor(ResourceManager.getColor(94));
	    term2View.setTextColor(ResourceManager.getColor(91));
	    score2View.setTextColor(ResourceManager.getColor(91));
	    overs2View.setTextColor(ResourceManager.getColor(94));
	}
	
	public final void bindData(CardItem cardItem)
	{
	    // Throws ClassCastException for any other CardItem type; the views must already be
	    // inflated.
	    item = (CompetitionItem)cardItem;
	    titleView.setText(item.getLocation());
	    term1View.setText(item.getTeam1());
	    // Each team's score and overs come from the matching numbered getters, 1 for the first
	    // team and 2 for the second.
	    score1View.setText(item.getScore1());
	    overs1View.setText(item.getOvers1());
	    term2View.setText(item.getTeam2());
	    score2View.setText(item.getScore2());
	    overs2View.setText(item.getOvers2());
	    infoView.setText(item.getInfo());
	}
	
	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    leftArrow = (ImageView)findViewById(R.id.left_arrow);
	    // The arrows and panel row each get a separate listener built with this row.
	    leftArrow.setOnClickListener(new ScoreLeftArrowListener(this));
	    rightArrow = (ImageView)findViewById(R.id.right_arrow);
	    rightArrow.setOnClickListener(new ScoreRightArrowListener(this));
	    panelRow = (RelativeLayout)findViewById(R.id.panel_row);
	    panelRow.setOnClickListener(new CricketScoreClickListener(this));
	    titleView = (TextView)findViewById(R.id.panel_title);
	    term1View = (TextView)findViewById(R.id.panel_term_1);
	    score1View = (TextView)findViewById(R.id.panel_score_1);
	    overs1View = (TextView)findViewById(R.id.panel_overs_1);
	    term2View = (TextView)findViewById(R.id.panel_term_2);
	    score2View = (TextView)findViewById(R.id.panel_score_2);
	    overs2View = (TextView)findViewById(R.id.panel_overs_2);
	    infoView = (TextView)findViewById(R.id.panel_info);
	    // Applies the current theme once every view field is set.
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
