/*
 * ViewGroup that lays out equal-size boxes in a grid. It keeps its own ordered children list and
 * overrides getChildAt and getChildCount, so grid positions follow that list. addView, removeView
 * and removeAllViews update both the list and the real children. moveView, swapViews and addViewAt
 * reorder only the list and request layout. onMeasure derives the column count, capped at 6, and
 * the horizontal spacing from the width, and grows boxHeight to the tallest child. onLayout places
 * each child by its index. When speedDialExpand is false, only the first two rows are measured and
 * laid out.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uc.browser.tr.R;

import java.util.ArrayList;

public class BoxLayout extends ViewGroup
{
	private int boxWidth;
	private int columns;
	private int vSpace;
	private int hSpace;
	private boolean speedDialExpand;
	private int hMinSpace;
	private int boxHeight;
	/**
	 * Grid order of the child views; it may differ from the order ViewGroup holds them in.
	 */
	private ArrayList children;
	
	public BoxLayout(Context ctx)
	{
	    super(ctx);
	    columns = 1;
	    speedDialExpand = true;
	    vSpace = 4;
	    hSpace = 4;
	    hMinSpace = 4;
	    children = new ArrayList();
	    // Only vertical padding is applied; this passes the override below because left and right
	    // are 0.
	    int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.homepage_widget_v_paddings);
	    setPadding(0, dimensionPixelSize, 0, dimensionPixelSize);
	    vSpace = getResources().getDimensionPixelSize(R.dimen.homepage_widget_v_space);
	}
	
	public final int indexOfWidget(View view)
	{
	    return children.indexOf(view);
	}
	
	public final void toggleExpand()
	{
	    speedDialExpand = !speedDialExpand;
	    requestLayout();
	    invalidate();
	}
	
	/**
	 * Appends the view, then moves it into the slot of the view at index. When index equals the
	 * old size, getChildAt(index) is the new view itself, so it stays last.
	 */
	public final void addViewAt(View view, int index)
	{
	    if (index >= 0 && index <= children.size())
	    {
	    	addView(view);
		    moveView(view, getChildAt(index));
		}
	}
	
	/**
	 * Does nothing unless both views are present; a and b trade list positions.
	 */
	public final void swapViews(View a, View b)
	{
	    if (children.contains(a) && children.contains(b))
	    {
	    	int indexA = children.indexOf(a);
	    	int indexB = children.indexOf(b);
	    	children.set(indexA, b);
		    children.set(indexB, a);
	    	requestLayout();
	    }
	}
	
	@Override
	public void addView(View view)
	{
	    children.add(view);
	    super.addView(view);
	}
	
	public final int getColumns()
	{
	    return columns;
	}
	
	// Moves source to target's slot, shifting the views in between by one
	public final void moveView(View source, View target)
	{
	    if (children.contains(source) && children.contains(target))
	    {
		    int sourceIndex = children.indexOf(source);
	    	int targetIndex = children.indexOf(target);
	    	// Example: with order [A,B,C,D] and A moved onto C, B and C shift left to give
	    	// [B,C,C,D], then slot 2 takes A, giving [B,C,A,D].
	    	if (sourceIndex < targetIndex)
		    {
	    		for (int i = sourceIndex; i < targetIndex; ++i)
			    {
			    	children.set(i, children.get(i + 1));
				}
			}
		    else
		    {
		    	for (int i = sourceIndex; i > targetIndex; --i)
		    	{
		    	    children.set(i, children.get(i - 1));
		    	}
			}
		        
	    	children.set(targetIndex, source);
	    	requestLayout();
	    }
	}
	
	@Override
	public View getChildAt(int index)
	{
	    // Backed by the list, so an out-of-range index throws IndexOutOfBoundsException.
	    return (View)children.get(index);
	}
	
	@Override
	public int getChildCount()
	{
	    return children.size();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
	    // Nothing is placed until a box size is set and onMeasure has found at least one column.
	    if (boxWidth > 0 && boxHeight > 0 && columns > 0)
	    {
	    	int startLeft = hSpace / 2;
	    	int startTop = getPaddingTop();
	    	int childCount = children.size();
	    	for (int i = 0; i < childCount;  ++i)
	    	{
	    	    View child = (View)children.get(i);
	    	    if (child != null)
	    	    {
	    	    	// Collapsed mode shows only the first rows
	    	    	if (!speedDialExpand && i / columns > 1)
	    	    	{
	    	    	    // Row index i / columns above 1 is row three or later; with 4 columns that
	    	    	    // is i = 8, so indices 0 to 7 are laid out and the loop ends.
	    	    	    return;
	    			}
	    	        
	    	    	// Example: with columns 4, boxWidth 100 and hSpace 20, i = 5 sits in column 1
	    	    	// at left 1 * 120 + 10 = 130, in row 1.
	    	    	int childLeft = i % columns * (boxWidth + hSpace) + startLeft;
	    	    	int childTop = i / columns * (boxHeight + vSpace) + startTop;
	    	    	child.layout(childLeft, childTop, childLeft + boxWidth, childTop + boxHeight);
	    		}
		    }
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    // Without a box width the default ViewGroup measurement is used.
	    if (boxWidth <= 0)
	    {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	    else
	    {
		    int width = MeasureSpec.getSize(widthMeasureSpec);
	    	int childWidthSpec = MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.EXACTLY);
	    	int childHeightSpec = MeasureSpec.makeMeasureSpec(boxHeight, MeasureSpec.UNSPECIFIED);
	    	int size = children.size();
	    	for (int i = 0; i < size; ++i)
	    	{
	    	    View child = (View)children.get(i);
	    	    if (child != null)
	    	    {
	    	    	child.measure(childWidthSpec, childHeightSpec);
	    	    	// boxHeight only grows, starting from the value given to setBoxSize.
	    	    	boxHeight = Math.max(child.getMeasuredHeight(), boxHeight);
		        }
	    	}
	        
	    	// Example: width 720, boxWidth 100 and hMinSpace 4 give 720 / 104 = 6 columns; hSpace
	    	// is then (720 - 600) / 6 = 20. With one column, hSpace keeps its old value. With zero
	    	// columns, the height becomes 0 and onLayout places nothing.
	    	columns = Math.min(6, (width / (boxWidth + hMinSpace)));
	    	if (columns > 1)
	    	{
	    	    hSpace = (width - columns * boxWidth) / columns;
	    	}
			
	    	int height;
	    	if (size > 0 && columns > 0)
	    	{
	    	    // Ceiling division: 13 children in 6 columns gives 12 / 6 + 1 = 3 rows, cut to 2
	    	    // when collapsed.
	    	    int rows = (size - 1) / columns + 1;
	    	    if (!speedDialExpand && rows > 2)
	    	    {
	    	    	rows = 2;
	    		}
	    	    
	    	    height = getPaddingTop() + boxHeight * rows + (rows - 1) * vSpace + getPaddingBottom();
	    	}
	    	else
	    	{
	    	    height = 0;
	    	}
	        
	    	setMeasuredDimension(width, height);
		}
	}
	
	@Override
	public void removeAllViews()
	{
	    children.clear();
	    super.removeAllViews();
	}
	
	@Override
	public void removeView(View view)
	{
	    children.remove(view);
	    super.removeView(view);
	}
	
	/**
	 * Must be called with positive values before the grid measures or lays out anything.
	 */
	public void setBoxSize(int width, int height)
	{
	    boxWidth = width;
	    boxHeight = height;
	}
	
	public void setBoxWidth(int width)
	{
	    boxWidth = width;
	}
	
	public void setHMinSpace(int space)
	{
	    hMinSpace = space;
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
	    // Calls where both left and right are nonzero are ignored.
	    if (left == 0 || right == 0)
	    {
	    	super.setPadding(left, top, right, bottom);
	    }
	}
	
	public void setSpeedDialExpand(boolean flag)
	{
	    speedDialExpand = flag;
	}
	
	public void setVSpace(int vSpace)
	{
	    this.vSpace = vSpace;
	}
}
