/*
 * A row that the visibility calculator activates and deactivates by list position.
 */
package com.lormelio.videolist.visibility.items;

import android.view.View;

/**
 * 列表中可被激活（自动播放）的一行
 */
public interface ListItem {

	void setActive(View newActiveView, int position);

	void deactivate(View currentView, int position);
}
