/*
 * Builds an alphabetical index list in code. It holds a full-size ListView, a hidden centered gray
 * letter overlay and a 50-pixel-wide Sliderbar pinned to the right, added in that order so later
 * children draw on top. Callers pass the adapter to setAdapter, which links the slider to the list
 * and overlay. They then call notifyDataSetChanged so the slider reads the adapter's sections and
 * draws its letters.
 */
package com.yk.zph.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlphaListView extends RelativeLayout{

	private ListView mListView;
	private Sliderbar mSliderbar;
	private TextView mShowText;
	private BaseAdapter adapter;

	public AlphaListView(Context context) {
		super(context);
		init(context);
	}
	
	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context ctx){
		LayoutParams lp_match = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);
		mListView = new ListView(ctx);
		mListView.setLayoutParams(lp_match);
		addView(mListView);
		
		mShowText = new TextView(ctx);
		mShowText.setTextColor(Color.WHITE);
		mShowText.setTextSize(30);
		mShowText.setBackgroundColor(Color.GRAY);
		LayoutParams lp_wrap2 = new LayoutParams(100, 100);
		lp_wrap2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShowText.setPadding(20, 20, 20, 20);
		mShowText.setLayoutParams(lp_wrap2);
		mShowText.setGravity(Gravity.CENTER);
		// Stays hidden until the slider shows it on touch-down, and is hidden again on touch-up.
		mShowText.setVisibility(GONE);
		addView(mShowText);
		
		mSliderbar = new Sliderbar(ctx);
		LayoutParams lp_bar = new LayoutParams(50, LayoutParams.MATCH_PARENT);
		lp_bar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bar.setMargins(0,  20,  0,  20);
		mSliderbar.setLayoutParams(lp_bar);
		addView(mSliderbar);
	}
	
	public void setSliderSelectBackColor(int color){
		mSliderbar.setSelectColor(color);
	}
	
	public void setSliderSelectBackRes(int resId){
		mSliderbar.setSelectRes(resId);
	}
	

	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		mListView.setAdapter(adapter);
		mSliderbar.setView(mListView, mShowText);
	}
	
	/**
	 * setAdapter must be called first, because adapter is null until then. The slider shows
	 * letters only after this call, and the adapter must implement SectionIndexer because the
	 * slider casts it.
	 */
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
		mSliderbar.updateData();
	}
	
	public ListView getListView(){
		return mListView;
	}
	
}
