/*
 * Lets the user pick a start page from a grid of StartAdObj entries passed in the launching intent
 * under "data". Tapping an entry saves its URL in the "homepage_url" preference and in the home
 * data object, then opens HomeActivity. A missing or empty list, or a tap on the skip label, goes
 * straight to HomeActivity and closes this screen.
 */
package com.yk.zph.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.adapter.HomePageAdapter;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.HomeDataObj;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.MyGridView;

import java.util.ArrayList;

public class SelectHomepageActivity extends BaseInteractActivity{
	

	private ArrayList<StartAdObj> list;
	private MyGridView gv_pic;
	private HomePageAdapter adapter;
	private TextView tv_jump;

	public SelectHomepageActivity() {
		super(R.layout.act_select_homepage);
	}	
	@Override
	protected void getData() {
		// The cast assumes the extra holds an ArrayList of StartAdObj; findView passes this same
		// list to the adapter and indexes into it from the click handler.
		list = (ArrayList<StartAdObj>) getIntent().getSerializableExtra("data");
		if (null==list || list.size()==0) {
			startActivity(HomeActivity.class);
			finish();
		}
	}
	@Override
	protected void findView() {
		gv_pic = (MyGridView) findViewById(R.id.gv_pic);
		tv_jump = (TextView) findViewById(R.id.tv_jump);
		
		adapter = new HomePageAdapter(this, list);
		gv_pic.setAdapter(adapter);
		
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id, not the position, is cast to int and used as the index into list.
				PrefUtil.setPreferences(getApplicationContext(), "homepage_url", list.get((int) id).getUrl());
				HomeDataObj obj = SelectHomepageActivity.this.getHomeData();
				// When getHomeData returns null, only the preference is written.
				if (obj!=null) {
					obj.setUrl(list.get((int) id).getUrl());
					SelectHomepageActivity.this.setHomeData(obj);
				}
				startActivity(HomeActivity.class);
				finish();
			}
		});
		
		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(HomeActivity.class);
				finish();
			}
		});
	}
	@Override
	protected void refreshView() {
	}
	@Override
	public void onSuccess(BaseModel res) {
	}
}
