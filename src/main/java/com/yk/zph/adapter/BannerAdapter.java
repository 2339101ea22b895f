package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yk.zph.R;
import com.yk.zph.obj.MobileImageObj;

import java.util.ArrayList;

/**
 * Banner pages, one picture each; a tap hands the page's index in the list to the listener.
 */
public class BannerAdapter extends BasePagerAdapter<MobileImageObj> {

	public BannerAdapter(Context ctx, ArrayList<MobileImageObj> list) {
		super(ctx, list, R.drawable.ic_default_img);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View iv = addImage(container, mList.get(position).getImage());
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return iv;
	}

	/**
	 * Pages are made again after notifyDataSetChanged, so a reloaded list shows its own pictures.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
