/*
 * Builds a row of 15x15 images, one per page in the count, and highlights one of them;
 * setPageCount must run before setCurrentPage, which swaps images between the index saved in
 * lastCurrentPage and the new one.
 */
package com.cybelix.carsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ScrollBar extends LinearLayout {
	private LinearLayout scrollBarView;
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	private int lastCurrentPage = 0;

	public ScrollBar(Context context) {
		this(context, null);
	}

	public ScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns the root, so scrollBarView is this view itself.
		scrollBarView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.scroll_bar, this, true);
	}

	public void setPageCount(int count) {
		// A new count replaces the dots of the last one.
		scrollBarView.removeAllViews();
		imageViewList.clear();
		lastCurrentPage = 0;
		for (int i = 0; i < count; ++i) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			// Margins only go between images: a count of 3 gives two 10-pixel gaps.
			if (i != count - 1)
				layoutParams.rightMargin = 10;

			imageViewList.add(new ImageView(getContext()));
			imageViewList.get(i).setImageResource(R.drawable.c2);
			scrollBarView.addView(imageViewList.get(i), layoutParams);
		}
	}

	public void setCurrentPage(int current) {
		// Out-of-range indices, or any index after a count of 0, change nothing.
		if (current < imageViewList.size() && current >= 0) {
			imageViewList.get(lastCurrentPage).setImageResource(R.drawable.c2);
			imageViewList.get(current).setImageResource(R.drawable.c1);
			lastCurrentPage = current;
		}
	}
}
