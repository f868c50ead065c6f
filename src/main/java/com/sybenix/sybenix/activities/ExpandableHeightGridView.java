/*
 * Switches a GridView between normal measuring and measuring to its full content height. Call
 * setExpanded before the view is laid out for the next measure pass to use it.
 */
package com.sybenix.sybenix.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures the full height of all its rows, so several grids can
 * stack inside one scroll view instead of each scrolling on its own.
 */
public class ExpandableHeightGridView extends GridView {

	/**
	 * Defaults to false, so a grid that is never expanded behaves like a plain GridView.
	 */
	boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// The largest size a measure spec can carry, so every row is laid out.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Writing the measured height into the layout params keeps later layouts at that full
			// height. This needs layout params, which the view has once it sits in a parent.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
