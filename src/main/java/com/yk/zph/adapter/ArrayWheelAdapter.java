/*
 * Serves wheel entries directly from the given list without copying it, so later changes to that
 * list show through. indexOf returns -1 for an item not in the list.
 */
package com.yk.zph.adapter;

import com.yk.zph.widget.pickerview.adapter.WheelAdapter;

import java.util.List;

/**
 * Wheel items straight from a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public T getItem(int index) {
		return items.get(index);
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int indexOf(T o) {
		return items.indexOf(o);
	}
}
