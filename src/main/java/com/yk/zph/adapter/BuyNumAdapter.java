/*
 * Renders one row per child product variant, showing color, size, remaining stock and the chosen
 * buy count. Taps on the minus and plus images go to the listener inherited from BaseListAdapter
 * with the row position, so that listener changes the count and refreshes the list. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yk.zph.R;
import com.yk.zph.obj.ChildProductsObj;
import com.yk.zph.util.StrParseUtil;

import java.util.ArrayList;

public class BuyNumAdapter extends BaseListAdapter<ChildProductsObj> {

	public BuyNumAdapter(Context ctx,ArrayList<ChildProductsObj> list) {
		super(ctx, list, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_buy_type, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_last_num = (TextView) convertView
					.findViewById(R.id.tv_last_num);
			holder.tv_item_num = (TextView) convertView
					.findViewById(R.id.tv_item_num);

			holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The final copies of obj and position are what the click callbacks below capture.
		final ChildProductsObj obj = mList.get(position);

		// Inventory arrives as a string, is parsed as a float and then truncated, so "3.7" shows
		// as 3 left in stock.
		int last_num = (int) StrParseUtil.parseFloat(obj.getInventory());

		holder.tv_name.setText(obj.getColor_val());
		holder.tv_type.setText(obj.getSize_val());
		holder.tv_last_num.setText("剩余库存" + last_num + "件");
		holder.tv_item_num.setText(obj.getBuy_num() + "");

		// Selection and clickability are set in both branches, so a recycled row never keeps the
		// state of an earlier item.
		if (last_num > 0) {
			holder.tv_item_num.setSelected(true);
			holder.iv_sub.setClickable(true);
			holder.iv_add.setClickable(true);
		} else {
			holder.tv_item_num.setSelected(false);
			holder.iv_sub.setClickable(false);
			holder.iv_add.setClickable(false);
		}

		// Listeners are replaced on every bind because a recycled view would otherwise report its
		// old position. Both buttons share one callback, and the receiver tells minus from plus by
		// the view v.
		holder.iv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_type, tv_last_num, tv_item_num;
		ImageView iv_sub, iv_add;
	}
}
