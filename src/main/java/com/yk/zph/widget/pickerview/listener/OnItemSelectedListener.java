/*
 * Callback that receives the index of the item a picker wheel has selected.
 */
package com.yk.zph.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
