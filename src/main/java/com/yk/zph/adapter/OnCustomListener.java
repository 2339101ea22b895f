/*
 * Callback for clicks inside list rows, optionally with a child index.
 */
package com.yk.zph.adapter;

import android.view.View;

public interface OnCustomListener {
	public void onCustomerListener(View v, int position);
	public void onCustomerListener(View v, int position, int childPosition);
}
