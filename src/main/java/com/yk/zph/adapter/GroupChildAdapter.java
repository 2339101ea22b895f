package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;

import java.util.ArrayList;

/**
 * Picture cells of a group post. The cells take no taps themselves, so the grid's item click and
 * long click get them.
 */
public class GroupChildAdapter extends BaseListAdapter<String> {

	public GroupChildAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.drawable.ic_default_img);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gv_item_pic, null);
		}
		ImageLoader.getInstance().displayImage(mList.get(position),
				(ImageView) convertView.findViewById(R.id.iv_pic), options);
		return convertView;
	}
}
