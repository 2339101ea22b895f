/*
 * Shows friends under letter headers, with each avatar loaded by Universal Image Loader. It also
 * implements SectionIndexer so an index bar can jump to a letter. Headers and sections are both
 * built from changes in letter between neighbouring items, so the list must already be sorted by
 * letter.
 */
package com.yk.zph.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.obj.FriendObj;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements SectionIndexer{

	public FriendsListAdapter(Context context,ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder hodler = null;
		if(view == null){
			hodler = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_friends, null);
			hodler.tv_name = (TextView) view.findViewById(R.id.tv_name);
			hodler.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			hodler.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			
			view.setTag(hodler);
		}else{
			hodler = (ViewHolder) view.getTag();
		}
		
		FriendObj item = mList.get(position);
		
		// A header shows only when the letter differs from the previous item. With letters A, A,
		// B, headers appear at positions 0 and 2.
		if (position == 0) {
			hodler.tv_letter.setVisibility(View.VISIBLE);
			hodler.tv_letter.setText(item.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			if (item.getLetter().equals(lastCatalog)) {
				hodler.tv_letter.setVisibility(View.GONE);
			} else {
				hodler.tv_letter.setVisibility(View.VISIBLE);
				hodler.tv_letter.setText(item.getLetter());
			}
		}
		
		hodler.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(item.getHead(),
				hodler.iv_head, options);
		
		return view;
	}
	
	private class ViewHolder{
		ImageView iv_head;
		TextView tv_letter,tv_name;
	}
	
	/**
	 * The section is compared as a character code. '#' maps to the top, and otherwise the first
	 * item whose letter starts with that character is returned; for A, A, B, 'B' gives 2.
	 */
	@Override
	public int getPositionForSection(int section)
	{
		if(section == '#')
		{
			return 0;
		}
		else
		{
			for (int i = 0; i < getCount(); i++) {
				String letter = mList.get(i).getLetter();
				// Items with an empty letter are skipped rather than read with charAt.
				if(TextUtils.isEmpty(letter))
				{
					continue;
				}
				char firstChar = letter.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		// -1 means no item starts with that character.
		return -1;
	}
	
	/**
	 * Returns each run of equal letters once, in list order, so A, A, B, A gives A, B, A. An empty
	 * list gives null.
	 */
	@Override
	public Object[] getSections(){
		if (getCount() == 0)
			return null;
		ArrayList<String> mIndexList = new ArrayList<String>();
		FriendObj obj = mList.get(0);
		String letter = obj.getLetter();
		mIndexList.add(letter);
		int len = getCount();
		for(int i = 1; i < len; i++){
			FriendObj entity = mList.get(i);
			String letter2 = mList.get(i - 1).getLetter();
			if(!letter2.equals(entity.getLetter())){
				mIndexList.add(entity.getLetter());
			}
		}
		len = mIndexList.size();
		String indexs[] = new String[len];
		for(int i = 0; i < len; i ++){
			indexs[i] = mIndexList.get(i);
		}
		return indexs;
	}

	/**
	 * Every position reports section 0.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
