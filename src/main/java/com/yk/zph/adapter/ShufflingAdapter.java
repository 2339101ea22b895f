/*
 * Builds the home page from one recycled row layout that holds five section parts. getView shows
 * only the part matching the item's type string and fills it from the ShufflingObj. Every tap goes
 * to the shared listener with the row position, and taps on products in the floor grid add the
 * product index. A type outside 1 to 5 hides every part and fills nothing.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.obj.Img5Obj;
import com.yk.zph.obj.MenusObj;
import com.yk.zph.obj.ShufflingObj;
import com.yk.zph.widget.AutoTextView;
import com.yk.zph.widget.MyGridView;

import java.util.ArrayList;

/**
 * Home sections, one row each, showing only the part of its type: "1" five pictures, "2" four
 * menus, "3" rolling notices, "4" title, more and products, "5" one picture. Taps go to the
 * listener with the row's position, and for a product with its index.
 */
public class ShufflingAdapter extends BaseListAdapter<ShufflingObj> {
	/**
	 * The parts are in type order: index i is shown for type i + 1, so reordering this array
	 * changes which type shows which part.
	 */
	private static final int[] PARTS = {R.id.ll_img5, R.id.ll_menu, R.id.atv_wheel, R.id.ll_floor, R.id.iv_img};
	private static final int[] IMG5 = {R.id.ll_img5_1, R.id.ll_img5_2, R.id.ll_img5_3, R.id.ll_img5_4, R.id.ll_img5_5};
	private static final int[] MENU = {R.id.ll_menu1, R.id.ll_menu2, R.id.ll_menu3, R.id.ll_menu4};

	public ShufflingAdapter(Context context, ArrayList<ShufflingObj> list) {
		super(context, list, R.drawable.ic_default_img);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_shuffling, null);
		}
		ShufflingObj obj = mList.get(position);
		// The type becomes a string so it can match both the case labels and the loop's "" + (i +
		// 1). For type 3, for example, only the third part, atv_wheel, stays visible.
		String type = String.valueOf(obj.getType());
		for (int i = 0; i < PARTS.length; i++) {
			convertView.findViewById(PARTS[i]).setVisibility(
					type.equals("" + (i + 1)) ? View.VISIBLE : View.GONE);
		}
		// One listener per bind captures this row's position, so recycled rows never report an old
		// position.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		};
		switch (type) {
		case "1":
			ArrayList<Img5Obj> imgs = obj.getFive_images();
			for (int i = 0; i < IMG5.length; i++) {
				ImageView iv = (ImageView) convertView.findViewById(IMG5[i]);
				// Cells beyond the list size become invisible rather than gone, so the remaining
				// cells keep their places. For example, three images fill cells 1 to 3 and blank
				// out 4 and 5.
				if (showCell(iv, i < imgs.size(), click)) {
					ImageLoader.getInstance().displayImage(imgs.get(i).getImage(), iv, options);
				}
			}
			break;
		case "2":
			ArrayList<MenusObj> menus = obj.getMenus();
			for (int i = 0; i < MENU.length; i++) {
				LinearLayout ll = (LinearLayout) convertView.findViewById(MENU[i]);
				if (showCell(ll, i < menus.size(), click)) {
					// Each menu cell must hold the image at child 0 and the name at child 1.
					ImageLoader.getInstance().displayImage(menus.get(i).getImage(),
							(ImageView) ll.getChildAt(0), options);
					((TextView) ll.getChildAt(1)).setText(menus.get(i).getName());
				}
			}
			break;
		case "3":
			ArrayList<String> texts = new ArrayList<String>();
			for (MenusObj notice : obj.getNotices()) {
				texts.add(notice.getName());
			}
			AutoTextView atv = (AutoTextView) convertView.findViewById(R.id.atv_wheel);
			atv.setData(texts);
			atv.setOnClickListener(click);
			break;
		case "4":
			((TextView) convertView.findViewById(R.id.tv_floor_title)).setText(obj.getTitle());
			convertView.findViewById(R.id.tv_more).setOnClickListener(click);
			MyGridView gv = (MyGridView) convertView.findViewById(R.id.gv_floor);
			// A new ProductAdapter is set on every bind because the recycled grid may still hold
			// another row's products.
			gv.setAdapter(new ProductAdapter(context, obj.getMobile_product_list()));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					if (listener != null) {
						listener.onCustomerListener(view, position, index);
					}
				}
			});
			break;
		case "5":
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img);
			ImageLoader.getInstance().displayImage(obj.getFloor_img(), iv, options);
			iv.setOnClickListener(click);
			break;
		}
		return convertView;
	}

	/**
	 * A cell shows only when its section has an entry for it.
	 */
	private boolean showCell(View cell, boolean has, View.OnClickListener click) {
		// The listener is set before the visibility check, so every cell, shown or not, carries
		// this row's listener rather than one left from an earlier row.
		cell.setOnClickListener(click);
		cell.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
		return has;
	}
}
