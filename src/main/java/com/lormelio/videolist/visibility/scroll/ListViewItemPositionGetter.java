/*
 * A thin wrapper that passes child and position queries straight to one ListView. Child index i
 * corresponds to adapter position getFirstVisiblePosition() + i, which is what the calculator
 * relies on.
 */
package com.lormelio.videolist.visibility.scroll;

import android.view.View;
import android.widget.ListView;

/**
 * 读取ListView中可见行的位置和view
 */
public class ListViewItemPositionGetter {

	private final ListView mListView;

	public ListViewItemPositionGetter(ListView listView) {
		mListView = listView;
	}

	public View getChildAt(int index) {
		return mListView.getChildAt(index);
	}

	public int getChildCount() {
		return mListView.getChildCount();
	}

	public int getFirstVisiblePosition() {
		return mListView.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return mListView.getLastVisiblePosition();
	}
}
