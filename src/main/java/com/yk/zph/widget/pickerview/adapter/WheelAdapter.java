/*
 * Maps wheel positions to items and back, and reports the total item count.
 */
package com.yk.zph.widget.pickerview.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);

    int getItemsCount();

    int indexOf(T o);
}
