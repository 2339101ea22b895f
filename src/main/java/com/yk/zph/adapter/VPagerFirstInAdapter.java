package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * First-run guide pages from drawable ids; a tap on the last page tells the listener, once, that
 * the guide is done.
 */
public class VPagerFirstInAdapter extends BasePagerAdapter<Integer> {

	public VPagerFirstInAdapter(Context ctx, ArrayList<Integer> list) {
		super(ctx, list, 0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = addImage(container, null);
		iv.setImageResource(mList.get(position));
		if (position == getCount() - 1) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setOnClickListener(null);
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
		}
		return iv;
	}
}
