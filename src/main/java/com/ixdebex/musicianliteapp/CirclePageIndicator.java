/*
 * Draws a centred row of circles, one for each page of the attached ViewPager's adapter, with the
 * current page's circle filled and the others outlined. setViewPager makes the indicator the
 * pager's page-change listener. onPageSelected then updates currentPage and redraws, and every
 * callback is passed on to the optional listener. The page count is read from the adapter on each
 * measure and draw, so notifyDataSetChanged only has to re-lay out and redraw.
 */
package com.ixdebex.musicianliteapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle a page of its ViewPager, the current page's circle filled, and passes the
 * pager's page changes on to the listener given by setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Set only by setViewPager; while it is null, getCount answers 0 and no circle is drawn.
	 */
	ViewPager viewPager;
	ViewPager.OnPageChangeListener listener;
	int currentPage;
	float radius;
	Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 4 dp in pixels, e.g. 8 px at density 2, and circle centres are spaced 4 *
		// radius apart.
		radius = 4 * density;
		fillPaint.setColor(0xFF0055BD);
		strokePaint.setColor(0xFF0055BD);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
	}

	int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This takes over the pager's single page-change listener, so other code has to listen
		// through setOnPageChangeListener to keep getting page changes.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// The width depends on the page count, so a new pager needs a new measure as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager called first, as viewPager is used here without a null check.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Padding plus 4 * radius per page, plus 1 for the cast rounding down: at radius 8 with 5
		// pages and no padding that is 161 px wide and 17 px high, which resolveSize then fits to
		// the parent's measure spec.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float step = 4 * radius;
		// The first centre sits half a step into a row centred in the view: width 200, 5 pages and
		// step 32 give (200 - 160) / 2 + 16 = 36, then 68, 100, 132 and 164.
		float x = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, y, radius - 1, i == currentPage ? fillPaint : strokePaint);
		}
	}
}
