/*
 * Cells of StartAdObj entries, each showing the entry's name and loading its image through the
 * image loader with the default picture as placeholder. Views are recycled, and both fields are
 * set on every bind, so nothing from an earlier entry remains.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.obj.StartAdObj;

import java.util.ArrayList;

/**
 * Homepage choices: picture and name.
 */
public class HomePageAdapter extends BaseListAdapter<StartAdObj> {

	public HomePageAdapter(Context context, ArrayList<StartAdObj> list) {
		super(context, list, R.drawable.ic_default_img);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pic_name, null);
		}
		StartAdObj obj = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.getName());
		ImageLoader.getInstance().displayImage(obj.getImage(),
				(ImageView) convertView.findViewById(R.id.iv_pic), options);
		return convertView;
	}
}
