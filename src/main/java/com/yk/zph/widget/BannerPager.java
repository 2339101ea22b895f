/*
 * A ViewPager that can flip pages by itself every 3 seconds and keeps a row of dot images in step
 * with the current page. setOvalLayout builds the dots and listens for page changes. startScroll
 * and stopScroll post and remove the flipping Runnable, and startScroll skips posting when
 * canScroll is false.
 */
package com.yk.zph.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yk.zph.R;

/**
 * 广告轮播：圆点指示当前页，startScroll后每3秒自动翻页
 */
public class BannerPager extends ViewPager {

	private static final long INTERVAL = 3000;
	private boolean canScroll = true;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// Wraps from the last page to the first: with 4 pages, item 3 goes to 0. With 0 or
				// 1 pages nothing moves, but the timer keeps posting.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 自动翻页开关（false时startScroll不翻页）
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * 在dots中放count个圆点（drawable为选中/未选中的selector），圆点随页面切换
	 */
	public void setOvalLayout(Context context, final LinearLayout dots, final int count, int drawable) {
		// With no pages no dots are added and no page listener is set.
		if (count == 0) {
			return;
		}
		int size = (int) context.getResources().getDimension(R.dimen.dim24);
		int padding = (int) context.getResources().getDimension(R.dimen.dim4);
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(context);
			iv.setPadding(padding, padding, padding, padding);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setImageResource(drawable);
			// Dot i is selected for the current page modulo count, so an adapter larger than count
			// still maps onto the dots.
			iv.setSelected(i == getCurrentItem() % count);
			dots.addView(iv);
		}
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					// For example, with count 3 and position 4, dot 1 is selected.
					dots.getChildAt(i).setSelected(i == position % count);
				}
			}
		});
	}

	public void startScroll(Context context) {
		// canScroll is checked only here, so changing it after the timer has started does not stop
		// it.
		if (canScroll) {
			postDelayed(next, INTERVAL);
		}
	}

	public void stopScroll() {
		removeCallbacks(next);
	}
}
