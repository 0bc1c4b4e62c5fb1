/*
 * Shows a floating button over a page, with an auto-hide timer and an optional one-time tip
 * bubble. All showing and hiding runs through a Handler on this object. Message 0, sent by
 * showButton, clamps the stored margins to the view bounds, makes the view visible and can
 * schedule message 1. Message 1, sent by scheduleHide or by the timer, hides the view unless
 * keepVisible is set. buttonParams is the button's own LayoutParams object: scrollBy and a
 * restored position change it, getButtonParams hands it out, and scrollBy and message 0 apply it
 * to the view.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.ProgressDrawable;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public class PageTopBottomButton extends RelativeLayout implements Handler.Callback, ResourceChangeListener {

	Handler handler; // for auto hide
	
	// top button
	ImageView topButton;
	private RelativeLayout rootLayout;

	/**
	 * One-shot flag: message 0 resets it to false when it shows the tip.
	 */
	private boolean needShowTips = false;
	private String tipsText = "";
	private int minTopMargin = 0;
	private int bottomMargin = 0;
	
	RelativeLayout.LayoutParams buttonParams;
	
	Drawable pressedDrawable;
	Drawable normalDrawable;
	
	OnClickListener clickListener = null;
	
	LinearLayout tipsLayout;

	/**
	 * Chooses the drawable pair that onThemeChanged loads; any value other than 0, 1 or 2 keeps
	 * the previous drawables.
	 */
	byte pageStyle; // 0, 1, 2
	/**
	 * When true, message 1 leaves the view visible.
	 */
	boolean keepVisible = false;

	public PageTopBottomButton(Context context) {
		super(context);
		rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_top_bottom_button, this, true);

		ResourceManager.getInstance().addListener(this);
		
		handler = new Handler(this);
		
		topButton =(ImageView) rootLayout.findViewById(R.id.page_top);
		// pageStyle is still 0 here, so the first drawables loaded are the style-0 pair.
		onThemeChanged();

        // Keeps the view's own params object, so changes to it take effect when it is passed back
        // to setLayoutParams.
        buttonParams = (RelativeLayout.LayoutParams) topButton.getLayoutParams();
		
		topButton.setOnTouchListener(new TouchListener(this));
	}
	
	public PageTopBottomButton(Context context, int[] restoredPosition) {
	    this(context);
	    // Needs an array of at least two values; only positive entries override the margins, and 0
	    // or negative values keep the margins from the layout.
	    if (restoredPosition[0] > 0) {
	    	buttonParams.rightMargin = restoredPosition[0];
	    }
	    if (restoredPosition[1] > 0) {
	    	buttonParams.topMargin = restoredPosition[1];
	    }
	}
	
	/**
	 * Clamps rightMargin to the range from 0 to root width minus button width, and topMargin to
	 * the range from minTopMargin to root height minus button height minus bottomMargin. The upper
	 * bounds are checked last, so they win when the range is empty. Example: a root 480 wide and a
	 * button 60 wide turn a rightMargin of 500 into 420.
	 */
	private void clampMargins(View topButton) {
        if (buttonParams.rightMargin < 0) {
            buttonParams.rightMargin = 0;
        }
        if (buttonParams.rightMargin > rootLayout.getMeasuredWidth() - topButton.getMeasuredWidth()) {
            buttonParams.rightMargin = (rootLayout.getMeasuredWidth() - topButton.getMeasuredWidth());
        }

        if (buttonParams.topMargin < minTopMargin) {
            buttonParams.topMargin = minTopMargin;
        }
        if (buttonParams.topMargin > rootLayout.getMeasuredHeight() - topButton.getMeasuredHeight() - bottomMargin) {
            buttonParams.topMargin = (rootLayout.getMeasuredHeight() - topButton.getMeasuredHeight() - bottomMargin);
        }
	}
	
	@Override
	public final void onThemeChanged() {
		ResourceManager rm = ResourceManager.getInstance();

		if (pageStyle == 0) {
			normalDrawable = rm.getDrawable(10212);
			pressedDrawable = rm.getDrawable(10213);
		} else if (pageStyle == 1) {
    		normalDrawable = rm.getDrawable(10208);
    		pressedDrawable = rm.getDrawable(10209);  	    
		} else if (pageStyle == 2) {
			normalDrawable = rm.getDrawable(10098);
			pressedDrawable = rm.getDrawable(10099);
		}
		
		topButton.setBackgroundDrawable(normalDrawable);
	}
	
	/**
	 * Moves the button up by dy, not above the minimum top margin.
	 */
	public final void scrollBy(int dy) {
		// A positive dy moves the button up; the floor used here is minTopMargin.
		buttonParams.topMargin -= dy;
		// Only the floor is enforced here; the bottom limit is applied the next time message 0
		// calls clampMargins.
		if (buttonParams.topMargin < minTopMargin) {
			buttonParams.topMargin = minTopMargin;
		}
		
		topButton.setLayoutParams(buttonParams);
	}
	
	/**
	 * Set the limits of the button.
	 * 
	 * @param topLimit
	 *            The minimum top margin.
	 * @param bottomLimit
	 *            The bottom margin.
	 */
	public final void setTopLimits(int topLimit, int bottomLimit) {
		// The new limits take effect the next time clampMargins runs.
		minTopMargin = topLimit;
		bottomMargin = bottomLimit;
	}
	
	/**
	 * Hide the button.
	 */
    public final void scheduleHide() {
    	// Sends message 1 at once; keepVisible can still keep the view shown.
    	handler.sendEmptyMessage(1);
    }
	
	/**
	 * Display the page top button.
	 * 
	 * @param pageStyle
	 *            Different styles of top button.
	 * @param delayMillis
	 *            Auto hide delay time of the button.
	 */
	public final void showButton(int pageStyle, int delayMillis) {
		this.pageStyle = (byte) pageStyle;
		
		if (topButton != null) {
			// Stores the style, boxed as an Integer, on the button view.
			topButton.setTag(pageStyle);
		}
		
		onThemeChanged();
		Message msg = handler.obtainMessage();
		msg.what = 0; // handle page top 
		msg.arg1 = delayMillis;

		// The work is queued rather than run directly, so it runs on the looper of the thread that
		// created the handler in the constructor.
		handler.sendMessage(msg);

	}

	/**
	 * Get the layout params of the button.
	 */
	public final RelativeLayout.LayoutParams getButtonParams() {
		return buttonParams;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0 :
			    int hideTime = msg.arg1;
			    // Any Throwable raised while showing is swallowed, and the button keeps whatever
			    // state it reached.
			    try {
    				bringToFront();
    				
    				clampMargins(topButton);
    				topButton.setLayoutParams(buttonParams);
    				
    				// Cancels a pending hide, so an earlier timer cannot hide the button that was
    				// just shown.
    				handler.removeMessages(1);
    				setVisibility(View.VISIBLE);
    				
    				// A delay of 0 or less leaves the button shown until scheduleHide is called.
    				if (hideTime > 0) {
    					// auto hide
    					handler.sendEmptyMessageDelayed(1, hideTime);
    				}
    				
    				if (needShowTips) {
                        // show the tips
    				    setNeedShowTips(false);
    					getContext().getResources();
    
    					ResourceManager rm = ResourceManager.getInstance();
    					
    			        /* 气泡提示 */
    					ProgressDrawable drawable = new ProgressDrawable(new Drawable[] { 
    	                        rm.getDrawable(10216), 
    	                        rm.getDrawable(10217),
    	                        rm.getDrawable(10218) });
    					
    					tipsLayout = (LinearLayout) rootLayout.findViewById(R.id.page_top_tips);
    					TextView tc = (TextView) tipsLayout.findViewById(R.id.tip_content);
    					tc.setText(tipsText);
    					tc.setTextColor(ResourceManager.getColor(312));
    					
    					drawable.setProgress((float) 0.9); 
    					
    					LayoutParams lp = (LayoutParams) tipsLayout.getLayoutParams();
    					// Places the tip two button heights above the button. Example: topMargin
    					// 300 and a height of 50 give 200.
    					lp.topMargin = buttonParams.topMargin - topButton.getHeight() * 2;
    					tipsLayout.setLayoutParams(lp);
    					tipsLayout.setVisibility(View.VISIBLE);
    					tipsLayout.setBackgroundDrawable(drawable);
    					
    					// Queues a DelayedHideTask for this view to run 3000 ms later.
    					handler.postDelayed(new DelayedHideTask(this), 3000);
    				}
			    } catch (Throwable exp) {
			    }
				break;
			case 1 : //1, hide messages
				if (!keepVisible) {
					setVisibility(View.GONE);	
				}
				break;
			default :
				break;
		}
		
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	public void setButtonParams(RelativeLayout.LayoutParams buttonParams) {
		this.buttonParams = buttonParams;
	}
	
	public void setListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setNeedShowTips(boolean needShowTips) {
		this.needShowTips = needShowTips;
	}

	public void setShowTipsText(String text) {
		this.tipsText = text;
	}
}
