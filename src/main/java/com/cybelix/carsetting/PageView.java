/*
 * Keeps every page as a child but shows only one, hiding the rest with GONE. A horizontal swipe
 * longer than the touch slop moves one page: left to the next, right to the previous. An attached
 * ScrollBar is told each new page.
 */
package com.cybelix.carsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one of its pages at a time; a horizontal swipe moves to the next or previous page.
 */
public class PageView extends FrameLayout {
	private ScrollBar scrollBar;
	private int currentPage = 0;
	private float downX;

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addPage(View page) {
		// Only a page added at the index of the current page starts visible, so with currentPage 0
		// the first page shows and later ones start hidden.
		page.setVisibility(getChildCount() == currentPage ? VISIBLE : GONE);
		addView(page);
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				showPage(dx < 0 ? currentPage + 1 : currentPage - 1);
			}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the matching ACTION_UP
		// coming to this view.
		return true;
	}

	private void showPage(int page) {
		// Out-of-range targets are ignored, so swiping past the first or last page changes
		// nothing.
		if (page >= 0 && page < getChildCount()) {
			getChildAt(currentPage).setVisibility(GONE);
			getChildAt(page).setVisibility(VISIBLE);
			currentPage = page;
			if (scrollBar != null) {
				scrollBar.setCurrentPage(page);
			}
		}
	}
}
