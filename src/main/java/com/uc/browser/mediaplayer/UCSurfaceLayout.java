/*
 * Detects one-finger slides over the video surface and reports them to a VolumeController as
 * start, progress and end calls. A press records the origin and arms the gesture. Once the finger
 * has moved at least the system touch slop, the dominant axis is fixed for the rest of the
 * gesture. Each later move, and the final up or cancel, then reports the offset along that axis.
 * Nothing is tracked until a listener is set.
 */
package com.uc.browser.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 该layout布局内整合包含了surfaceView以及播放器上的一些指令<br>
 * 目前其需要实现的功能是检测用户在视频上的滑动指令，并通知监听者<br>
 * 
 */
public class UCSurfaceLayout extends FrameLayout
{
    // 监听实例
    private VolumeController mListener;

    // 触屏模式无动作模式
    private static final int TOUCH_STATE_REST = 1;
    // 触屏模式准备模式
    private static final int TOUCH_STATE_PRE = 2;
    // 触屏模式活跃模式
    private static final int TOUCH_STATE_ACTIVE = 3;

    // 触屏模式：准备、活跃、无动作
    private int mTouchState;

    // 是沿着X轴touch，还是Y轴touch
    private int mScrollAxis;

    // 手指按下时的位置横坐标
    private float mDownX;
    // 手指按下时的位置纵坐标
    private float mDownY;

    // 判断为滑动动作的最小距离
    private int mTouchSlop;

    /**
     * @see android.widget.FrameLayout#FrameLayout(Context)
     */
    public UCSurfaceLayout(Context context)
    {
        super(context);
        // The slide threshold in pixels; onTouchEvent compares its square with the squared finger
        // offset.
        mTouchSlop = ViewConfiguration.getTouchSlop();
    }

    /**
     * @see android.widget.FrameLayout#FrameLayout(Context, AttributeSet)
     */
    public UCSurfaceLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.getTouchSlop();
    }

    /**
     * 重置触屏模式为无动作模式
     */
    private void resetTouch()
    {
        // Returning to rest makes later move events test the slop again instead of reporting
        // progress; the origin stays zeroed until the next press records one.
        mTouchState = TOUCH_STATE_REST;
        mDownX = 0;
        mDownY = 0;
    }

    /**
     * @param event
     *            the motion event.
     * @return true if the event was handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;
        // Without a listener no gesture is tracked and every event goes straight to FrameLayout's
        // own handling.
        if (mListener != null)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // A press only arms the gesture; it falls through to super so the view's normal
                // click handling still sees it.
                mTouchState = TOUCH_STATE_PRE;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a gesture that passed the slop reports an end; a tap or short drag just
                // resets and reaches super, so it can still count as a click.
                if (mTouchState == TOUCH_STATE_ACTIVE)
                {
                    float x = event.getX() - mDownX;
                    float y = event.getY() - mDownY;
                    // Axis 0 is horizontal and reports the x offset, axis 1 vertical and reports
                    // the y offset, as chosen when the slide started.
                    if (mScrollAxis == 0)
                    {
                        mListener.onVolumeEnd(0, x);
                    }
                    else if (mScrollAxis == 1)
                    {
                        mListener.onVolumeEnd(1, y);
                    }
                    resetTouch();
                    // Returning here keeps the up event from super, so a finished slide is not
                    // also handled as a click.
                    return result;
                }
                resetTouch();
                break;

            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the press point, not from the previous move, so
                // listeners get the total displacement.
                float x = event.getX() - mDownX;
                float y = event.getY() - mDownY;
                boolean bStart = false;

                if (mTouchState == TOUCH_STATE_ACTIVE)
                {
                    if (mScrollAxis == 0)
                    {
                        mListener.onVolumeProgress(0, x);
                    }
                    else if (mScrollAxis == 1)
                    {
                        mListener.onVolumeProgress(1, y);
                    }
                    return result;
                }
                else
                {

                    // The squared distance is compared with the squared slop, so no square root is
                    // needed. Example with slop 16: an offset of (10, 12) gives 244, below 256, so
                    // the gesture stays armed; (12, 12) gives 288 and starts it.
                    float d = x * x + y * y;
                    if (d >= (mTouchSlop * mTouchSlop))
                    {
                        mTouchState = TOUCH_STATE_ACTIVE;
                        // The axis with the larger absolute offset wins and stays fixed until
                        // reset; a tie such as (12, 12) picks the vertical axis 1.
                        mScrollAxis = (Math.abs(x) - Math.abs(y)) > 0.0f ? 0 : 1;
                        bStart = true;
                    }
                    if (bStart)
                    {
                        if (mScrollAxis == 0)
                        {
                            mListener.onVolumeStart(0, x);
                        }
                        else if (mScrollAxis == 1)
                        {
                            mListener.onVolumeStart(1, y);
                        }
                        // Once a slide has started, move events are consumed here and never reach
                        // super.
                        return result;
                    }
                }

                break;
            default:
                break;
            }
        }

        // Reached for presses, for gestures that never passed the slop, for other actions, or when
        // no listener is set.
        result = super.onTouchEvent(event);
        return result;
    }

    /**
     * @param listener
     *            the SurfaceViewScrollListener to set
     */
    public void setOnSurfaceViewScrollListener(VolumeController listener)
    {
        // A change of listener takes effect on the next event; clearing it mid-gesture stops
        // further callbacks, including the end call.
        mListener = listener;
    }
}
