/*
 * Lists provinces and highlights the selected ones: a row whose ProvinceObj reports isSelect gets
 * a white background, and every other row gets light grey. The base adapter is used without a type
 * argument, so each item is cast to ProvinceObj when read, and the list must hold only
 * ProvinceObj.
 */
package com.yk.zph.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yk.zph.BaseActivity;
import com.yk.zph.R;
import com.yk.zph.obj.ProvinceObj;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseListAdapter {

    public ProvinceAdapter(BaseActivity context, ArrayList<ProvinceObj> list) {
        super(context, list,0);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        View rowView = view;
        // A new row is inflated once and its holder stored in the tag, so a recycled row reuses
        // its looked-up views.
        if(rowView == null){
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_list_province, null);
            holder.ll_all = (LinearLayout)rowView.findViewById(R.id.ll_all);
            holder.tv_province = (TextView)rowView.findViewById(R.id.tv_province);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder)rowView.getTag();
        }
        // Both branches set a colour, so a recycled row never keeps the previous row's highlight.
        if(((ProvinceObj)mList.get(i)).isSelect()){
            holder.ll_all.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else{
            holder.ll_all.setBackgroundColor(Color.parseColor("#dcdcdc"));
        }
        holder.tv_province.setText(((ProvinceObj)mList.get(i)).getProvince_name());
        return rowView;
    }

    private class ViewHolder {
        LinearLayout ll_all;
        TextView tv_province;
    }
}
