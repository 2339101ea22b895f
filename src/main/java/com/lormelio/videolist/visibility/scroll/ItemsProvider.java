/*
 * Looks up the ListItem for a list position; the calculator skips null results.
 */
package com.lormelio.videolist.visibility.scroll;

import com.lormelio.videolist.visibility.items.ListItem;

/**
 * 按列表位置提供ListItem
 */
public interface ItemsProvider {

	ListItem getListItem(int position);

	int listItemSize();
}
