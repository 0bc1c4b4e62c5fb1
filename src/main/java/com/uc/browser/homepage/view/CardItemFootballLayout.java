package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.BitmapCache;
import unnamed.CompetitionItem;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

import com.uc.bordcast.CardFactory;

/**
 * One match card with previous and next arrows. It shows two teams, the score, the kick-off time
 * and an info link.
 */
public class CardItemFootballLayout extends RelativeLayout implements ResourceChangeListener {
	private ImageView previousImage;
	private ImageView nextImage;

	private RelativeLayout contentLayout;
	FootballCardItemListener listener;
	
	private ImageView teamAImage;
	private TextView teamAText;
	
	private ImageView teamBImage;
	private TextView teamBText;
	
	private TextView scoreText;
	
	private TextView timeText;
	
	private TextView enterText;
	CompetitionItem data;
	
	public CardItemFootballLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// previousImage, nextImage and contentLayout must exist in the inflated layout, because
		// they are used without a null check.
		previousImage = (ImageView)this.findViewById(R.id.homepage_card_item_football_previous_image);
		previousImage.setOnClickListener(new PreviousClickListener(this));
		
		
		nextImage = (ImageView)this.findViewById(R.id.homepage_card_item_football_next_image);
		nextImage.setOnClickListener(new NextClickListener(this));
		
		contentLayout = (RelativeLayout)this.findViewById(R.id.homepage_card_item_football_content_layout);
		contentLayout.setOnClickListener(new ContentClickListener(this));
		
		//the following views are children of this.contentLayout.
		teamAImage = (ImageView)contentLayout.findViewById(R.id.homepage_card_item_football_team_a_image);
		teamAText = (TextView)contentLayout.findViewById(R.id.homepage_card_item_football_team_a_text);
		
		teamBImage = (ImageView)contentLayout.findViewById(R.id.homepage_card_item_football_team_b_image);
		teamBText = (TextView)contentLayout.findViewById(R.id.homepage_card_item_football_team_b_text);
		
		scoreText = (TextView)contentLayout.findViewById(R.id.homepage_card_item_football_score_text);
		
		timeText = (TextView)contentLayout.findViewById(R.id.homepage_card_item_football_time_text);
		
		enterText = (TextView)contentLayout.findViewById(R.id.homepage_card_item_football_enter_text);
		
		// The theme is applied once all the views are looked up, so the first draw already has the
		// right colours.
		this.refreshTheme();
	}
	
	/**
	 * Every view is checked for null, so a theme change that arrives before onFinishInflate does
	 * no harm.
	 */
	@Override
	public final void refreshTheme() {
		//apply subViews' themes.
		if (previousImage != null) {
			//set image of previousImage.
			previousImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10063));
			//set background of previousImage.
			CardFactory.setBackground(previousImage, ResourceManager.getInstance().getDrawable(10306));
		}
		
		if (nextImage != null) {
			//set image of nextImage.
			nextImage.setImageDrawable(ResourceManager.getInstance().getDrawable(10064));
			//set background of nextImage.
			CardFactory.setBackground(nextImage, ResourceManager.getInstance().getDrawable(10306));
		}
		
		if (contentLayout != null) 
			//set backgroundDrawable of card item content layout.
			contentLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10306));
		
		if (this.scoreText != null) {
			ResourceManager.getInstance();
			this.scoreText.setTextColor(ResourceManager.getColor(99));
		}
		
		if (this.timeText != null) {
			ResourceManager.getInstance();
			this.timeText.setTextColor(ResourceManager.getColor(100));
		}
		
		if (this.enterText != null) {
			ResourceManager.getInstance();
			this.enterText.setTextColor(ResourceManager.getColor(102));
			ResourceManager.getInstance();
			CardFactory.setBackground(this.enterText, new ColorDrawable(ResourceManager.getColor(103)));
		}
		
		ResourceManager.getInstance();
		int teams = ResourceManager.getColor(101);
		if (teamAText != null)
			this.teamAText.setTextColor(teams);
		
		if (teamBText != null) 
			this.teamBText.setTextColor(teams);
		
		//reload the image of teamAImage.
        if (this.data != null && this.teamAImage != null) {
        	BitmapDrawable backgroundDrawable = BitmapCache.getInstance().loadFromFile(this.data.getIcon1());
            if (ResourceManager.isNightMode()) {
            	this.teamAImage.setImageDrawable(CardFactory.toNightModeDrawable(backgroundDrawable));
            } else {
            	this.teamAImage.setImageDrawable(backgroundDrawable);
            }
        }
        
        //reload the image of teamBImage.
        if (this.data != null && this.teamBImage != null) {
        	BitmapDrawable backgroundDrawable = BitmapCache.getInstance().loadFromFile(this.data.getIcon2());
            
            if (ResourceManager.isNightMode()) {
            	this.teamBImage.setImageDrawable(CardFactory.toNightModeDrawable(backgroundDrawable));
            } else {
            	this.teamBImage.setImageDrawable(backgroundDrawable);
            }
        }
	}

	/**
	 * The views must already be inflated. Passing null stores null and leaves the views showing
	 * the previous match.
	 */
	public final void bindData(CompetitionItem data) {
		this.data = data;
		if (this.data != null) {
			//set the teamA image and text of the football card item.
            BitmapDrawable teamAImageDrawable = BitmapCache.getInstance().loadFromFile(data.getIcon1());
            
            if (ResourceManager.isNightMode()) {
            	this.teamAImage.setImageDrawable(CardFactory.toNightModeDrawable(teamAImageDrawable));
            } else {
            	this.teamAImage.setImageDrawable(teamAImageDrawable);
            }
            
            this.teamAText.setText(data.getTeam1());
            
          //set the teamB image and text of the football card item.
            BitmapDrawable teamBImageDrawable = BitmapCache.getInstance().loadFromFile(data.getIcon2());
            
            if (ResourceManager.isNightMode()) {
            	this.teamBImage.setImageDrawable(CardFactory.toNightModeDrawable(teamBImageDrawable));
            } else {
            	this.teamBImage.setImageDrawable(teamBImageDrawable);
            }
            
            this.teamBText.setText(data.getTeam2());
            
            //set the score of the football card item.
            this.scoreText.setText(data.getVersus());
            
            //set the time of the football card item, formatted as "hour:minute day month".
            try {
				// The time string is epoch milliseconds. A null or non-numeric value throws here,
				// the exception is swallowed, and timeText is cleared.
				long timeInMills = Long.parseLong(data.getTime());
				// The time is shown in the device's default time zone.
				GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
				calendar.setTimeInMillis(timeInMills);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// MONTH is zero-based and indexes the month-name array; the range check keeps the
				// index inside 0 to 11. 09:05 on 3 March shows as "09:05 3 " plus the name at index 2.
				int month = calendar.get(Calendar.MONTH);
				this.timeText.setText(String.format("%02d:%02d", hour, minute) + " " + day + " "
						+ (month >= 0 && month < 12 ? ResourceManager.getInstance().getStringArray(7)[month] : ""));
            } catch (Exception e) {
            	this.timeText.setText("");
            }
            
            //set the text of enter the football card item.
            this.enterText.setText(data.getInfo());
        }
	}
	
	public void setOnCardItemFootballListener(FootballCardItemListener listener) {
		this.listener = listener;
	}
}
