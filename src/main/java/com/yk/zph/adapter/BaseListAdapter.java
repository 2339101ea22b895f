/*
 * Shared base for the list adapters. It holds the caller's list by reference, an inflater and
 * image-loader display options, and answers count, item and id from the list, so subclasses only
 * implement getView. The pager adapters also use getOptions, so its placeholder and rounding rules
 * apply to both.
 */
package com.yk.zph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Base of the list adapters: the caller's own list, an inflater, image options whose placeholder
 * is the drawable given (0 for none) and the row listener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> mList;
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImgRes) {
		// A roundPx of 0 means square corners.
		this(context, list, defaultImgRes, 0);
	}

	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImgRes, int roundPx) {
		this.context = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		options = getOptions(defaultImgRes, roundPx);
	}

	static DisplayImageOptions getOptions(int defaultImgRes, int roundPx) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImgRes).showImageForEmptyUri(defaultImgRes)
				.showImageOnFail(defaultImgRes).cacheInMemory(true).cacheOnDisk(true);
		// Only a positive radius adds rounded corners; 0 or a negative value keeps the default
		// displayer.
		if (roundPx > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPx));
		}
		return builder.build();
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}
}
