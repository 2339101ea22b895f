/*
 * Lets the user pick one province and then one of its cities from two linked lists, and hands the
 * choice back to the calling activity. findView binds both ListViews to adapters over the two
 * lists, makes this activity their click listener and requests the area list. onSuccess fills the
 * province list from the reply. Tapping a province makes it the only selected one and refills the
 * city list with that province's children. The title bar's right button runs checkSelect and, when
 * both choices exist, returns their ids and names in a map under "data" with RESULT_OK.
 */
package com.yk.zph.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.adapter.CityAdapter;
import com.yk.zph.adapter.ProvinceAdapter;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.AreaListObj;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.CityObj;
import com.yk.zph.obj.ProvinceObj;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.CommonTitle;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectPlaceActivity extends BaseInteractActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Each province's select flag is the selection state; the adapter shows this same list object.
	 */
	private ArrayList<ProvinceObj> mList_province = new ArrayList<ProvinceObj>();
	/**
	 * Holds only the cities of the last tapped province; the same object is cleared and refilled
	 * so the city adapter stays bound to it.
	 */
	private ArrayList<CityObj> mlist_city = new ArrayList<CityObj>();
	private ListView lv_province,lv_city;
	private ProvinceAdapter mAdapter_province;
	private CityAdapter mAdapter_city;
	//结果
	private ProvinceObj province;
	/**
	 * province and city are copies of the chosen items, set by checkSelect and read only after it
	 * returns true.
	 */
	private CityObj city;
	public SelectPlaceActivity() {
		super(R.layout.act_select_place);
	}

	@Override
	protected void getData() {

	}
	/**
	 * 验证是否正确选择，并存放结果
	 * @return
	 */
	private boolean checkSelect(){
		// The loop stops at the first selected item, so p ends as 0 or 1.
		int p=0;
		for(ProvinceObj model:mList_province){
			if(model.isSelect()){
				p++;
				province=new ProvinceObj();
				province.setProvince_id(model.getProvince_id());
				province.setProvince_name(model.getProvince_name());
				break;
			}
		}
		// Without a province the city list is not checked at all.
		if(p==0){
			showToast("请选择省份");
			return false;
		}
		int c=0;
		for(CityObj model:mlist_city){
			if(model.isSelect()){
				c++;
				city=new CityObj();
				city.setCity_id(model.getCity_id());
				city.setCity_name(model.getCity_name());
				break;
			}
		}
		if(c==0){
			showToast("请选择城市");
			return false;
		}
		return true;
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both lists, so the tapped list is told apart by its view id.
		if (parent.getId() == R.id.lv_province) {
			for(ProvinceObj model:mList_province){
				model.setSelect(false);
			}
			// Clearing every flag first keeps at most one province selected.
			mList_province.get(position).setSelect(true);
			mAdapter_province.notifyDataSetChanged();
			// Switching province drops the previous city list, including any city selected there.
			mlist_city.clear();
			mlist_city.addAll(mList_province.get(position).getProvince_child());
			mAdapter_city.notifyDataSetChanged();
		} else if (parent.getId() == R.id.lv_city) {
			for(CityObj model:mlist_city){
				model.setSelect(false);
			}
			mlist_city.get(position).setSelect(true);
			mAdapter_city.notifyDataSetChanged();
		}
	}

	
	/** 查询地区编号 */
	private void getAreaInfo() {
		// The reply is parsed as AreaListObj; the request carries an empty parameter map.
		Type type = AreaListObj.class;
		BaseAsyncTask<AreaListObj> task = new BaseAsyncTask<AreaListObj>(this,
				type, InterfaceFinals.AREA);
		HashMap<String, String> map = new HashMap<String, String>();
		task.execute(map);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		try {
			// Replies for other interface codes are ignored.
			if (InterfaceFinals.AREA == res.getInfCode()) {
				AreaListObj areaListObj = (AreaListObj) res.getDatas();
				mList_province.clear();
				// A null payload leaves the province list empty, and the adapter is still
				// refreshed.
				if(areaListObj!=null){
					mList_province.addAll(areaListObj.getArea_list());
				}
				mAdapter_province.notifyDataSetChanged();
			} 
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void findView() {
		lv_province=(ListView) findViewById(R.id.lv_province);
		lv_city=(ListView) findViewById(R.id.lv_city);
		CommonTitle title=new CommonTitle(this);
		title.setTitle("选择城市");
		String title_color=PrefUtil.getStringPreferences(this, "title_color");
		title.setTitleColor(title_color);
		title.setOnRightListener("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkSelect()){
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("provinceId", province.getProvince_id());
					map.put("provinceName", province.getProvince_name());
					map.put("cityId", city.getCity_id());
					map.put("cityName", city.getCity_name());
					Intent i=new Intent();
					// HashMap is Serializable, so the map can travel as an intent extra.
					i.putExtra("data", (Serializable) map);
					setResult(RESULT_OK, i);
					finish();
				}
				
			}
		});
		// The adapters wrap the lists that the click handlers and onSuccess change, so those
		// callers must call notifyDataSetChanged after each change.
		mAdapter_province=new ProvinceAdapter(this, mList_province);
		mAdapter_city=new CityAdapter(this, mlist_city);
		lv_province.setAdapter(mAdapter_province);
		lv_city.setAdapter(mAdapter_city);
		lv_province.setOnItemClickListener(this);
		lv_city.setOnItemClickListener(this);
		// Called after the adapters exist, because onSuccess refreshes mAdapter_province.
		getAreaInfo();
	}

	@Override
	protected void refreshView() {
		

	}

}
