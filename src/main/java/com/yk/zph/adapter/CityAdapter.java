/*
 * Lists city names and marks the selected city with a white background, while the other rows get a
 * light grey one. Rows are recycled through a ViewHolder.
 */
package com.yk.zph.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.zph.BaseActivity;
import com.yk.zph.R;
import com.yk.zph.obj.CityObj;

import java.util.ArrayList;

/**
 * The base class is used as a raw type, so each item must be cast to CityObj where it is read.
 */
public class CityAdapter extends BaseListAdapter{

	public CityAdapter(BaseActivity act,ArrayList<CityObj> list) {
		super(act, list, 0);
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		if(rowView == null){
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_list_city,null);
			holder.ll_all = (LinearLayout) rowView.findViewById(R.id.ll_all);
			holder.tv_city = (TextView) rowView.findViewById(R.id.tv_city);
			
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}
		
		
		// Both branches set a colour, so a recycled row never shows the previous item's highlight.
		if(((CityObj)mList.get(position)).isSelect()){
			holder.ll_all.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			holder.ll_all.setBackgroundColor(Color.parseColor("#f7f5f2"));
		}
		holder.tv_city.setText(((CityObj)mList.get(position)).getCity_name());
		
		return rowView;
	}
	
	private class ViewHolder{
		LinearLayout ll_all;
		TextView tv_city;
	}

}
