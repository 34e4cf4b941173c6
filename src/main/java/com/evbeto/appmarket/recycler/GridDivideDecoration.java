/*
 * Draws grid divider lines over the RecyclerView's children after they are drawn, filling
 * rectangles dividerWidth pixels thick with the paint colour set in the constructor. onDrawOver
 * draws the horizontal lines first and then the vertical ones. Each pass walks the currently
 * attached children by their index in the parent and assumes spanCount columns.
 */
package com.evbeto.appmarket.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid布局间距处理
 */
public class GridDivideDecoration extends RecyclerView.ItemDecoration{

	private Drawable divider;
	private Paint paint;
	private int dividerWidth = 1;
	/**
	 * Column count used to decide which children are in the first column or the first row.
	 */
	private int spanCount = 3;

	public GridDivideDecoration(Context context,int dividerWidth,int color) {
		this.dividerWidth = dividerWidth;
		paint = new Paint();
		paint.setColor(color);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
	}

	public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getTop() - params.topMargin;
			final int bottom = child.getBottom() + params.bottomMargin;
			int left;
			int right;
			// Children at index 0, 3 and 6 (the first column, with spanCount 3) also get a line on
			// their left edge. Every child gets a line on its right edge, dividerWidth wide and
			// ending at the right margin.
			if (i % spanCount == 0) {
                left = child.getLeft();
				right = left + dividerWidth;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
                if (paint != null)
                    canvas.drawRect(left,top,right,bottom,paint);
                // Reassigned so that the shared drawing code after the if also paints the
                // right-edge line for first-column children.
                left = child.getRight() + params.rightMargin - dividerWidth;
                right = left + dividerWidth;
            } else {
				left = child.getRight() + params.rightMargin - dividerWidth;
				right = left + dividerWidth;
			}
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}
            if (paint != null)
                canvas.drawRect(left,top,right,bottom,paint);
		}
	}

	public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts dividerWidth to the left of the left margin. For example, a child at
			// left 100 with no margin and a width of 1 gets a line from 99 to its right edge.
			final int left = child.getLeft() - params.leftMargin - dividerWidth;
			final int right = child.getRight() + params.rightMargin;
			int top;
			int bottom;
			// Indexes 0 to 2 form the first row with spanCount 3 and also get a top line. Every
			// child gets a bottom line that starts at its bottom margin.
			if (i / spanCount == 0) {
                top = child.getTop();
				bottom = top + dividerWidth;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
                if (paint != null)
                    canvas.drawRect(left,top,right,bottom,paint);
                top = child.getBottom() + params.bottomMargin;
                bottom = top + dividerWidth;
			} else {
				top = child.getBottom() + params.bottomMargin;
				bottom = top + dividerWidth;
			}
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}
            if (paint != null)
                canvas.drawRect(left,top,right,bottom,paint);
		}
	}
}
