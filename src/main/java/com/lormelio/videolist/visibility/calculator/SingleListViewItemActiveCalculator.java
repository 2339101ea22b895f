/*
 * Picks which visible list row is active. When scrolling stops, onScrollStateIdle measures each
 * visible child through the position getter, activates the row with the highest visible percentage
 * through the provider's ListItem, and deactivates the previous one. onScrolled clears the active
 * row once it leaves the visible range. mActivePosition is the only state shared by these calls,
 * and -1 means no row is active.
 */
package com.lormelio.videolist.visibility.calculator;

import android.graphics.Rect;
import android.view.View;

import com.lormelio.videolist.visibility.items.ListItem;
import com.lormelio.videolist.visibility.scroll.ItemsProvider;
import com.lormelio.videolist.visibility.scroll.ListViewItemPositionGetter;

/**
 * 列表停止滚动时激活露出最多的一行，并停用之前激活的那一行
 */
public class SingleListViewItemActiveCalculator {

	private final ItemsProvider mProvider;
	private final ListViewItemPositionGetter mGetter;
	private final Rect mRect = new Rect();
	private int mActivePosition = -1;

	public SingleListViewItemActiveCalculator(ItemsProvider provider, ListViewItemPositionGetter getter) {
		mProvider = provider;
		mGetter = getter;
	}

	public void onScrollStateIdle() {
		int first = mGetter.getFirstVisiblePosition();
		int best = -1, bestPercent = 0;
		View bestView = null;
		for (int i = 0; i < mGetter.getChildCount(); i++) {
			View view = mGetter.getChildAt(i);
			// Rows the provider has no item for are skipped, as are zero-height views, which would
			// divide by zero below, and views with no visible part.
			if (mProvider.getListItem(first + i) == null || view.getHeight() == 0
					|| !view.getLocalVisibleRect(mRect)) continue;
			// This is the integer percentage of the view on screen, so 150 of 300 pixels visible
			// gives 50. Only a strictly higher percent replaces the best, so on a tie the earlier
			// child wins.
			int percent = mRect.height() * 100 / view.getHeight();
			if (percent > bestPercent) {
				bestPercent = percent;
				best = first + i;
				bestView = view;
			}
		}
		// Nothing changes when no row qualified or the winner is already active, so the same row
		// is never reactivated.
		if (best == -1 || best == mActivePosition) return;
		deactivateCurrent();
		mActivePosition = best;
		mProvider.getListItem(best).setActive(bestView, best);
	}

	/**
	 * 滚动中：激活的那一行完全移出屏幕时停用它
	 */
	public void onScrolled(int scrollState) {
		if (mActivePosition != -1 && (mActivePosition < mGetter.getFirstVisiblePosition()
				|| mActivePosition > mGetter.getLastVisiblePosition())) {
			deactivateCurrent();
			mActivePosition = -1;
		}
	}

	private void deactivateCurrent() {
		ListItem item = mActivePosition == -1 ? null : mProvider.getListItem(mActivePosition);
		if (item != null) {
			item.deactivate(null, mActivePosition);
		}
	}
}
