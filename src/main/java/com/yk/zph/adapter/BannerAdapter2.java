/*
 * Pager pages built by BasePagerAdapter.addImage from the URL at each position, with the default
 * image as placeholder; these pages get no click listener.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yk.zph.R;

import java.util.ArrayList;

/**
 * Pager of picture urls, one picture a page.
 */
public class BannerAdapter2 extends BasePagerAdapter<String> {

	public BannerAdapter2(Context ctx, ArrayList<String> list) {
		super(ctx, list, R.drawable.ic_default_img);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return addImage(container, mList.get(position));
	}
}
