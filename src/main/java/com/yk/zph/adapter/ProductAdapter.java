/*
 * Binds product objects to grid cells that show a name, a price, a hot-time text and an image.
 * getView inflates gv_item_product only for a new cell and keeps its four views in a holder stored
 * as the tag. Each call then rewrites every field from the item at the given position, so a
 * recycled cell never keeps the previous product's text or image request.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.obj.MobileProductListObj;

import java.util.ArrayList;

public class ProductAdapter extends BaseListAdapter<MobileProductListObj> {

	public ProductAdapter(Context context, ArrayList<MobileProductListObj> list) {
		super(context, list, R.drawable.ic_default_img);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so layout parameters on the item layout's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.gv_item_product, null);
			viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			viewHolder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			viewHolder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			viewHolder.tv_hot = (TextView)convertView.findViewById(R.id.tv_hot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MobileProductListObj list = mList.get(position);
		viewHolder.tv_product_name.setText(list.getProduct_name());
		viewHolder.tv_product_price.setText(list.getProduct_price());
		viewHolder.tv_hot.setText(list.getProduct_hot_time());
		// The image URL goes through ImageLoader with the options inherited from the base adapter.
		ImageLoader.getInstance().displayImage(list.getProduct_image(), viewHolder.iv_pic,options);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_product_name;
		ImageView iv_pic;
		TextView tv_product_price;
		TextView tv_hot;
	}

}
