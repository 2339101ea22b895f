/*
 * Search history rows that show each string. The remove icon reports the row's position to the
 * listener, and the options are built with 0 because these rows load no images.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yk.zph.R;

import java.util.ArrayList;

/**
 * Search history rows; the remove button goes to the listener with the row's position.
 */
public class HistoryAdapter extends BaseListAdapter<String> {

	public HistoryAdapter(Context context, ArrayList<String> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_history, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position));
		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was inflated for.
		convertView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}
}
