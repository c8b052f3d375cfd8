/*
 * Checks under Robolectric that a PageView holding the two speed-pulse confirm pages shows one
 * page at a time, turns one page per horizontal swipe and lights the matching ScrollBar dot. It
 * also checks that a ScrollBar built in code makes one dot per page each time its count is set.
 * The lit dot is drawn from c1 and the others from c2.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

	/**
	 * Feeds one gesture at y 100: down at fromX, a move to the midpoint at 50 ms, then up at toX
	 * at 100 ms. A drag from 300 to 20 is 280 pixels to the left, which the test expects to turn
	 * to the next page.
	 */
	private static void swipe(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/**
	 * Compares resource ids through the Robolectric shadow of the dot's Drawable.
	 */
	private static int dot(ScrollBar scrollBar, int index) {
		return shadowOf(((ImageView) scrollBar.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aSwipeMovesOnePageAndLightsOnlyItsDot() {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		View screen = inflater.inflate(R.layout.activity_p04_speed_pulse_confirm, null);
		PageView pageView = screen.findViewById(R.id.pageview);
		ScrollBar scrollBar = screen.findViewById(R.id.scrollBar);
		View page1 = inflater.inflate(R.layout.activity_p04_speed_pulse_confirm_page1, null);
		View page2 = inflater.inflate(R.layout.activity_p04_speed_pulse_confirm_page2, null);
		pageView.addPage(page1);
		pageView.addPage(page2);
		pageView.setScrollBar(scrollBar);
		scrollBar.setPageCount(2);
		scrollBar.setCurrentPage(0);
		assertEquals(View.VISIBLE, page1.getVisibility());
		assertEquals(View.GONE, page2.getVisibility());

		swipe(pageView, 300, 20);
		assertEquals(View.GONE, page1.getVisibility());
		assertEquals(View.VISIBLE, page2.getVisibility());
		assertEquals(R.drawable.c2, dot(scrollBar, 0));
		assertEquals(R.drawable.c1, dot(scrollBar, 1));

		// On the last page another leftward swipe keeps page 2 and its dot, so paging stops at the
		// end rather than wrapping.
		swipe(pageView, 300, 20);
		assertEquals(View.VISIBLE, page2.getVisibility());
		assertEquals(R.drawable.c1, dot(scrollBar, 1));

		swipe(pageView, 20, 300);
		assertEquals(View.VISIBLE, page1.getVisibility());
		assertEquals(View.GONE, page2.getVisibility());
		assertEquals(R.drawable.c1, dot(scrollBar, 0));
		assertEquals(R.drawable.c2, dot(scrollBar, 1));
	}

	@Test
	public void aScrollBarMadeInCodeShowsOneDotPerPageEachTimeTheCountIsSet() {
		ScrollBar scrollBar = new ScrollBar(RuntimeEnvironment.getApplication());
		scrollBar.setPageCount(2);
		assertEquals(2, scrollBar.getChildCount());
		scrollBar.setPageCount(3);
		assertEquals(3, scrollBar.getChildCount());
		scrollBar.setCurrentPage(2);
		assertEquals(R.drawable.c2, dot(scrollBar, 0));
		assertEquals(R.drawable.c1, dot(scrollBar, 2));
	}
}
